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

final class IManager {

	private File fileIManager;
	private String namePackage;
	private String nomeSemCaracterEspecial;

	IManager(Element element, String name, String nameSubPackage) {
		nomeSemCaracterEspecial = getNameNoCharEspecial(name);
		File folder = new File(getPathSource(element, nameSubPackage));
		// Unlike mkdirs, mkdir makes just one level, so a missing parent leaves the folder absent.
		if (!folder.exists()) {
			folder.mkdir();
		}
		this.fileIManager = new File(getPathSource(element, nameSubPackage) + "I" + nomeSemCaracterEspecial + "Manager.java");
		this.namePackage = getPackage(element, nameSubPackage);
	}

	public void create() {
		if (isFileExistsClientOrWeb(fileIManager)) {
			return;
		}
		StringBuilder sbIManager = new StringBuilder();
		addCode(sbIManager, "package " + namePackage + ";");
		addLineBlank(sbIManager);
		addCode(sbIManager, "import br.com.pelveria.crud.manager.ICrudManager;");
		addLineBlank(sbIManager);
		// The Entity type is referenced without an import, so it must live in the same package.
		// For the cleaned name Pessoa the output is interface IPessoaManager extends
		// ICrudManager<PessoaEntity>.
		addCode(sbIManager, "public interface I" + nomeSemCaracterEspecial + "Manager extends " +
				"ICrudManager<" + nomeSemCaracterEspecial + "Entity> {");
		addLineBlank(sbIManager);
		addCode(sbIManager, "}");
		try {
			FileUtils.save(fileIManager, sbIManager.toString());
			message("Create Interface ==> " + fileIManager.getAbsoluteFile());
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}

}
