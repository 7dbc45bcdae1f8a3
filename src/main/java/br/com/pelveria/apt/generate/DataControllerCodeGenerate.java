/*
 * Writes the Java source of a view-scoped web data controller for one master entity, extending
 * CrudDataController over the master's Entity and Service types. The constructor derives the class
 * names, the target folder and the package, moving client paths to the web module. One of
 * createCrud, createMasterDetail or createMasterDetailSubDetail then fills dataDetails and binarys
 * from the annotation and calls create. create emits imports, injected DataDetail fields, binary
 * upload members and getters. When an earlier controller file exists, generation stops and that
 * file is left as it is.
 */
package br.com.pelveria.apt.generate;

import br.com.pelveria.annotation.PelveRiaGenerateLogicCrud;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterDetail;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterSubDetail;
import br.com.pelveria.apt.explicit.BynaryFile;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.type.FieldType;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.lang.model.element.Element;

public final class DataControllerCodeGenerate {

	private Element element;
	private File fileDataController;
	private File fileDataAction;
	private File fileDadosController;
	private String namePackage;
	private String nomeSemCaracterEspecial;
	private String nomeSemCaracterEspecialMinusculo;
	/**
	 * Capitalized detail and sub-detail names. Each one becomes an injected DataDetail field, a
	 * getter and an entity import. Because this is a set, a name used twice yields only one field.
	 */
	private Set<String> dataDetails = new HashSet<>();
	/**
	 * Holds the BINARY fields of the master (flag true) and of details and sub-details (flag
	 * false). Each entry contributes the code from getFieldInject and getMethodGetterSetter. Being
	 * a HashSet, it emits those members in no guaranteed order, and it collapses entries only as
	 * far as BynaryFile's equals allows.
	 */
	private Set<BynaryFile> binarys = new HashSet<>();

	public DataControllerCodeGenerate(final Element element, final String nameMaster, final String nameSubPackage) {
		this.element = element;
		this.nomeSemCaracterEspecial = ProcessorUtils.getNameWithoutCharEspecialCapitalize(nameMaster);
		this.nomeSemCaracterEspecialMinusculo = ProcessorUtils.getNameWithoutCharEspecialStartLowerCase(nameMaster);
		String pathSource = ProcessorUtils.getPathSource(element, nameSubPackage);
		// Sources always go to the web side: for example ".../app-client/src/.../client/x" becomes
		// ".../app-web/src/.../web/x". The folder is created together with any missing parents.
		final File folder = new File(pathSource.replace("-client", "-web").replace("/client/", "/web/"));
		if (!folder.exists()) {
			folder.mkdirs();
		}
		
		fileDataController = new File(folder.getAbsolutePath(), this.nomeSemCaracterEspecial + "DataController.java");
		fileDataAction = new File(folder.getAbsolutePath(), this.nomeSemCaracterEspecial + "DataAction.java");
		// The DataAction and Dados…Controller files are only checked for existence by
		// isFileExists; create writes just the DataController.
		fileDadosController = new File(folder.getAbsolutePath(), "/Dados" + this.nomeSemCaracterEspecial + "Controller.java");
		namePackage = ProcessorUtils.getPackage(element, nameSubPackage);
		// The package is moved to web in step with the folder; create later maps it back to
		// .client. for the entity and service imports.
		namePackage = namePackage.replace(".client.", ".web.");

	}

	/**
	 * Unlike the other two entry points, this one also stops when the DataAction or
	 * Dados…Controller file exists. A crud has no details, so dataDetails stays empty and the
	 * DataDetail and Inject imports are left out.
	 */
	public void createCrud(PelveRiaGenerateLogicCrud generateLogicCrud) {
		if (isFileExists()) {
			return;
		}
		
		Arrays.stream(generateLogicCrud.master().fields())
		.filter(field -> FieldType.BINARY.equals(field.type()))
		.forEach(field -> this.binarys.add(new BynaryFile(generateLogicCrud.master().name(),field.fieldName(),true)));
		
		
		create();
	}

