/*
 * Writes a view-scoped web list controller for one entity, extending CrudListController over its
 * Entity and Service types and pointing getPageData at the entity's data page. generate builds the
 * instance and calls create. The constructor resolves names, the web folder and the package, and
 * create writes the file only when none of three candidate controller files exists.
 */
package br.com.pelveria.apt.generate;

import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;
import br.com.pelveria.apt.util.ProcessorUtils;

import java.io.File;
import java.io.IOException;

import javax.lang.model.element.Element;

public final class ListControllerCodeGenerate {

	private Element element;
	private File fileListController;
	private File fileListAction;
	private File fileListaController;
	private String namePackage;
	private String nomeSemCaracterEspecial;
	private String nomeSemCaracterEspecialMinusculo;

	public static void generate(Element element, String name, String nameSubPackage) {
		new ListControllerCodeGenerate(element, name, nameSubPackage).create();
	}

	ListControllerCodeGenerate(final Element element, final String name, final String nameSubPackage) {

		this.element = element;
		nomeSemCaracterEspecial = ProcessorUtils.getNameNoCharEspecial(name);
		nomeSemCaracterEspecialMinusculo = ProcessorUtils.getNameSemCaracterEspecialMinusculo(name);
		// Client paths map to web ones: "-client" becomes "-web" and "/client/" becomes "/web/".
		// The folder and any missing parents are created.
		File folder = new File(ProcessorUtils.getPathSource(element, nameSubPackage).replace("-client", "-web").replace("/client/", "/web/"));
		if (!folder.exists()) {
			folder.mkdirs();
		}
		fileListController = new File(folder.getAbsolutePath() + "/" + nomeSemCaracterEspecial + "ListController.java");
		fileListAction = new File(folder.getAbsolutePath() + "/" + nomeSemCaracterEspecial + "ListAction.java");
		// ListAction and Lista…Controller are only checked for existence; create writes just the
		// ListController.
		fileListaController = new File(folder.getAbsolutePath() + "/Lista" + nomeSemCaracterEspecial + "Controller.java");

		namePackage = ProcessorUtils.getPackage(element, nameSubPackage);
		// Mirrors the folder mapping so the package matches where the file is saved; create maps
		// it back to .client. for the imports.
		namePackage = namePackage.replace(".client.", ".web.");
	}

	void create() {

		// If any of the three names exists in either module, generation stops, so an existing list
		// controller is kept as it is.
		if (ProcessorUtils.isFileExistsClientOrWeb(fileListController) || ProcessorUtils.isFileExistsClientOrWeb(fileListAction) || ProcessorUtils.isFileExistsClientOrWeb(fileListaController))
			return;

		StringBuilder sbListController = new StringBuilder();

		ProcessorUtils.addCode(sbListController, "package " + namePackage + ";");
		ProcessorUtils.addLineBlank(sbListController);
		ProcessorUtils.addCode(sbListController, "import br.com.pelveria.annotation.PelveRiaViewScoped;");
		ProcessorUtils.addCode(sbListController, "import br.com.pelveria.crud.controller.CrudListController;");

		// Entity and Service are imported from the client package only when the package was mapped
		// to web.
		if (namePackage.contains(".web.")) {
			ProcessorUtils.addCode(sbListController, "import " + namePackage.replace(".web.", ".client.") + "." + nomeSemCaracterEspecial + "Entity;");
			ProcessorUtils.addCode(sbListController, "import " + namePackage.replace(".web.", ".client.") + "." + nomeSemCaracterEspecial + "Service;");
		}

		ProcessorUtils.addLineBlank(sbListController);
		ProcessorUtils.addCode(sbListController, "@PelveRiaViewScoped");
		ProcessorUtils.addCode(sbListController, "public class " + nomeSemCaracterEspecial + "ListController extends CrudListController<" + nomeSemCaracterEspecial
				+ "Entity, " + nomeSemCaracterEspecial + "Service> {");
		ProcessorUtils.addLineBlank(sbListController);
		ProcessorUtils.addCode(sbListController, "\t@Override");
		ProcessorUtils.addCode(sbListController, "\tpublic String getPageData() {");
		// The data page name is the lower-case-start form from getNameSemCaracterEspecialMinusculo
		// followed by "Data.jsf".
		ProcessorUtils.addCode(sbListController, "\t\treturn \"" + nomeSemCaracterEspecialMinusculo + "Data.jsf\";");
		ProcessorUtils.addCode(sbListController, "\t}");
		ProcessorUtils.addCode(sbListController, "}");
		// Save failures are logged, not thrown.
		try {
			FileUtils.save(fileListController, sbListController.toString());
			ProcessorUtils.messageNote("PELVERIA Created ==> " + fileListController.getAbsoluteFile(), element);
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}
}
