/*
 * Writes a manager interface source for one entity, once: the constructor resolves the target
 * folder, file and package from the element, and create builds the text line by line and saves it
 * unless the file is already found.
 */
package br.com.pelveria.generate.explicit;

import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;

import javax.lang.model.element.Element;

final class IManager {
	private String nomeSemCaracterEspecial;
	private String namePackage;
	private File fileIManager;

	IManager(Element element, String name, String nameSubPackage) {
		this.nomeSemCaracterEspecial = Utils.getNameNoCharEspecial(name);

		File folder = new File(Utils.getPathSource(element, nameSubPackage));
        // mkdir creates only the final directory, so its parent must already exist.
        if (!folder.exists()) {
        	folder.mkdir();
        }
        
		// The path from Utils.getPathSource is joined to the file name with no separator added, so
		// it must already end with one for the file to land inside the folder.
		this.fileIManager = new File(Utils.getPathSource(element, nameSubPackage) + "I" + nomeSemCaracterEspecial + "Manager.java");
		this.namePackage = Utils.getPackage(element, nameSubPackage);
	}
	
	public void create() {
		if (Utils.isFileExistsClientOrWeb(fileIManager)) {
			return;
		}

		StringBuilder sbIManager = new StringBuilder();
		Utils.addCode(sbIManager, "package " + namePackage + ";");
		Utils.addLineBlank(sbIManager);
		Utils.addCode(sbIManager, "import com.arch.crud.manager.ICrudManager;");
		Utils.addLineBlank(sbIManager);
		// For a stripped name Pedido this emits "public interface IPedidoManager extends
		// ICrudManager<PedidoEntity>"; PedidoEntity is not imported, so it must be in the same
		// package.
		Utils.addCode(sbIManager, "public interface I" + nomeSemCaracterEspecial + "Manager extends ICrudManager<" + nomeSemCaracterEspecial + "Entity> {");
		Utils.addLineBlank(sbIManager);
		Utils.addCode(sbIManager, "}");

		// A failed save is only logged, so create returns normally and the caller moves on to its
		// next step.
		try {
			FileUtils.save(fileIManager, sbIManager.toString());
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}
}
