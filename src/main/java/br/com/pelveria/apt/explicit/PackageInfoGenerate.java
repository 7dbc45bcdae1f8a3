/*
 * Builds the package-info.java source for a generated sub-package, holding one search-tab
 * annotation and one data-table column annotation for each entity described by a crud,
 * master-detail or master-sub-detail annotation. Each constructor stores one of those annotations
 * and calls configure, which fixes the target package and file. create then walks the master, the
 * details and the sub-details in that order, calling searchFields and columnsDataTable for each
 * entity. searchFields sets two import flags as it runs, and create reads them afterwards to
 * decide which optional imports to emit, so the annotation text must be built before the import
 * lines.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.annotation.PelveRiaGenerateLogicCrud;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterDetail;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterSubDetail;
import br.com.pelveria.apt.form.FieldForm;
import br.com.pelveria.apt.form.SearchFieldForm;
import br.com.pelveria.apt.form.XhtmlFieldForm;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;
import br.com.pelveria.apt.util.ProcessorUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.processing.ProcessingEnvironment;
import javax.lang.model.element.Element;

final class PackageInfoGenerate {

    private ProcessingEnvironment processingEnvironment;
    private Element element;
    /**
     * Only the one of these three that is passed to the constructor is non-null; create uses null
     * checks to choose which hierarchy to walk.
     */
    private PelveRiaGenerateLogicCrud generateLogicCrud;
    private PelveRiaGenerateLogicMasterDetail generateLogicMasterDetail;
    private PelveRiaGenerateLogicMasterSubDetail generateLogicMasterSubDetail;
    /**
     * The target file and package are both set once, by configure, during construction.
     */
    private File filePackageInfo;
    private String namePackage;
    /**
     * These flags are set by searchFields when an enum field yields a combobox or a number or
     * date-time field yields a range condition. Nothing resets them, so they accumulate across
     * every entity processed by one instance.
     */
    private boolean importArchSearchFieldCombobox;
    private boolean importCondition;

    PackageInfoGenerate(ProcessingEnvironment processingEnvironment, Element element, PelveRiaGenerateLogicCrud generateLogicCrud) {
        this.processingEnvironment = processingEnvironment;
        this.element = element;
        this.generateLogicCrud = generateLogicCrud;
        configure(element, generateLogicCrud.nameSubPackage());
    }

    PackageInfoGenerate(ProcessingEnvironment processingEnvironment, Element element, PelveRiaGenerateLogicMasterDetail generateLogicMasterDetail) {
        this.processingEnvironment = processingEnvironment;
        this.element = element;
        this.generateLogicMasterDetail = generateLogicMasterDetail;
        configure(element, generateLogicMasterDetail.nameSubPackage());
    }

    PackageInfoGenerate(ProcessingEnvironment processingEnvironment, Element element, PelveRiaGenerateLogicMasterSubDetail generateLogicMasterSubDetail) {
        this.processingEnvironment = processingEnvironment;
        this.element = element;
        this.generateLogicMasterSubDetail = generateLogicMasterSubDetail;
        configure(element, generateLogicMasterSubDetail.nameSubPackage());
    }

    void create() {
        // Returns without writing anything when isFileExistsClientOrWeb reports the target file,
        // so an existing package-info is left as it is.
        if (ProcessorUtils.isFileExistsClientOrWeb(filePackageInfo)) {
            return;
        }
        StringBuilder sbPackageInfo = new StringBuilder();
        if (generateLogicCrud != null) {
        	// The annotations are appended before the package line because in package-info.java,
        	// package annotations must precede the package declaration.
        	ProcessorUtils.addCode(sbPackageInfo, searchFields(generateLogicCrud.master().name(), ProcessorUtils.getListFieldForm(generateLogicCrud.master().fields())));
            ProcessorUtils.addCode(sbPackageInfo, columnsDataTable(generateLogicCrud.master().name(), ProcessorUtils.getListFieldForm(generateLogicCrud.master().fields())));
        }
        if (generateLogicMasterDetail != null) {
            ProcessorUtils.addCode(sbPackageInfo, searchFields(generateLogicMasterDetail.master().name(), ProcessorUtils.getListFieldForm(generateLogicMasterDetail.master().fields())));
            ProcessorUtils.addCode(sbPackageInfo, columnsDataTable(generateLogicMasterDetail.master().name(), ProcessorUtils.getListFieldForm(generateLogicMasterDetail.master().fields())));
            // Each detail contributes its own search tab and column table after the master's.
            Arrays.stream(generateLogicMasterDetail.details()).forEach(detail -> {
                ProcessorUtils.addCode(sbPackageInfo, searchFields(detail.name(), ProcessorUtils.getListFieldForm(detail.fields())));
                ProcessorUtils.addCode(sbPackageInfo, columnsDataTable(detail.name(), ProcessorUtils.getListFieldForm(detail.fields())));
            });
        }
        if (generateLogicMasterSubDetail != null) {
            ProcessorUtils.addCode(sbPackageInfo, searchFields(generateLogicMasterSubDetail.master().name(), ProcessorUtils.getListFieldForm(generateLogicMasterSubDetail.master().fields())));
            ProcessorUtils.addCode(sbPackageInfo, columnsDataTable(generateLogicMasterSubDetail.master().name(), ProcessorUtils.getListFieldForm(generateLogicMasterSubDetail.master().fields())));
            Arrays.stream(generateLogicMasterSubDetail.details()).forEach(detail -> {
                ProcessorUtils.addCode(sbPackageInfo, searchFields(detail.name(), ProcessorUtils.getListFieldForm(detail.fields())));
                ProcessorUtils.addCode(sbPackageInfo, columnsDataTable(detail.name(), ProcessorUtils.getListFieldForm(detail.fields())));
                // Sub-details follow their parent detail, so the output order is master, first
                // detail, its sub-details, second detail, and so on.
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
        ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.annotation.PelveRiaColumnsDataTable;");
        ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.core.type.FieldType;");
        ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.annotation.PelveRiaSearchField;");
        // This flag is read only here, after every searchFields call above has run; building the
        // import lines before the annotations would miss it.
        if (importArchSearchFieldCombobox) {
            ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.annotation.PelveRiaSearchFieldCombobox;");
        }
        if (importCondition) {
            ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.util.type.ConditionSearchType;");
        }
        ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.annotation.PelveRiaSearchTab;");

        try {
            // replace collapses each non-overlapping pair of newlines into one, so "\n\n\n"
            // becomes "\n\n". An IOException is logged rather than rethrown, so processing
            // continues without the file.
            FileUtils.save(filePackageInfo, sbPackageInfo.toString().replace("\n\n", "\n"));
            ProcessorUtils.messageNote("PELVERIA Created ==> " + filePackageInfo.getAbsoluteFile(), element);
        } catch (IOException e) {
            LogUtils.generate(e);
        }
    }

    private String searchFields(String name, List<FieldForm> fieldForms) {
        String nameEntity = ProcessorUtils.getNomeEntity(name);
        StringBuilder searchFields = new StringBuilder();
        StringBuilder searchComboFields = new StringBuilder();
        for (FieldForm campoForm : fieldForms.stream().collect(Collectors.toList())) {
            // Entries are sorted by row, then column, so annotations come out in grid order.
            for (SearchFieldForm search : campoForm.getSearch().stream().sorted(
                    Comparator.comparing(SearchFieldForm::getRow).thenComparing(SearchFieldForm::getColumn)).collect(Collectors.toList())) {
                // Enum fields become a combobox whose items name is the attribute plus "s"
                // (attribute color gives fieldItems "colors"). The continue skips the range
                // handling below, so an enum entry never produces a plain search field.
                if (campoForm.getTipo().isEnum()) {
                	importArchSearchFieldCombobox = true;
                    // A span of 0 means unset and falls back to the type's default span; the plain
                    // field below uses the same rule.
                    searchComboFields.append("\t\t@PelveRiaSearchFieldCombobox(field = \"" + campoForm.getAtributo() + "\", label = \"" + campoForm.getBundleCodigoJava() + "\", fieldItems = \""+ campoForm.getAtributo() +"s\", fieldShow = \"description\", row = " + search.getRow() + ", column = " + search.getColumn() + ", span = " + (search.getSpan() == 0 ? campoForm.getTipo().getSpan() : search.getSpan()) + "), \n");
                    continue;
                }
                // Number and date-time fields get a from/to pair: for row 1, column 2, the loop
                // writes a LARGER_EQUAL field at column 2 and a LESS_EQUAL field at column 3.
                // Other types get one field with no condition.
                int quantidade = campoForm.getTipo().isNumber() || campoForm.getTipo().isDateTime() ? 2 : 1;
                for (int indiceAtual = 0; indiceAtual < quantidade; indiceAtual++) {
                    boolean primeiro = indiceAtual == 0;
                    String condition = "";
                    if (quantidade > 1) {
                        if (!campoForm.getSearch().isEmpty() && primeiro) {
                            condition = "condition = ConditionSearchType.LARGER_EQUAL, ";
                        } else if (!campoForm.getSearch().isEmpty() && !primeiro) {
                            condition = "condition = ConditionSearchType.LESS_EQUAL, ";
                        }
                    }
                    // Only a non-empty condition needs the ConditionSearchType import.
                    if (!condition.isEmpty()) {
                    	importCondition = true;
                    }
                    // Each entry ends with a comma; Java accepts a trailing comma in an annotation
                    // array initializer, so the last entry needs no special case.
                    searchFields.append("\t\t@PelveRiaSearchField(field = \"" + campoForm.getAtributo() + "\", label = \"" + campoForm.getBundleCodigoJava() + "\", type = FieldType." + campoForm.getTipo() + ", " + condition + "row = " + search.getRow() + ", column = " + (search.getColumn() + indiceAtual) + ", span = " + (search.getSpan() == 0 ? campoForm.getTipo().getSpan() : search.getSpan()) + "), \n");
                }
            }
        }
        String archSearchField = "@PelveRiaSearchTab(order = 1, classEntity = " + nameEntity + ".class";
        // Each array member is added only when it is non-empty, so an entity with only enum
        // searches gets searchFieldComboboxes but no searchFields.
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
        StringBuilder result = new StringBuilder("@PelveRiaColumnsDataTable(classEntity = " + nameEntity + ".class");
        boolean hasFieldColumn = false;
        for (FieldForm campoForm : fieldForms) {
            for (XhtmlFieldForm xhtml : campoForm.getXhtml()) {
                if (xhtml.isShowDataTableList()) {
                    String nomeAtributo = campoForm.getAtributo();
                    // The builder's own text acts as the first-column marker: the "columns = {"
                    // opener is written only before the first column, and the same test after the
                    // loops decides whether to close the brace.
                    if(!result.toString().contains("PelveRiaColumnDataTable(field")){
                        result.append(",\n\tcolumns = {\n");
                    }
                    // Enum columns point at the nested description property, and a width of 0
                    // falls back to the type's default XHTML width.
                    result.append("\t\t@PelveRiaColumnDataTable(field =\"" + nomeAtributo + (campoForm.getTipo().isEnum() ? ".description" : "") + "\", title = \"" + campoForm.getBundleCodigoJava() + "\", width = " + (xhtml.getWidth() == 0 ? campoForm.getTipo().getWidthXhtml() : xhtml.getWidth()) + ", type = FieldType." + campoForm.getTipo() + "),\n");
                    hasFieldColumn = true;
                }
            }
        }
        if(result.toString().contains("PelveRiaColumnDataTable(field")){
            result.append("\t}");
        }
        result.append(")");

        // hasFieldColumn matches the contains test above, so a non-empty result always has a
        // balanced columns block.
        return hasFieldColumn ? result.toString() : "";
    }

    /**
     * Called by every constructor. The file name is appended directly to the getPathSource string
     * with no separator added, so the file lands inside that folder only if the string ends with
     * one.
     */
    private void configure(Element element, String nameSubPackage) {
        this.namePackage = ProcessorUtils.getPackage(element, nameSubPackage);
        File folder = new File(ProcessorUtils.getPathSource(element, nameSubPackage));
        if (!folder.exists()) {
            // File.mkdir creates only the last directory level, not any missing parents.
            folder.mkdir();
        }
        this.filePackageInfo = new File(ProcessorUtils.getPathSource(element, nameSubPackage) + "package-info.java");
    }
}