	/**
	 * Only the DataController file is checked here. Each detail name feeds dataDetails, and the
	 * BINARY fields of the master and of every detail feed binarys before create runs.
	 */
	public void createMasterDetail(PelveRiaGenerateLogicMasterDetail generateLogicMasterDetail) {
		if (ProcessorUtils.isFileExistsClientOrWebOrWs(fileDataController)) {
			return;
		}

		Arrays.stream(generateLogicMasterDetail.details()).forEach(d -> this.dataDetails.add(ProcessorUtils.getNameWithoutCharEspecialCapitalize(d.name())));
		
		Arrays.stream(generateLogicMasterDetail.master().fields())
			.filter(field -> FieldType.BINARY.equals(field.type()))
			.forEach(field -> this.binarys.add(new BynaryFile(generateLogicMasterDetail.master().name(),field.fieldName(),true)));
		
		Arrays.stream(generateLogicMasterDetail.details())
			.forEach(detail ->
				Arrays.stream(detail.fields())
					.filter(field -> FieldType.BINARY.equals(field.type()))
					.forEach(field -> this.binarys.add(
						new BynaryFile(detail.name(),field.fieldName(),false)
					))
			);
		
		create();

	}

	/**
	 * Sub-detail names go into dataDetails alongside their detail's name, so the controller
	 * injects a DataDetail for every level below the master.
	 */
	public void createMasterDetailSubDetail(PelveRiaGenerateLogicMasterSubDetail generateLogicMasterSubDetail) {
		if (ProcessorUtils.isFileExistsClientOrWebOrWs(fileDataController)) {
			return;
		}

		Arrays.stream(generateLogicMasterSubDetail.details()).forEach(d -> {
			this.dataDetails.add(ProcessorUtils.getNameWithoutCharEspecialCapitalize(d.name()));
			Arrays.stream(d.subDetails()).forEach(sd -> this.dataDetails.add(ProcessorUtils.getNameWithoutCharEspecialCapitalize(sd.name())));
		});
		
		Arrays.stream(generateLogicMasterSubDetail.master().fields())
			.filter(field -> FieldType.BINARY.equals(field.type()))
			.forEach(field -> this.binarys.add(new BynaryFile(generateLogicMasterSubDetail.master().name(),field.fieldName(),true)));
		
		Arrays.stream(generateLogicMasterSubDetail.details())
			.forEach(detail -> {
				Arrays.stream(detail.fields())
					.filter(field -> FieldType.BINARY.equals(field.type()))
					.forEach(field -> this.binarys.add(
						new BynaryFile(detail.name(),field.fieldName(),false)
					));
				
				Arrays.stream(detail.subDetails())
					.forEach(subDetail -> {
						Arrays.stream(subDetail.fields())
						.filter(field -> FieldType.BINARY.equals(field.type()))
						.forEach(field -> this.binarys.add(
							new BynaryFile(subDetail.name(),field.fieldName(),false)
						));
					});
			});
					
		
		create();

	}

	/**
	 * Returns true when any of the three controller names exists, as judged by
	 * ProcessorUtils.isFileExistsClientOrWebOrWs.
	 */
	private boolean isFileExists() {
		return ProcessorUtils.isFileExistsClientOrWebOrWs(fileDataController)
				|| ProcessorUtils.isFileExistsClientOrWebOrWs(fileDataAction)
				|| ProcessorUtils.isFileExistsClientOrWebOrWs(fileDadosController);
	}

