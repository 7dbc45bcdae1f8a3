/*
 * Builds the text of a package-info.java for the sub-package that an annotated element's generated
 * code goes into, and saves it only when no such file already exists in the client, web or ws
 * source. Each of the three constructors stores one generate annotation and calls configure, which
 * resolves the package name and target file and makes the folder. Then create walks the master,
 * details and sub-details, asking searchFields and columnsDataTable for one annotation text each.
 * Those helpers set two import flags as a side effect, so create must build every annotation
 * before it writes the import lines.
 */
package br.com.pelveria.apt.generate;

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

/**
 * Writes package-info.java for a generated package. Each entity involved gets a PelveRiaSearchTab
 * and, when any column is shown, a PelveRiaColumnsDataTable on the package. The entities are the
 * master and every detail and sub-detail present.
 */
public final class PackageInfoGenerate {

    private ProcessingEnvironment processingEnvironment;
    private Element element;
    /**
     * Each constructor sets only one of these three and leaves the others null, and create picks
     * its branch by testing each for null.
     */
    private PelveRiaGenerateLogicCrud generateLogicCrud;
    private PelveRiaGenerateLogicMasterDetail generateLogicMasterDetail;
    private PelveRiaGenerateLogicMasterSubDetail generateLogicMasterSubDetail;
    /**
     * Resolved in configure from the sub-package's source path followed by "package-info.java".
     */
    private File filePackageInfo;
    private String namePackage;
    /**
     * Set by searchFields when any enum field in any entity of this run has a search entry; it
     * stays true once set, and create reads it to add the combobox import.
     */
    private boolean importArchSearchFieldCombobox;
    /**
     * Set when a numeric or date-time field gets a range condition, so create adds the
     * ConditionSearchType import.
     */
    private boolean importCondition;

    public PackageInfoGenerate(ProcessingEnvironment processingEnvironment, Element element, PelveRiaGenerateLogicCrud generateLogicCrud) {
        this.processingEnvironment = processingEnvironment;
        this.element = element;
        this.generateLogicCrud = generateLogicCrud;
        // The file path depends on the annotation's sub-package, so configure runs last, after the
        // annotation is stored.
        this.configure(element, generateLogicCrud.nameSubPackage());
    }

    public PackageInfoGenerate(ProcessingEnvironment processingEnvironment, Element element, PelveRiaGenerateLogicMasterDetail generateLogicMasterDetail) {
        this.processingEnvironment = processingEnvironment;
        this.element = element;
        this.generateLogicMasterDetail = generateLogicMasterDetail;
        this.configure(element, generateLogicMasterDetail.nameSubPackage());
    }

    public PackageInfoGenerate(ProcessingEnvironment processingEnvironment, Element element, PelveRiaGenerateLogicMasterSubDetail generateLogicMasterSubDetail) {
        this.processingEnvironment = processingEnvironment;
        this.element = element;
        this.generateLogicMasterSubDetail = generateLogicMasterSubDetail;
        this.configure(element, generateLogicMasterSubDetail.nameSubPackage());
    }

