/*
 * Generates a view-scoped list action for the web module that extends CrudListAction over an
 * entity and its facade and points to the entity's data page. The constructor maps the client
 * source folder and package to their web counterparts, creates the folder and fixes both candidate
 * file names. create skips when either file exists and otherwise writes only the ListAction file.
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
import static br.com.pelveria.apt.util.ProcessorUtils.getNameSemCaracterEspecialMinusculo;
import static br.com.pelveria.apt.util.ProcessorUtils.getPackage;
import static br.com.pelveria.apt.util.ProcessorUtils.getPathSource;
import static br.com.pelveria.apt.util.ProcessorUtils.isFileExistsClientOrWeb;
import static br.com.pelveria.apt.util.ProcessorUtils.message;

final class ListAction {

	private File fileListAction;
	private File fileListaAction;
	private String namePackage;
	private String nomeSemCaracterEspecial;
	private String nomeSemCaracterEspecialMinusculo;

	ListAction(Element element, String name, String nameSubPackage) {
		nomeSemCaracterEspecial = getNameNoCharEspecial(name);
		nomeSemCaracterEspecialMinusculo = getNameSemCaracterEspecialMinusculo(name);
		// The list action lives in the web module, so the client path is mapped to its web counterpart
		File folder = new File(getPathSource(element, nameSubPackage).replace("-client", "-web")
				.replace("/client/", "/web/"));
		if (!folder.exists()) {
			// mkdirs also creates any missing parents, which the mapped web folder may need.
			folder.mkdirs();
		}
		this.fileListAction = new File(folder.getAbsolutePath() + "/" + nomeSemCaracterEspecial + "ListAction.java");
		this.fileListaAction = new File(folder.getAbsolutePath() + "/Lista" + nomeSemCaracterEspecial + "Action.java");
		this.namePackage = getPackage(element, nameSubPackage);
		// Every .client. segment becomes .web., so br.com.x.client.pessoa turns into
		// br.com.x.web.pessoa.
		this.namePackage = namePackage.replace(".client.", ".web.");
	}

	void create() {
		if (isFileExistsClientOrWeb(fileListAction) || isFileExistsClientOrWeb(fileListaAction)) {
			return;
		}
		StringBuilder sbListAction = new StringBuilder();
		addCode(sbListAction, "package " + namePackage + ";");
		addLineBlank(sbListAction);
		addCode(sbListAction, "import br.com.pelveria.annotation.PelveRiaViewScoped;");
		addCode(sbListAction, "import br.com.pelveria.crud.action.CrudListAction;");
		// After the mapping, the Entity and Facade are imported from the client package. For
		// br.com.x.web.pessoa and the name Pessoa, this gives br.com.x.client.pessoa.PessoaEntity.
		// A package without .web. gets no imports and relies on both types sharing its package.
		if (namePackage.contains(".web.")) {
			addCode(sbListAction, "import " + namePackage.replace(".web.", ".client.") + "." + nomeSemCaracterEspecial + "Entity;");
			addCode(sbListAction, "import " + namePackage.replace(".web.", ".client.") + "." + nomeSemCaracterEspecial + "Facade;");
		}
		addLineBlank(sbListAction);
		addCode(sbListAction, "@PelveRiaViewScoped");
		addCode(sbListAction, "public class " + nomeSemCaracterEspecial + "ListAction extends CrudListAction" +
				"<" + nomeSemCaracterEspecial + "Entity, " + nomeSemCaracterEspecial + "Facade> {");
		addLineBlank(sbListAction);
		addCode(sbListAction, "\t@Override");
		addCode(sbListAction, "\tpublic String getPageData() {");
		// The data page is the lowercase cleaned name plus Data.jsf, for example pessoaData.jsf
		// when that name is pessoa.
		addCode(sbListAction, "\t\treturn \"" + nomeSemCaracterEspecialMinusculo + "Data.jsf\";");
		addCode(sbListAction, "\t}");
		addCode(sbListAction, "}");
		try {
			FileUtils.save(fileListAction, sbListAction.toString());
			message("Create Class ==> " + fileListAction.getAbsoluteFile());
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}

}
