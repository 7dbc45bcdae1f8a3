/*
 * Generates a package-info.java whose package declaration is annotated with search-tab and
 * data-table-column annotations for the entities described by a generation annotation. Each
 * constructor stores one of three annotation kinds and calls configure to fix the package and
 * output path. create walks the master, then its details and, for the sub-detail kind, each
 * detail's sub-details, calling searchFields and columnsDataTable for each. searchFields also sets
 * two flags that choose optional imports, so every annotation is built before the import lines are
 * written.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.annotation.PelveRiaGenerateLogicCrud;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterDetail;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterSubDetail;
import br.com.pelveria.apt.form.FieldForm;
import br.com.pelveria.apt.form.SearchFieldForm;
import br.com.pelveria.apt.form.XhtmlFieldForm;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.processing.ProcessingEnvironment;
import javax.lang.model.element.Element;

final class PackageInfo {

	/**
	 * Placed right after each entity name so the generated text reads clazzEntity =
	 * <entity>.class, followed by the next attribute.
	 */
	private final String DOT_CLASS = ".class, ";

	private ProcessingEnvironment processingEnvironment;

	private Element element;
	/**
	 * Only the annotation passed to the constructor that ran is set; create skips the others by
	 * testing for null.
	 */
	private PelveRiaGenerateLogicCrud generateLogicCrud;
	private PelveRiaGenerateLogicMasterDetail generateLogicMasterDetail;
	private PelveRiaGenerateLogicMasterSubDetail generateLogicMasterSubDetail;

	private File filePackageInfo;
	private String namePackage;

	/**
	 * Set to true while searchFields builds text, when an enum field or a range condition appears;
	 * create reads them to decide whether the matching imports are needed.
	 */
	private boolean importArchSearchFieldCombobox;
	private boolean importCondition;

	PackageInfo(ProcessingEnvironment processingEnvironment, Element element, PelveRiaGenerateLogicCrud generateLogicCrud) {
		this.processingEnvironment = processingEnvironment;

		this.element = element;
		this.generateLogicCrud = generateLogicCrud;

		configure(element, generateLogicCrud.nameSubPackage());
	}

	PackageInfo(ProcessingEnvironment processingEnvironment, Element element, PelveRiaGenerateLogicMasterDetail generateLogicMasterDetail) {
		this.processingEnvironment = processingEnvironment;

		this.element = element;
		this.generateLogicMasterDetail = generateLogicMasterDetail;

		configure(element, generateLogicMasterDetail.nameSubPackage());
	}

	PackageInfo(ProcessingEnvironment processingEnvironment, Element element, PelveRiaGenerateLogicMasterSubDetail generateLogicMasterSubDetail) {
		this.processingEnvironment = processingEnvironment;

		this.element = element;
		this.generateLogicMasterSubDetail = generateLogicMasterSubDetail;

		configure(element, generateLogicMasterSubDetail.nameSubPackage());
	}

	void create() {
		if (ProcessorUtils.isFileExistsClientOrWeb(filePackageInfo)) {
			return;
		}

		StringBuilder sbPackageInfo = new StringBuilder();

		// Annotation text is appended before the package clause, because package annotations in
		// package-info.java must precede the package declaration.
		if (this.generateLogicCrud != null) {

			ProcessorUtils.addCode(sbPackageInfo, searchFields(generateLogicCrud.master().name(),
					ProcessorUtils.getListFieldForm(generateLogicCrud.master().fields())));
			ProcessorUtils.addCode(sbPackageInfo, columnsDataTable(generateLogicCrud.master().name(),
					ProcessorUtils.getListFieldForm(generateLogicCrud.master().fields())));
		}

		if (this.generateLogicMasterDetail != null) {

			ProcessorUtils.addCode(sbPackageInfo, searchFields(generateLogicMasterDetail.master().name(),
					ProcessorUtils.getListFieldForm(generateLogicMasterDetail.master().fields())));
			ProcessorUtils.addCode(sbPackageInfo, columnsDataTable(generateLogicMasterDetail.master().name(),
					ProcessorUtils.getListFieldForm(generateLogicMasterDetail.master().fields())));

			// Each detail contributes its own search tab and columns, in array order after the
			// master.
			Arrays.stream(generateLogicMasterDetail.details()).forEach(detail -> {
				ProcessorUtils.addCode(sbPackageInfo, searchFields(detail.name(), ProcessorUtils.getListFieldForm(detail.fields())));
				ProcessorUtils.addCode(sbPackageInfo, columnsDataTable(detail.name(), ProcessorUtils.getListFieldForm(detail.fields())));
			});
		}

		if (this.generateLogicMasterSubDetail != null) {

			ProcessorUtils.addCode(sbPackageInfo, searchFields(generateLogicMasterSubDetail.master().name(),
					ProcessorUtils.getListFieldForm(generateLogicMasterSubDetail.master().fields())));
			ProcessorUtils.addCode(sbPackageInfo, columnsDataTable(generateLogicMasterSubDetail.master().name(),
					ProcessorUtils.getListFieldForm(generateLogicMasterSubDetail.master().fields())));

			Arrays.stream(generateLogicMasterSubDetail.details()).forEach(detail -> {
				ProcessorUtils.addCode(sbPackageInfo, searchFields(detail.name(), ProcessorUtils.getListFieldForm(detail.fields())));
				ProcessorUtils.addCode(sbPackageInfo, columnsDataTable(detail.name(), ProcessorUtils.getListFieldForm(detail.fields())));

				// Sub-details follow immediately after their detail, so the output order is
				// master, then each detail followed by its sub-details.
				Arrays.stream(detail.subDetails()).forEach(subDetail -> {
					ProcessorUtils.addCode(sbPackageInfo, searchFields(subDetail.name(), ProcessorUtils.getListFieldForm(subDetail.fields())));
					ProcessorUtils.addCode(sbPackageInfo, columnsDataTable(subDetail.name(), ProcessorUtils.getListFieldForm(subDetail.fields())));
				});
			});
		}

		ProcessorUtils.addLineBlank(sbPackageInfo);
		ProcessorUtils.addCode(sbPackageInfo, "package " + namePackage + ";");
		ProcessorUtils.addLineBlank(sbPackageInfo);
		ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.annotation.PelveRiaColumnDataTable;");
		ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.core.type.FieldType;");
		ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.annotation.PelveRiaSearchField;");

		// This is read only after every searchFields call above, since those calls are what set
		// the flag.
		if (importArchSearchFieldCombobox) {
			ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.annotation.PelveRiaSearchFieldCombobox;");
		}

		if (importCondition) {
			ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.util.type.ConditionSearchType;");
		}

		ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.annotation.PelveRiaSearchTab;");

		try {
			// Each pair of consecutive newlines becomes one, so the blank lines between fragments
			// collapse.
			FileUtils.save(filePackageInfo, sbPackageInfo.toString().replace("\n\n", "\n"));
			ProcessorUtils.message("Create package-info ==> " + filePackageInfo.getAbsoluteFile());
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}

	private String searchFields(String name, List<FieldForm> fieldForms) {
		String nameEntity = ProcessorUtils.getNomeEntity(name);
		StringBuilder searchFields = new StringBuilder();
		StringBuilder searchComboFields = new StringBuilder();

		for (FieldForm campoForm : fieldForms.stream().collect(Collectors.toList())) {

			// A field with several search definitions gets one set of entries for each definition.
			for (SearchFieldForm search : campoForm.getSearch()) {

				// Enum fields become comboboxes. The item list attribute is the attribute name
				// plus s (for example cor gives cors), and the shown property is descricao. A span
				// of 0 falls back to the type's default span.
				if (campoForm.getTipo().isEnum()) {
					importArchSearchFieldCombobox = true;
					searchComboFields.append("\t\t@PelveRiaSearchFieldCombobox(clazzEntity = " + nameEntity + DOT_CLASS + "attribute = \""
							+ campoForm.getAtributo() + "\", label = \"" + campoForm.getBundleCodigoJava() + "\", " + "attributeItems = \""
							+ campoForm.getAtributo() + "s\", attributeShow = \"descricao\", " + "row = " + search.getRow() + ", column = "
							+ search.getColumn() + ", span = " + (search.getSpan() == 0 ? campoForm.getTipo().getSpan() : search.getSpan())
							+ "), \n");
					continue;
				}

				// Numbers and date-times get two passes, 0 and 1, forming a range, while other
				// types get one. For example, a number search at row 1, column 2 and span 0 yields
				// a LARGER_EQUAL entry at column 2 and a LESS_EQUAL entry at column 3, both using
				// the type's span.
				int quantidade = (campoForm.getTipo().isNumber() || campoForm.getTipo().isDateTime()) ? 1 : 0;

				for (int indiceAtual = 0; indiceAtual <= quantidade; indiceAtual++) {
					boolean primeiro = indiceAtual == 0;
					String condition = "";
					// Only a range pair gets conditions; single-pass types get none.
					if (quantidade > 0) {
						if (!campoForm.getSearch().isEmpty() && primeiro) {
							condition = "condition = ConditionSearchType.LARGER_EQUAL, ";
						} else if (!campoForm.getSearch().isEmpty() && !primeiro) {
							condition = "condition = ConditionSearchType.LESS_EQUAL, ";
						}
					}

					if (!condition.isEmpty()) {
						importCondition = true;
					}

					// Adding indiceAtual to the column places the upper-bound field directly after
					// the lower-bound one.
					searchFields.append("\t\t@PelveRiaSearchField(clazzEntity = " + nameEntity + DOT_CLASS + "attribute = \"" + campoForm.getAtributo()
							+ "\", label = \"" + campoForm.getBundleCodigoJava() + "\", type = FieldType." + campoForm.getTipo() + ", " + condition + "row = "
							+ search.getRow() + ", column = " + (search.getColumn() + indiceAtual) + ", span = "
							+ (search.getSpan() == 0 ? campoForm.getTipo().getSpan() : search.getSpan()) + "), \n");
				}
			}
		}

		String archSearchField = "@PelveRiaSearchTab(order = 1";

		if (!searchFields.toString().isEmpty()) {
			archSearchField += ",\n\tsearchFields = {\n" + searchFields + "\t}";
		}
		if (!searchComboFields.toString().isEmpty()) {
			archSearchField += ",\n\tsearchFieldComboboxes = {\n" + searchComboFields + "\t}";
		}
		archSearchField += ")";

		return archSearchField;
	}

	private String columnsDataTable(String name, List<FieldForm> fieldForms) {
		String nameEntity = ProcessorUtils.getNomeEntity(name);
		StringBuilder result = new StringBuilder();

		for (FieldForm campoForm : fieldForms) {
			for (XhtmlFieldForm xhtml : campoForm.getXhtml()) {

				if (xhtml.isShowDataTableList()) {

					String nomeAtributo;
					// Enum columns point at the attribute plus Descricao, for example cor becomes
					// corDescricao.
					if (campoForm.getTipo().isEnum()) {
						nomeAtributo = campoForm.getAtributo() + "Descricao";
					} else {
						nomeAtributo = campoForm.getAtributo();
					}

					// A width of 0 falls back to the type's default xhtml width; any other width
					// is used as given.
					result.append("@PelveRiaColumnDataTable(clazzEntity = " + nameEntity + DOT_CLASS + "attribute =\"" + nomeAtributo + "\", title = \""
							+ campoForm.getBundleCodigoJava() + "\", width = "
							+ (xhtml.getWidth() == 0 ? campoForm.getTipo().getWidthXhtml() : xhtml.getWidth()) + ", type = FieldType."
							+ campoForm.getTipo() + ")\n");
				}
			}
		}

		return result.toString();
	}

	/**
	 * Sets the package and output path that create relies on. mkdir makes only the final
	 * directory, and its result is not checked.
	 */
	private void configure(Element element, String nameSubPackage) {
		namePackage = ProcessorUtils.getPackage(element, nameSubPackage);

		File folder = new File(ProcessorUtils.getPathSource(element, nameSubPackage));
		if (!folder.exists()) {
			folder.mkdir();
		}

		filePackageInfo = new File(ProcessorUtils.getPathSource(element, nameSubPackage) + "package-info.java");
	}
}