	/**
	 * Builds the source line by line with ProcessorUtils.addCode, in the order package, imports,
	 * class header, fields, getPageList, detail getters, binary accessors. getPageList names the
	 * list page from the lower-case-start form of the master name plus "List.jsf".
	 */
	private void create() {
		StringBuilder sbDataController = new StringBuilder();

		ProcessorUtils.addCode(sbDataController, "package " + namePackage + ";");
		ProcessorUtils.addLineBlank(sbDataController);
		ProcessorUtils.addCode(sbDataController, "import br.com.pelveria.annotation.PelveRiaViewScoped;");
		ProcessorUtils.addCode(sbDataController, "import br.com.pelveria.crud.controller.CrudDataController;");
		
		// DataDetail and javax.inject.Inject are imported only when a detail field will use them.
		if(!dataDetails.isEmpty()) {
			ProcessorUtils.addCode(sbDataController, "import br.com.pelveria.crud.controller.DataDetail;");
			ProcessorUtils.addCode(sbDataController, "import javax.inject.Inject;");
		}	
		
		// The PrimeFaces upload types are imported only when binarys is non-empty, since no other
		// emitted member refers to them.
		if(!binarys.isEmpty()) {
			ProcessorUtils.addCode(sbDataController, "import org.primefaces.event.FileUploadEvent;");
			ProcessorUtils.addCode(sbDataController, "import org.primefaces.model.file.UploadedFile;");
		}
		
		// Entity and service classes are imported from the matching client package
		if(this.namePackage.contains(".web.")) {
			ProcessorUtils.addCode(sbDataController, "import " + namePackage.replace(".web.", ".client.") + "." + nomeSemCaracterEspecial + "Entity;");
			ProcessorUtils.addCode(sbDataController, "import " + namePackage.replace(".web.", ".client.") + "." + nomeSemCaracterEspecial + "Service;");
			this.dataDetails.stream().forEach(d -> ProcessorUtils.addCode(sbDataController, "import " + namePackage.replace(".web.", ".client.") + "." + d + "Entity;"));
		}
		ProcessorUtils.addLineBlank(sbDataController);
		
		ProcessorUtils.addCode(sbDataController, "@PelveRiaViewScoped");
		ProcessorUtils.addCode(sbDataController, "public class " + nomeSemCaracterEspecial + "DataController extends CrudDataController<"+nomeSemCaracterEspecial+"Entity, "+nomeSemCaracterEspecial+"Service> {");
		ProcessorUtils.addLineBlank(sbDataController);
		
		
		// Each detail d yields an injected field dataDetail<d> here and a getter getDataDetail<d>
		// further down. The two name patterns must stay in step for the generated class to
		// compile.
		dataDetails.forEach(d -> ProcessorUtils.addCode(sbDataController, "\t@Inject \n\tprivate DataDetail<" + d +"Entity> dataDetail" + d + ";\n"));
		this.binarys.forEach( b-> ProcessorUtils.addCode(sbDataController, b.getFieldInject()));
		
		
		
		ProcessorUtils.addCode(sbDataController, "\t@Override");
		ProcessorUtils.addCode(sbDataController, "\tpublic String getPageList() {");
		ProcessorUtils.addCode(sbDataController, "\t\treturn \""+nomeSemCaracterEspecialMinusculo+"List.jsf\";");
		ProcessorUtils.addCode(sbDataController, "\t}");
		ProcessorUtils.addLineBlank(sbDataController);
		
		dataDetails.forEach(d -> ProcessorUtils.addCode(sbDataController, "\tpublic DataDetail<" + d +"Entity> getDataDetail" + d + "() {\n"
				+ "\t\treturn dataDetail" + d + ";\n"
				+ "\t}\n"));
		
		this.binarys.forEach( b-> ProcessorUtils.addCode(sbDataController, b.getMethodGetterSetter()));
				
		ProcessorUtils.addCode(sbDataController, "}");

		// A failed save is logged and the note is skipped; the exception does not reach the
		// caller.
		try {
			FileUtils.save(fileDataController, sbDataController.toString());
			ProcessorUtils.messageNote("PELVERIA Created ==> " + fileDataController.getAbsoluteFile(), this.element);
		} catch (IOException e) {
			LogUtils.generate(e);
		}

	}

}
