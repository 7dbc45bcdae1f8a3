/*
 * Writes a CDI observer class whose private method receives a <Name>Entity fired with the
 * PelveRiaEventLoadCrud qualifier and passes it to InitializeUtils.initializeCollectionLazy. The
 * constructor works out the target file, the package and the cleaned name; create() builds the
 * source line by line and saves it.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;
import br.com.pelveria.apt.util.ProcessorUtils;

import java.io.File;
import java.io.IOException;

import javax.lang.model.element.Element;

/**
 * Writes <Name>Observer.java with a private CDI observer of the PelveRiaEventLoadCrud event for
 * <Name>Entity. The observer initializes that entity's lazy collections.
 */
final class ObserverGenerate {

	private Element element;

	private File fileObserver;
	private String namePackage;
	/**
	 * Name after ProcessorUtils.getNameNoCharEspecial; it prefixes the file, class and entity
	 * type, so a cleaned name Order gives OrderObserver.java, class OrderObserver and parameter
	 * type OrderEntity.
	 */
	private String nomeSemCaracterEspecial;

	ObserverGenerate(final Element element, final String name, final String nameSubPackage) {
		super();
		this.element = element;
		this.nomeSemCaracterEspecial = ProcessorUtils.getNameNoCharEspecial(name);

		final File folder = new File(ProcessorUtils.getPathSource(this.element, nameSubPackage));
		// mkdir creates only the last folder, so the parent of the source path must already exist.
		if (!folder.exists())
			folder.mkdir();

		this.fileObserver = new File(ProcessorUtils.getPathSource(this.element, nameSubPackage)
				+ this.nomeSemCaracterEspecial + "Observer.java");
		this.namePackage = ProcessorUtils.getPackage(element, nameSubPackage);
	}

	void create() {
		// Nothing is built or saved when ProcessorUtils.isFileExistsClientOrWeb returns true for
		// the target file.
		if (ProcessorUtils.isFileExistsClientOrWeb(this.fileObserver))
			return ;

		final StringBuilder sbObserver = new StringBuilder();
		ProcessorUtils.addCode(sbObserver, "package " + this.namePackage + ";");
		ProcessorUtils.addLineBlank(sbObserver);
		ProcessorUtils.addCode(sbObserver, "import br.com.pelveria.annotation.PelveRiaEventLoadCrud;");
		ProcessorUtils.addCode(sbObserver, "import br.com.pelveria.crud.util.InitializeUtils;");
		ProcessorUtils.addLineBlank(sbObserver);
		ProcessorUtils.addCode(sbObserver, "import javax.enterprise.event.Observes;");
		ProcessorUtils.addLineBlank(sbObserver);
		ProcessorUtils.addCode(sbObserver, "public class " + this.nomeSemCaracterEspecial
				+ "Observer {");
		ProcessorUtils.addLineBlank(sbObserver);
		// No import is written for the entity, so the generated class compiles only if
		// <Name>Entity is in the same package.
		ProcessorUtils.addCode(sbObserver,
				"\tprivate void loadCrud(@Observes @PelveRiaEventLoadCrud " + this.nomeSemCaracterEspecial + "Entity entity) {");
		ProcessorUtils.addCode(sbObserver, "\t\tInitializeUtils.initializeCollectionLazy(entity);");
		ProcessorUtils.addCode(sbObserver, "\t}");

		ProcessorUtils.addCode(sbObserver, "}");

		try {
			// An IOException is passed to LogUtils.generate and not rethrown; the creation note is
			// printed only after a successful save.
			FileUtils.save(this.fileObserver, sbObserver.toString());
			ProcessorUtils.messageNote("PELVERIA Created ==> " + this.fileObserver.getAbsoluteFile(), this.element);
		} catch (final IOException e) {
			LogUtils.generate(e);
		}

	}

}
