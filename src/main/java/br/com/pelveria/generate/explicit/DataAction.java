/*
 * Generates <Name>DataAction.java, a view-scoped CrudDataAction subclass for a master entity, in
 * the -web source folder. The constructor works out the names, output files and package. One of
 * three create* methods then fills dataDetails with detail and sub-detail names, and binarys with
 * a BynaryFile for each BINARY field. Last, create() writes the class: conditional imports,
 * injected DataDetail fields, upload fields, getPageList and the accessors. The two sets live on
 * the instance and are never cleared.
 */
package br.com.pelveria.generate.explicit;

import com.arch.annotation.PelveRiaLogicCrud;
import com.arch.annotation.PelveRiaLogicMasterDetail;
import com.arch.annotation.PelveRiaLogicMasterSubDetail;
import br.com.pelveria.core.type.FieldType;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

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
	 * Holds names after Utils.getNameNoCharEspecial. Two details whose names normalise to the same
	 * string therefore produce one injected field.
	 */
	private Set<String> dataDetails = new HashSet<>();
	private Set<BynaryFile> binarys = new HashSet<>();
	
	DataAction(Element element, String nameMaster, String nameSubPackage) {
		this.nomeSemCaracterEspecial = Utils.getNameNoCharEspecial(nameMaster);		
		this.nomeSemCaracterEspecialMinusculo = Utils.getNameSemCaracterEspecialMinusculo(nameMaster);
		
		// A -client path is rewritten to -web, so the class always goes into the web project; the
		// folder is created if missing.
		File folder = new File(Utils.getPathSource(element, nameSubPackage).replace("-client", "-web"));
		if (!folder.exists()) folder.mkdirs();
		
		this.fileDataAction = new File(folder.getAbsolutePath(), this.nomeSemCaracterEspecial+"DataAction.java");
		// This file is only checked in createCrud, never written, so either file existing stops a
		// simple CRUD.
		this.fileDadosAction = new File(folder.getAbsolutePath(), "/Dados"+this.nomeSemCaracterEspecial+"Action.java");
		this.namePackage = Utils.getPackage(element, nameSubPackage);
	}
	
	/*
	 * CRUD Simples
	 */
	void createCrud(PelveRiaLogicCrud pelveRiaLogicCrud) {
		if (Utils.isFileExistsClientOrWeb(fileDataAction) || 
			Utils.isFileExistsClientOrWeb(fileDadosAction)) return;
		Arrays.stream(pelveRiaLogicCrud.master().fields())
			  .filter(field -> FieldType.BINARY.equals(field.type()))
			  .forEach(field -> binarys.add(new BynaryFile(pelveRiaLogicCrud.master().name(), field.fieldName(), true)));
		create();
	}
	
	/*
	 * CRUD Master/Detail
	 */
	void createMasterDetail(PelveRiaLogicMasterDetail pelveRiaLogicMasterDetail) {
		// Unlike createCrud, this checks only the DataAction file.
		if (Utils.isFileExistsClientOrWeb(fileDataAction)) return;
		Arrays.stream(pelveRiaLogicMasterDetail.details()).forEach(d -> dataDetails.add(Utils.getNameNoCharEspecial(d.name())));
		Arrays.stream(pelveRiaLogicMasterDetail.master().fields())
			  .filter(field -> FieldType.BINARY.equals(field.type()))
			  .forEach(field -> binarys.add(new BynaryFile(pelveRiaLogicMasterDetail.master().name(), field.fieldName(), true)));
		Arrays.stream(pelveRiaLogicMasterDetail.details())
			  .forEach(detail -> Arrays.stream(detail.fields())
									   .filter(field -> FieldType.BINARY.equals(field.type()))
									   .forEach(field -> binarys.add(new BynaryFile(detail.name(), field.fieldName(), false))));
		create();
	}

	/*
	 * CRUD Master/Detail/SubDetail
	 */
	public void createMasterDetailSubDetail(PelveRiaLogicMasterSubDetail pelveRiaLogicMasterSubDetail) {
		if (Utils.isFileExistsClientOrWeb(fileDataAction)) return;
		Arrays.stream(pelveRiaLogicMasterSubDetail.details())
			  .forEach(d -> {
				  dataDetails.add(Utils.getNameNoCharEspecial(d.name()));
				  Arrays.stream(d.subDetails())
				  		.forEach(sd -> dataDetails.add(Utils.getNameNoCharEspecial(sd.name())));
			  });
		Arrays.stream(pelveRiaLogicMasterSubDetail.master().fields())
			  .filter(field -> FieldType.BINARY.equals(field.type()))
			  .forEach(field -> binarys.add(new BynaryFile(pelveRiaLogicMasterSubDetail.master().name(), field.fieldName(), true)));
		Arrays.stream(pelveRiaLogicMasterSubDetail.details())
			  .forEach(detail -> {
						Arrays.stream(detail.fields())
							  .filter(field -> FieldType.BINARY.equals(field.type()))
							  .forEach(field -> binarys.add(new BynaryFile(detail.name(), field.fieldName(), false)));
						Arrays.stream(detail.subDetails())
							  .forEach(subDetail -> Arrays.stream(subDetail.fields())
													      .filter(field -> FieldType.BINARY.equals(field.type()))
													      .forEach(field -> binarys.add(new BynaryFile(subDetail.name(), field.fieldName(), false))));
			  });
		create();
	}

	private void create() {
		StringBuilder sbDataAction = new StringBuilder();
		Utils.addCode(sbDataAction, "package "+namePackage+";");
		Utils.addLineBlank(sbDataAction);
		Utils.addCode(sbDataAction, "import com.arch.annotation.ArchViewScoped;");
		Utils.addCode(sbDataAction, "import com.arch.crud.action.CrudDataAction;");
		// Imports are added only when the members that need them will be emitted.
		if (!dataDetails.isEmpty()) {
			Utils.addCode(sbDataAction, "import com.arch.crud.action.DataDetail;");
			Utils.addCode(sbDataAction, "import javax.inject.Inject;");
		}
		if (!binarys.isEmpty()) {
			Utils.addCode(sbDataAction, "import org.primefaces.event.FileUploadEvent;");
			Utils.addCode(sbDataAction, "import org.primefaces.model.UploadedFile;");
		}
		Utils.addLineBlank(sbDataAction);
		Utils.addCode(sbDataAction, "@ArchViewScoped");
		Utils.addCode(sbDataAction, "public class "+nomeSemCaracterEspecial+"DataAction extends CrudDataAction<"+nomeSemCaracterEspecial+"Entity, "+nomeSemCaracterEspecial+"Facade> {");
		Utils.addLineBlank(sbDataAction);
		// HashSet iteration order sets the order of the generated members, so it need not follow
		// the annotation order.
		dataDetails.forEach(d -> Utils.addCode(sbDataAction, "\t@Inject \n\tprivate DataDetail<"+d+"Entity> dataDetail"+d+";\n"));
		binarys.forEach(b -> Utils.addCode(sbDataAction, b.getFieldInject()));
		Utils.addCode(sbDataAction, "\t@Override");
		Utils.addCode(sbDataAction, "\tpublic String getPageList() {");
		// The generated page name is the lower-case name from Utils plus "List.jsf".
		Utils.addCode(sbDataAction, "\t\treturn \""+nomeSemCaracterEspecialMinusculo+"List.jsf\";");
		Utils.addCode(sbDataAction, "\t}");
		Utils.addLineBlank(sbDataAction);
		// getDataDetail<N> returns the dataDetail<N> field injected above, one getter per entry in
		// dataDetails.
		dataDetails.forEach(d -> Utils.addCode(sbDataAction, "\tpublic DataDetail<"+d+"Entity> getDataDetail"+d+"() {\n\t\treturn dataDetail"+d+";\n\t}\n"));
		binarys.forEach(b -> Utils.addCode(sbDataAction, b.getMethodGetterSetter()));
		Utils.addCode(sbDataAction, "}");
		try {
			FileUtils.save(fileDataAction, sbDataAction.toString());
		} catch (IOException e) {
			LogUtils.generate(e);
		}	
	}
}
