/*
 * Generates the source of a view-scoped CrudDataAction subclass for a master entity and places it
 * in the web counterpart of the element's source folder and package. The constructor fixes the
 * target files, the package and the name forms. One of the three create methods then collects
 * detail names into dataDetails and BINARY-typed fields into binarys from the annotation. The
 * shared private create writes the imports, injected fields and accessors from those two sets, so
 * they must be filled before it runs.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.annotation.PelveRiaGenerateLogicCrud;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterDetail;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterSubDetail;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;
import br.com.pelveria.core.type.FieldType;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.lang.model.element.Element;

final class DataAction {

	private File fileDataAction;
	private File fileDadosAction;
	private String namePackage;
	private String nomeSemCaracterEspecial;
	private String nomeSemCaracterEspecialMinusculo;
	/**
	 * Being a HashSet, a detail name that occurs twice yields a single injected field, and the
	 * generated imports and members follow hash order rather than declaration order.
	 */
	private Set<String> dataDetails = new HashSet<>();
	/**
	 * One BynaryFile per BINARY field, built from the owning entity name, the field name and a
	 * flag that is true only for master fields; each supplies its own field and accessor text.
	 */
	private Set<BynaryFile> binarys = new HashSet<>();

	DataAction(Element element, String nameMaster, String nameSubPackage) {
		nomeSemCaracterEspecial = ProcessorUtils.getNameNoCharEspecial(nameMaster);
		nomeSemCaracterEspecialMinusculo = ProcessorUtils.getNameSemCaracterEspecialMinusculo(nameMaster);
		// The client source path is mapped to the web one by replacing "-client" with "-web" and
		// "/client/" with "/web/", and the folder is created when missing.
		File folder = new File(ProcessorUtils.getPathSource(element, nameSubPackage).replace("-client", "-web").replace("/client/", "/web/"));
		if (!folder.exists()) {
			folder.mkdirs();
		}
		fileDataAction = new File(folder.getAbsolutePath(), nomeSemCaracterEspecial + "DataAction.java");
		// This file is only checked for existence in createCrud; create never writes it.
		fileDadosAction = new File(folder.getAbsolutePath(), "/Dados" + nomeSemCaracterEspecial + "Action.java");
		namePackage = ProcessorUtils.getPackage(element, nameSubPackage);
		// The generated class lives in the web package, and create swaps ".web." back to
		// ".client." to import Entity and Facade.
		namePackage = namePackage.replace(".client.", ".web.");
	}

	void createCrud(PelveRiaGenerateLogicCrud generateLogicCrud) {
		// The CRUD variant skips generation when either file exists, while the master-detail
		// variants check only the DataAction file.
		if (ProcessorUtils.isFileExistsClientOrWeb(fileDataAction) 
				|| ProcessorUtils.isFileExistsClientOrWeb(fileDadosAction)) {
			return;
		}
		// A plain CRUD has no details, so dataDetails stays empty and only the master's BINARY
		// fields are collected.
		Arrays.stream(generateLogicCrud.master().fields())
			.filter(field -> FieldType.BINARY.equals(field.type()))
			.forEach(field -> binarys.add(new BynaryFile(generateLogicCrud.master().name(), field.fieldName(), true)));
		create();
	}
	
	void createMasterDetail(PelveRiaGenerateLogicMasterDetail generateLogicMasterDetail) {
		if (ProcessorUtils.isFileExistsClientOrWeb(fileDataAction)) {
			return;
		}
		Arrays.stream(generateLogicMasterDetail.details()).forEach(d -> dataDetails.add(ProcessorUtils.getNameNoCharEspecial(d.name())));
		Arrays.stream(generateLogicMasterDetail.master().fields())
			.filter(field -> FieldType.BINARY.equals(field.type()))
			.forEach(field -> binarys.add(new BynaryFile(generateLogicMasterDetail.master().name(), field.fieldName(), true)));
		Arrays.stream(generateLogicMasterDetail.details()).forEach(
				detail -> Arrays.stream(detail.fields())
					.filter(field -> FieldType.BINARY.equals(field.type()))
					.forEach(field -> binarys.add(new BynaryFile(detail.name(), field.fieldName(), false)))
			);
		create();
	}

	void createMasterDetailSubDetail(PelveRiaGenerateLogicMasterSubDetail generateLogicMasterSubDetail) {
		if (ProcessorUtils.isFileExistsClientOrWeb(fileDataAction)) {
			return;
		}
		// Each detail and each of its sub-details gets its own DataDetail; names "Item" and "Nota"
		// give the set {Item, Nota} and the fields dataDetailItem and dataDetailNota.
		Arrays.stream(generateLogicMasterSubDetail.details()).forEach(d -> {
			dataDetails.add(ProcessorUtils.getNameNoCharEspecial(d.name()));
			Arrays.stream(d.subDetails()).forEach(sd -> dataDetails.add(ProcessorUtils.getNameNoCharEspecial(sd.name())));
		});
		Arrays.stream(generateLogicMasterSubDetail.master().fields())
			.filter(field -> FieldType.BINARY.equals(field.type()))
			.forEach(field -> binarys.add(new BynaryFile(generateLogicMasterSubDetail.master().name(), field.fieldName(), true)));
		Arrays.stream(generateLogicMasterSubDetail.details()).forEach(
				detail -> {
					Arrays.stream(detail.fields())
						.filter(field -> FieldType.BINARY.equals(field.type()))
						.forEach(field -> binarys.add(new BynaryFile(detail.name(), field.fieldName(), false)));
					Arrays.stream(detail.subDetails()).forEach(
							subDetail -> Arrays.stream(subDetail.fields())
								.filter(field -> FieldType.BINARY.equals(field.type()))
								.forEach(field -> binarys.add(new BynaryFile(subDetail.name(), field.fieldName(), false))));
				});
		create();
	}

	private void create() {
		StringBuilder sbDataAction = new StringBuilder();		
		ProcessorUtils.addCode(sbDataAction, "package " + namePackage + ";");

		ProcessorUtils.addLineBlank(sbDataAction);
		ProcessorUtils.addCode(sbDataAction, "import br.com.pelveria.annotation.PelveRiaViewScoped;");
		ProcessorUtils.addCode(sbDataAction, "import br.com.pelveria.crud.action.CrudDataAction;");
		// DataDetail and Inject are imported only when some detail exists, and the PrimeFaces
		// upload types only when some binary field exists.
		if (!dataDetails.isEmpty()) {
			ProcessorUtils.addCode(sbDataAction, "import br.com.pelveria.crud.action.DataDetail;");
			ProcessorUtils.addCode(sbDataAction, "import javax.inject.Inject;");
		}
		if (!binarys.isEmpty()) {
			ProcessorUtils.addCode(sbDataAction, "import org.primefaces.event.FileUploadEvent;");
			ProcessorUtils.addCode(sbDataAction, "import org.primefaces.model.UploadedFile;");
		}
		// Without ".web." in the package, Entity, Facade and the detail entities are expected in the
		// same package and are not imported.
		if (namePackage.contains(".web.")) {
			ProcessorUtils.addCode(sbDataAction, "import " + namePackage.replace(".web.", ".client.") + "." + nomeSemCaracterEspecial + "Entity;");
			ProcessorUtils.addCode(sbDataAction, "import " + namePackage.replace(".web.", ".client.") + "." + nomeSemCaracterEspecial + "Facade;");
			dataDetails.forEach(d -> ProcessorUtils.addCode(sbDataAction, "import " + namePackage.replace(".web.", ".client.") + "." + d + "Entity;"));
		}
		ProcessorUtils.addLineBlank(sbDataAction);
		ProcessorUtils.addCode(sbDataAction, "@PelveRiaViewScoped");
		ProcessorUtils.addCode(sbDataAction, "public class " + nomeSemCaracterEspecial + "DataAction extends CrudDataAction<" + nomeSemCaracterEspecial + "Entity, " + nomeSemCaracterEspecial + "Facade> {");

		ProcessorUtils.addLineBlank(sbDataAction);
		// Each name yields an injected DataDetail<NameEntity> field, and the loop after
		// getPageList adds its getter getDataDetail plus the same name.
		dataDetails.forEach(d -> ProcessorUtils.addCode(sbDataAction, "\t@Inject \n\tprivate DataDetail<"+ d + "Entity> dataDetail" + d + ";\n"));
		binarys.forEach(b -> ProcessorUtils.addCode(sbDataAction, b.getFieldInject()));

		ProcessorUtils.addCode(sbDataAction, "\t@Override");
		ProcessorUtils.addCode(sbDataAction, "\tpublic String getPageList() {");
		ProcessorUtils.addCode(sbDataAction, "\t\treturn \"" + nomeSemCaracterEspecialMinusculo + "List.jsf\";");
		ProcessorUtils.addCode(sbDataAction, "\t}");
		
		ProcessorUtils.addLineBlank(sbDataAction);
		dataDetails.forEach(d -> ProcessorUtils.addCode(sbDataAction, "\tpublic DataDetail<"+ d + "Entity> getDataDetail" + d + "() {\n\t\treturn dataDetail" + d + ";\n\t}\n"));
		binarys.forEach(b -> ProcessorUtils.addCode(sbDataAction, b.getMethodGetterSetter()));
		
		ProcessorUtils.addCode(sbDataAction, "}");
		// A failed save is only logged, and the creation message is sent only after a successful
		// save.
		try {
			FileUtils.save(fileDataAction, sbDataAction.toString());
			ProcessorUtils.message("Create Class ==> " + fileDataAction.getAbsoluteFile());
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}

}