    /**
     * Output order is search tab then column table for each entity: master first, then each
     * detail, each followed by its own sub-details.
     */
    public void create() {
        // An existing file in any of the client, web or ws sources wins, so nothing is built or
        // overwritten.
        if (ProcessorUtils.isFileExistsClientOrWebOrWs(filePackageInfo)) {
            return;
        }

        StringBuilder sbPackageInfo = new StringBuilder();

        if (generateLogicCrud != null) {
            ProcessorUtils.addCode(sbPackageInfo, searchFields(
                    generateLogicCrud.master().name(),
                    ProcessorUtils.getListFieldForm(generateLogicCrud.master().fields())));
            ProcessorUtils.addCode(sbPackageInfo, columnsDataTable(
                    generateLogicCrud.master().name(),
                    ProcessorUtils.getListFieldForm(generateLogicCrud.master().fields())));
        }

        if (generateLogicMasterDetail != null) {
            ProcessorUtils.addCode(sbPackageInfo, searchFields(
                    generateLogicMasterDetail.master().name(),
                    ProcessorUtils.getListFieldForm(generateLogicMasterDetail.master().fields())));
            ProcessorUtils.addCode(sbPackageInfo, columnsDataTable(
                    generateLogicMasterDetail.master().name(),
                    ProcessorUtils.getListFieldForm(generateLogicMasterDetail.master().fields())));

            // Details get the same pair of annotations as the master, in array order; an empty
            // details array adds nothing.
            Arrays.stream(generateLogicMasterDetail.details()).forEach(detail -> {
                ProcessorUtils.addCode(sbPackageInfo, searchFields(
                        detail.name(),
                        ProcessorUtils.getListFieldForm(detail.fields())));
                ProcessorUtils.addCode(sbPackageInfo, columnsDataTable(
                        detail.name(),
                        ProcessorUtils.getListFieldForm(detail.fields())));
            });
        }

        if (generateLogicMasterSubDetail != null) {
            ProcessorUtils.addCode(sbPackageInfo, searchFields(
                    generateLogicMasterSubDetail.master().name(),
                    ProcessorUtils.getListFieldForm(generateLogicMasterSubDetail.master().fields())));
            ProcessorUtils.addCode(sbPackageInfo, columnsDataTable(
                    generateLogicMasterSubDetail.master().name(),
                    ProcessorUtils.getListFieldForm(generateLogicMasterSubDetail.master().fields())));

            Arrays.stream(generateLogicMasterSubDetail.details()).forEach(detail -> {
                ProcessorUtils.addCode(sbPackageInfo, searchFields(
                        detail.name(),
                        ProcessorUtils.getListFieldForm(detail.fields())));
                ProcessorUtils.addCode(sbPackageInfo, columnsDataTable(
                        detail.name(),
                        ProcessorUtils.getListFieldForm(detail.fields())));

                // Sub-details are handled inside their detail's iteration, so they appear right
                // after that detail rather than after all details.
                Arrays.stream(detail.subDetails()).forEach(subDetail -> {
                    ProcessorUtils.addCode(sbPackageInfo, searchFields(
                            subDetail.name(),
                            ProcessorUtils.getListFieldForm(subDetail.fields())));
                    ProcessorUtils.addCode(sbPackageInfo, columnsDataTable(
                            subDetail.name(),
                            ProcessorUtils.getListFieldForm(subDetail.fields())));
                });
            });
        }
        // Package annotations must come before the package clause in package-info.java, which is
        // why the annotations are built first and the package line is appended after them.
        ProcessorUtils.addLineBlank(sbPackageInfo);
        ProcessorUtils.addCode(sbPackageInfo, "package " + namePackage + ";");
        ProcessorUtils.addLineBlank(sbPackageInfo);
        ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.annotation.PelveRiaColumnDataTable;");
        ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.annotation.PelveRiaColumnsDataTable;");
        ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.core.type.FieldType;");
        ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.annotation.PelveRiaSearchField;");
        // Both conditional imports depend on flags set by the searchFields calls above, so moving
        // these lines before those calls would drop needed imports.
        if (importArchSearchFieldCombobox) {
            ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.annotation.PelveRiaSearchFieldCombobox;");
        }
        if (importCondition) {
            ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.util.type.ConditionSearchType;");
        }
        ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.annotation.PelveRiaSearchTab;");
        try {
            // Each "\n\n" pair becomes a single "\n", which closes up the blank gaps. A run of
            // three breaks becomes two.
            FileUtils.save(filePackageInfo, sbPackageInfo.toString().replace("\n\n", "\n"));
            ProcessorUtils.messageNote("PELVERIA Created ==> " + filePackageInfo.getAbsoluteFile(), element);
        } catch (IOException e) {
            // A failed save is only logged; the note message is not issued and the error is not
            // thrown to the caller.
            LogUtils.generate(e);
        }
    }

