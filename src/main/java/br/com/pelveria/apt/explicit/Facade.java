/*
 * Generates an empty facade class for an entity that extends CrudFacade over that entity and its
 * manager interface. The constructor runs first: it derives the cleaned name, ensures the source
 * folder exists, and fixes both candidate file names and the package. create then writes only the
 * Facade file, and it uses the Fachada name only as another reason to skip.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;

import javax.lang.model.element.Element;

import static br.com.pelveria.apt.util.ProcessorUtils.addCode;
import static br.com.pelveria.apt.util.ProcessorUtils.addLineBlank;
import static br.com.pelveria.apt.util.ProcessorUtils.getNameNoCharEspecial;
import static br.com.pelveria.apt.util.ProcessorUtils.getPackage;
import static br.com.pelveria.apt.util.ProcessorUtils.getPathSource;
import static br.com.pelveria.apt.util.ProcessorUtils.isFileExistsClientOrWeb;
import static br.com.pelveria.apt.util.ProcessorUtils.message;

final class Facade {

	private File fileFacade;
	private File fileFachada;
	private String namePackage;
	private String nomeSemCaracterEspecial;

	Facade(Element element, String name, String nameSubPackage) {
		nomeSemCaracterEspecial = getNameNoCharEspecial(name);
		File folder = new File(getPathSource(element, nameSubPackage));
		// mkdir creates only the last directory, so this relies on the parent path already
		// existing.
		if (!folder.exists()) {
			folder.mkdir();
		}
		// No separator is added between the source path and the file name, so the file lands
		// inside the folder only when getPathSource ends with one.
		this.fileFacade = new File(getPathSource(element, nameSubPackage) + nomeSemCaracterEspecial + "Facade.java");
		this.fileFachada = new File(getPathSource(element, nameSubPackage) + nomeSemCaracterEspecial + "Fachada.java");
		this.namePackage = getPackage(element, nameSubPackage);
	}

	void create() {
		// Skip generation when either the Facade or the Fachada variant already exists
		if (isFileExistsClientOrWeb(fileFacade) || isFileExistsClientOrWeb(fileFachada)) {
			return;
		}
		StringBuilder sbFacade = new StringBuilder();
		addCode(sbFacade, "package " + namePackage + ";");
		addLineBlank(sbFacade);
		addCode(sbFacade, "import br.com.pelveria.crud.facade.CrudFacade;");
		addLineBlank(sbFacade);
		// No imports are written for the Entity and IManager types, so the generated class
		// compiles only when both share its package.
		addCode(sbFacade, "public class " + nomeSemCaracterEspecial + "Facade extends CrudFacade" +
				"<" + nomeSemCaracterEspecial + "Entity, I" + nomeSemCaracterEspecial + "Manager> {");
		addLineBlank(sbFacade);
		addCode(sbFacade, "}");
		try {
			FileUtils.save(fileFacade, sbFacade.toString());
			message("Create Class ==> " + fileFacade.getAbsoluteFile());
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}

}
