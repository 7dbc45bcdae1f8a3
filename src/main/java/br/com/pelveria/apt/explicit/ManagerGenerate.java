/*
 * Writes a skeleton Manager class for every entity name listed in one of three generation
 * annotations: plain CRUD, master-detail, or master with details and sub-details. Each constructor
 * stores the annotated element and exactly one annotation, makes sure the target sub-package
 * folder exists, and records the sub-package name. create() then walks all three branches, but
 * only the branch whose annotation field was set does any work. Each name goes through
 * saveCodeManager, which skips files reported as existing and otherwise writes a class extending
 * CrudManager.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.annotation.PelveRiaGenerateLogicCrud;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterDetail;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterSubDetail;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.lang.model.element.Element;

final class ManagerGenerate {

	/**
	 * Annotated element used to resolve both the source folder and the package name of every
	 * generated file.
	 */
	private Element element;
	private String nameSubPackage;

	/**
	 * Each instance sets only one of these three fields. The other two stay null, so their create
	 * branches return at once.
	 */
	private PelveRiaGenerateLogicCrud pelveRiaGenerateLogicCrud;
	private PelveRiaGenerateLogicMasterDetail pelveRiaGenerateLogicMasterDetail;
	private PelveRiaGenerateLogicMasterSubDetail pelveRiaGenerateLogicMasterSubDetail;

	ManagerGenerate(Element element, PelveRiaGenerateLogicCrud pelveRiaGenerateLogicCrud) {
		super();
		this.element = element;
		this.pelveRiaGenerateLogicCrud = pelveRiaGenerateLogicCrud;
		// Se não existir devemos criar
		File folder = new File(ProcessorUtils.getPathSource(element, pelveRiaGenerateLogicCrud.nameSubPackage()));
		// File.mkdir creates just the final directory and returns false instead of throwing when
		// it cannot, so parent folders must already exist.
		if (!folder.exists()) {
			folder.mkdir();
		}
		this.nameSubPackage = pelveRiaGenerateLogicCrud.nameSubPackage();
	}

	ManagerGenerate(Element element, PelveRiaGenerateLogicMasterDetail pelveRiaGenerateLogicMasterDetail) {
		super();
		this.element = element;
		this.pelveRiaGenerateLogicMasterDetail = pelveRiaGenerateLogicMasterDetail;
		// Se não existir devemos criar
		File folder = new File(ProcessorUtils.getPathSource(element, pelveRiaGenerateLogicMasterDetail.nameSubPackage()));
		if (!folder.exists()) {
			folder.mkdir();
		}
		this.nameSubPackage = pelveRiaGenerateLogicMasterDetail.nameSubPackage();
	}

	ManagerGenerate(Element element, PelveRiaGenerateLogicMasterSubDetail pelveRiaGenerateLogicMasterSubDetail) {
		super();
		this.element = element;
		this.pelveRiaGenerateLogicMasterSubDetail = pelveRiaGenerateLogicMasterSubDetail;
		// Se não existir devemos criar
		File folder = new File(ProcessorUtils.getPathSource(element, pelveRiaGenerateLogicMasterSubDetail.nameSubPackage()));
		if (!folder.exists()) {
			folder.mkdir();
		}

		this.nameSubPackage = pelveRiaGenerateLogicMasterSubDetail.nameSubPackage();
	}

	/**
	 * Runs every branch in a fixed order. The null check inside each branch makes this work
	 * whichever constructor was used.
	 */
	public void create() {
		createLogicCrud();
		createLogicMasterDetail();
		createLogicMasterDetailSubDetail();
	}

	private void createLogicCrud() {
		if (pelveRiaGenerateLogicCrud == null) {
			return;
		}
		saveCodeManager(pelveRiaGenerateLogicCrud.master().name());

	}

	private void createLogicMasterDetail() {
		if (pelveRiaGenerateLogicMasterDetail == null) {
			return;
		}
		saveCodeManager(pelveRiaGenerateLogicMasterDetail.master().name());
		Arrays.stream(pelveRiaGenerateLogicMasterDetail.details()) //
				.forEach(d -> saveCodeManager(d.name()));

	}

	private void createLogicMasterDetailSubDetail() {
		if (pelveRiaGenerateLogicMasterSubDetail == null) {
			return;
		}
		saveCodeManager(pelveRiaGenerateLogicMasterSubDetail.master().name());
		// Names are saved depth first: for master A with details B (sub-details C, D) and E, files
		// are written for A, B, C, D, then E.
		Arrays.stream(pelveRiaGenerateLogicMasterSubDetail.details()) //
				.forEach(d -> {
					saveCodeManager(d.name());
					Arrays.stream(d.subDetails()).forEach(sd -> {
						saveCodeManager(sd.name());
					});
				});

	}

	private void saveCodeManager(String name) {
		// The normalized name is the class prefix: a name normalized to Order yields
		// OrderManager.java in the sub-package folder.
		String nameNoCharEspecial = ProcessorUtils.getNameNoCharEspecial(name);
		File fileManager = new File(ProcessorUtils.getPathSource(element, nameSubPackage) + nameNoCharEspecial + "Manager.java");
		// When ProcessorUtils reports the file as existing, nothing is written for this name.
		if (ProcessorUtils.isFileExistsClientOrWeb(fileManager)) {
			return;
		}

		StringBuilder sbManager = new StringBuilder();

		ProcessorUtils.addCode(sbManager, "package " + ProcessorUtils.getPackage(element, nameSubPackage) + ";");
		ProcessorUtils.addLineBlank(sbManager);

		ProcessorUtils.addCode(sbManager, "import br.com.pelveria.crud.manager.CrudManager;");
		ProcessorUtils.addLineBlank(sbManager);

		// Only CrudManager is imported, so OrderEntity and IOrderManager must resolve from the
		// generated class's own package.
		ProcessorUtils.addCode(sbManager, "public class " + nameNoCharEspecial + "Manager extends CrudManager<" + nameNoCharEspecial + "Entity> implements I"
				+ nameNoCharEspecial + "Manager {");
		ProcessorUtils.addLineBlank(sbManager);
		ProcessorUtils.addCode(sbManager, "}");
		try {
			FileUtils.save(fileManager, sbManager.toString());
			ProcessorUtils.message("PELVERIA Created ==> " + fileManager.getAbsoluteFile());
		} catch (IOException e) {
			// An IOException is only logged, so the remaining names are still processed.
			LogUtils.generate(e);
		}

	}

}