    private String searchFields(String name, List<FieldForm> fieldForms) {
        String nameEntity = ProcessorUtils.getNomeEntity(name);
        StringBuilder searchFields = new StringBuilder();
        StringBuilder searchComboFields = new StringBuilder();
        // Fields keep their list order; only each field's own search entries are sorted, by row
        // and then by column.
        for (FieldForm campoForm : fieldForms.stream().collect(Collectors.toList())) {
            for (SearchFieldForm search : campoForm.getSearch().stream()
                    .sorted(Comparator.comparing(SearchFieldForm::getRow).thenComparing(SearchFieldForm::getColumn))
                    .collect(Collectors.toList())) {
                // Enum fields take one combobox per search entry. Its items come from the
                // attribute name plus "s", and the "description" property is shown.
                if (campoForm.getTipo().isEnum()) {
                    importArchSearchFieldCombobox = true;
                    searchComboFields.append("\t\t@PelveRiaSearchFieldCombobox(" +
                            "field = \"" + campoForm.getAtributo() + "\", " +
                            "label = \"" + campoForm.getBundleCodigoJava() + "\", " +
                            "fieldItems = \"" + campoForm.getAtributo() + "s\", " +
                            "fieldShow = \"description\", " +
                            "row = " + search.getRow() + ", " +
                            "column = " + search.getColumn() + ", " +
                            "span = " + (search.getSpan() == 0 ? campoForm.getTipo().getSpan() : search.getSpan()) + "), " + "\n");
                } else {
                    // Numbers and date-times get a from/to pair. For example, a date search at row
                    // 1, column 2 yields a LARGER_EQUAL field at column 2 and a LESS_EQUAL field
                    // at column 3; any other type yields one field with no condition.
                    int quantidade = (campoForm.getTipo().isNumber() || campoForm.getTipo().isDateTime() ? 2 : 1);
                    for (int indiceAtual = 0; indiceAtual < quantidade; indiceAtual++) {
                        boolean primeiro = (indiceAtual == 0);
                        String condition = "";
                        if (quantidade > 1) {
                            if (!campoForm.getSearch().isEmpty() && primeiro) {
                                condition = "condition = ConditionSearchType.LARGER_EQUAL, ";
                            } else if (!campoForm.getSearch().isEmpty() && !primeiro) {
                                condition = "condition = ConditionSearchType.LESS_EQUAL, ";
                            }
                        }
                        if (!condition.isEmpty()) {
                            importCondition = true;
                        }
                        // Each entry ends with ", " and a newline; Java allows a trailing comma in
                        // an annotation array initializer, so the last entry needs no special
                        // case. A span of 0 falls back to the field type's default span.
                        searchFields.append("\t\t@PelveRiaSearchField(" +
                                "field = \"" + campoForm.getAtributo() + "\", " +
                                "label = \"" + campoForm.getBundleCodigoJava() + "\", " +
                                "type = FieldType." + campoForm.getTipo() + ", " + condition +
                                "row = " + search.getRow() + ", " +
                                "column = " + (search.getColumn() + indiceAtual) + ", " +
                                "span = " + (search.getSpan() == 0 ? campoForm.getTipo().getSpan() : search.getSpan()) + "), " + "\n");
                    }
                }
            }
        }

        String archSearchField = "@PelveRiaSearchTab(order = 1, classEntity = " + nameEntity + ".class";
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
                    // The columns array is opened only before the first column, and this is found
                    // by searching the text built so far for the entry marker.
                    if (!result.toString().contains("PelveRiaColumnDataTable(field")) {
                        result.append(",\n\tcolumns = {\n");
                    }
                    result.append("\t\t@PelveRiaColumnDataTable(" +
                            "field =\"" + nomeAtributo + (campoForm.getTipo().isEnum() ? ".description" : "") + "\", " +
                            "title = \"" + campoForm.getBundleCodigoJava() + "\", " +
                            "width = " + (xhtml.getWidth() == 0 ? campoForm.getTipo().getWidthXhtml() : xhtml.getWidth()) + ", " +
                            "type = FieldType." + campoForm.getTipo() + "),\n");
                    hasFieldColumn = true;
                }
            }
        }

        // The closing brace is added only when the array was opened, which keeps the braces
        // balanced.
        if (result.toString().contains("PelveRiaColumnDataTable(field")) {
            result.append("\t}");
        }

        result.append(")");

        if (hasFieldColumn) {
            return result.toString();
        } else {
            return "";
        }
    }

    /**
     * Sets namePackage and filePackageInfo, which create relies on. It must run in every
     * constructor before create is called.
     */
    private void configure(Element element, String nameSubPackage) {
        this.namePackage = ProcessorUtils.getPackage(element, nameSubPackage);
        File folder = new File(ProcessorUtils.getPathSource(element, nameSubPackage));
        if (!folder.exists()) {
            // File.mkdir creates only the last directory of the path and returns false without
            // throwing, so the parent directories must already exist.
            folder.mkdir();
        }
        // The source path is joined to the file name by plain string concatenation, with no
        // separator added here.
        this.filePackageInfo = new File(ProcessorUtils.getPathSource(element, nameSubPackage) + "package-info.java");
    }

}
