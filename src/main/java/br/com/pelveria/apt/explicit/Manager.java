/*
 * Generates a minimal manager class source file for one entity. The constructor makes sure the
 * source folder exists and fixes the output path and package. create then writes a class that
 * extends CrudManager over the entity type and implements the matching interface. Nothing is
 * written when the file already exists.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;

import javax.lang.model.element.Element;

final class Manager {

	private File fileManager;
	private String namePackage;

	private String nomeSemCaracterEspecial;

	Manager(Element element, String name, String nameSubPackage) {
		this.nomeSemCaracterEspecial = ProcessorUtils.getNameNoCharEspecial(name);

		// mkdir creates only the last directory of the path; its result is not checked.
		File folder = new File(ProcessorUtils.getPathSource(element, nameSubPackage));
		if (!folder.exists()) {
			folder.mkdir();
		}

		this.fileManager = new File(ProcessorUtils.getPathSource(element, nameSubPackage) + this.nomeSemCaracterEspecial + "Manager.java");
		this.namePackage = ProcessorUtils.getPackage(element, nameSubPackage);
	}

	void create() {
		if (ProcessorUtils.isFileExistsClientOrWeb(fileManager)) {
			return;
		}

		StringBuilder sbManager = new StringBuilder();

		ProcessorUtils.addCode(sbManager, "package " + this.namePackage + ";");
		ProcessorUtils.addLineBlank(sbManager);
		ProcessorUtils.addCode(sbManager, "import br.com.pelveria.crud.manager.CrudManager;");
		ProcessorUtils.addLineBlank(sbManager);
		// For a cleaned name Item this yields public class ItemManager extends
		// CrudManager<ItemEntity> implements IItemManager. ItemEntity and IItemManager get no
		// import, so they resolve only from the same package.
		ProcessorUtils.addCode(sbManager, "public class " + this.nomeSemCaracterEspecial + "Manager extends CrudManager<" + this.nomeSemCaracterEspecial
				+ "Entity> implements I" + this.nomeSemCaracterEspecial + "Manager {");
		ProcessorUtils.addLineBlank(sbManager);
		ProcessorUtils.addCode(sbManager, "}");

		try {
			FileUtils.save(fileManager, sbManager.toString());
			ProcessorUtils.message("Create Class ==> " + fileManager.getAbsoluteFile());
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}
}
