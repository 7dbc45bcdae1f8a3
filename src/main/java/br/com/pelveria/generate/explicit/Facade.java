/*
 * Generates the Facade class source for an entity. The constructor derives the cleaned name,
 * target folder, file paths and package. create then writes a class extending CrudFacade over that
 * name's Entity type and its I-prefixed Manager type, and skips generation when a file exists
 * under either the Facade or the Fachada name.
 */
package br.com.pelveria.generate.explicit;

import static br.com.pelveria.generate.explicit.Utils.addCode;
import static br.com.pelveria.generate.explicit.Utils.addLineBlank;
import static br.com.pelveria.generate.explicit.Utils.getNameNoCharEspecial;
import static br.com.pelveria.generate.explicit.Utils.getPackage;
import static br.com.pelveria.generate.explicit.Utils.getPathSource;
import static br.com.pelveria.generate.explicit.Utils.isFileExistsClientOrWeb;

import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;

import javax.lang.model.element.Element;

final class Facade {

	private File fileFacade;

	private File fileFachada;

	private String namePackage;

	private String nomeSemCaracterEspecial;

	/**
	 * Creates the source folder if absent. The class file names are appended directly to the path
	 * from getPathSource.
	 */
	Facade(final Element element, final String name, final String nameSubPackage) {

		nomeSemCaracterEspecial = getNameNoCharEspecial(name);

		final File folder = new File(getPathSource(element, nameSubPackage));
		if (!folder.exists()) {
			folder.mkdir();
		}

		// FACADE
		fileFacade = new File(
				getPathSource(element, nameSubPackage) + nomeSemCaracterEspecial + "Facade.java");

		// FACHADA
		fileFachada = new File(
				getPathSource(element, nameSubPackage) + nomeSemCaracterEspecial + "Fachada.java");

		namePackage = getPackage(element, nameSubPackage);

	}

	void create() {

		// The Fachada path is only checked here; create writes the Facade file alone.
		if (isFileExistsClientOrWeb(fileFacade) || isFileExistsClientOrWeb(fileFachada)) {
			return;
		}

		final StringBuilder sbFacade = new StringBuilder();
		addCode(sbFacade, "package " + namePackage + ";");
		addLineBlank(sbFacade);
		addCode(sbFacade, "import com.arch.crud.facade.CrudFacade;");
		addLineBlank(sbFacade);
		// For the cleaned name Order, this emits OrderFacade extends CrudFacade<OrderEntity,
		// IOrderManager> with an empty body.
		addCode(sbFacade, "public class " + nomeSemCaracterEspecial + "Facade extends CrudFacade<"
				+ nomeSemCaracterEspecial + "Entity, I" + nomeSemCaracterEspecial + "Manager> {");
		addLineBlank(sbFacade);
		addCode(sbFacade, "}");
		// Save errors are logged, not thrown.
		try {
			FileUtils.save(fileFacade, sbFacade.toString());
		} catch (final IOException e) {
			LogUtils.generate(e);
		}
	}

}
