/*
 * Generates a list-screen action class for one entity into the web module, unless a file under
 * either of two accepted names is found there. The constructor fixes the names, folder and
 * package; create assembles a class extending CrudListAction whose getPageData points at the
 * entity's data page, and writes it.
 */
package br.com.pelveria.generate.explicit;

import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;

import javax.lang.model.element.Element;

final class ListAction {
	private String nomeSemCaracterEspecial;
	private String nomeSemCaracterEspecialMinusculo;
	private String namePackage;
	private File fileListAction;
	/**
	 * The alternative name Lista<Name>Action.java is only checked for existence, so a file under
	 * it blocks generation; create never writes to it.
	 */
	private File fileListaAction;

	ListAction(Element element, String name, String nameSubPackage) {
		this.nomeSemCaracterEspecial = Utils.getNameNoCharEspecial(name);
		this.nomeSemCaracterEspecialMinusculo = Utils.getNameSemCaracterEspecialMinusculo(name);
		
		// actions are written to the web module, not the client module
		File folder = new File(Utils.getPathSource(element, nameSubPackage).replace("-client", "-web"));
        if(!folder.exists()) {
        	// mkdirs also creates any missing parents of the web folder.
        	folder.mkdirs();
        }
        
		this.fileListAction = new File(folder.getAbsolutePath() + "/" + nomeSemCaracterEspecial + "ListAction.java");
		this.fileListaAction = new File(folder.getAbsolutePath() + "/Lista" + nomeSemCaracterEspecial + "Action.java");
		
		// The package comes from the element and sub-package alone and does not see the -client to
		// -web swap applied to the folder above.
		this.namePackage = Utils.getPackage(element, nameSubPackage);
	}
	
	void create() {
		if (Utils.isFileExistsClientOrWeb(fileListAction) || Utils.isFileExistsClientOrWeb(fileListaAction)) {
			return;
		}
		
		StringBuilder sbListAction = new StringBuilder();
		Utils.addCode(sbListAction, "package " + namePackage +";");

		Utils.addLineBlank(sbListAction);
		Utils.addCode(sbListAction, "import com.arch.annotation.ArchViewScoped;");
		Utils.addCode(sbListAction, "import com.arch.crud.action.CrudListAction;");

		Utils.addLineBlank(sbListAction);
		Utils.addCode(sbListAction, "@ArchViewScoped");
		// <Name>Entity and <Name>Facade are referenced without imports, so both must be in the
		// generated package.
		Utils.addCode(sbListAction, "public class " + nomeSemCaracterEspecial + "ListAction extends CrudListAction<" + nomeSemCaracterEspecial + "Entity, " + nomeSemCaracterEspecial + "Facade> {");
		
		Utils.addLineBlank(sbListAction);
		Utils.addCode(sbListAction, "	@Override");
		Utils.addCode(sbListAction, "	public String getPageData() {");
		// With a lowercase name of pedido, the generated method returns "pedidoData.jsf".
		Utils.addCode(sbListAction, "		return \"" + nomeSemCaracterEspecialMinusculo + "Data.jsf\";");
		Utils.addCode(sbListAction, "	}");
		
		Utils.addCode(sbListAction, "}");

		// Save errors are logged, not thrown, so the caller carries on with its remaining steps.
		try {
			FileUtils.save(fileListAction, sbListAction.toString());
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}
}
