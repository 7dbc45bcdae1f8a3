/*
 * Writes a package-info.java into the web module's package, holding @PelveRiaSearchTab and
 * @PelveRiaColumnsDataTable annotations for the master, each detail and each sub-detail of a
 * PelveRiaGenerateCrud. The constructor resolves the target package and file through configure.
 * generate() then builds every annotation block first, because searchFields and columnsDataTable
 * set the three import flags and fill the imports set as they run. Only after that are the package
 * line and the imports appended, so the annotations come before the package declaration, as a
 * package-info file requires.
 */
package br.com.pelveria.apt.generate;

import br.com.pelveria.apt.type.ModuleType;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaGenerateCrud;
import br.com.pelveria.apt.form.FieldForm;
import br.com.pelveria.apt.form.SearchFieldForm;
import br.com.pelveria.apt.form.XhtmlFieldForm;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.lang.model.element.Element;

public final class PackageInfoCodeGenerate{

    private final Element element;
    private String nameSubPackage;
    private final PelveRiaGenerateCrud generateCrud;
    private File filePackageInfo;
    private String namePackage;
    /**
     * These flags are set while search entries are built; each one decides whether an optional
     * annotation or type import is written.
     */
    private boolean importArchSearchFieldCombobox;
    private boolean importArchSearchFieldLookup;
    private boolean importCondition;


    /**
     * Collects entity imports across all blocks. The HashSet drops duplicates when several blocks
     * name the same entity, but its iteration order, and so the order of these imports, is
     * unspecified.
     */
    private final Set<String> imports = new HashSet<>();

    PackageInfoCodeGenerate(Element element, PelveRiaGenerateCrud generateCrud){
        this.element = element;
        this.generateCrud = generateCrud;
        configure(this.element, generateCrud.nameSubPackage());
    }

    public static void generate(Element element, PelveRiaGenerateCrud generateCrud){
        new PackageInfoCodeGenerate(element, generateCrud).generate();
    }

    private void generate(){
        // Returns before building anything when the file is found, so an existing package-info is
        // not overwritten.
        if(ProcessorUtils.isFileExistsClientOrWebOrWs(filePackageInfo)){
            return;
        }
        var sbPackageInfo = new StringBuilder();
        // The master comes first, then each detail followed by its own sub-details. Each one
        // yields a search tab and, if any column is marked for the list, a data table block.
        ProcessorUtils.addCode(sbPackageInfo, searchFields(generateCrud.master().name(), ProcessorUtils.getListFieldForm(generateCrud.master().fields())));
        ProcessorUtils.addCode(sbPackageInfo, columnsDataTable(generateCrud.master().name(), ProcessorUtils.getListFieldForm(generateCrud.master().fields())));
        Arrays.stream(generateCrud.master().details()).forEach(detail -> {
            ProcessorUtils.addCode(sbPackageInfo, searchFields(detail.name(), ProcessorUtils.getListFieldForm(detail.fields())));
            ProcessorUtils.addCode(sbPackageInfo, columnsDataTable(detail.name(), ProcessorUtils.getListFieldForm(detail.fields())));
            Arrays.stream(detail.subDetails()).forEach(subDetail -> {
                ProcessorUtils.addCode(sbPackageInfo, searchFields(subDetail.name(), ProcessorUtils.getListFieldForm(subDetail.fields())));
                ProcessorUtils.addCode(sbPackageInfo, columnsDataTable(subDetail.name(), ProcessorUtils.getListFieldForm(subDetail.fields())));
            });
        });

        ProcessorUtils.addLineBlank(sbPackageInfo);
        ProcessorUtils.addCode(sbPackageInfo, "package " + namePackage + ";");
        ProcessorUtils.addLineBlank(sbPackageInfo);

        ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.core.annotation.PelveRiaColumnDataTable;");
        ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.core.annotation.PelveRiaColumnsDataTable;");
        ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.core.type.FieldType;");
        ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.core.annotation.PelveRiaSearchField;");
        if (importArchSearchFieldCombobox) {
            ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.core.annotation.PelveRiaSearchFieldCombobox;");
        }
        if (importArchSearchFieldLookup) {
            ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.core.annotation.PelveRiaSearchFieldLookup;");
        }
        if (importCondition) {
            ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.core.type.ConditionSearchType;");
        }
        ProcessorUtils.addCode(sbPackageInfo, "import br.com.pelveria.core.annotation.PelveRiaSearchTab;");

        imports.forEach(i -> ProcessorUtils.addCode(sbPackageInfo, i));

        try {
            // Turns each doubled newline into one, which removes the blank lines added between
            // sections. Three newlines in a row become two, because replace works left to right
            // and does not rescan its output.
            FileUtils.save(filePackageInfo, sbPackageInfo.toString().replace("\n\n", "\n"));
            ProcessorUtils.messageNote("PELVERIA Created ==> " + filePackageInfo.getAbsoluteFile(), element);
        } catch (IOException e) {
            // A write failure is only logged, so annotation processing goes on.
            LogUtils.generate(e);
        }
    }

    private String searchFields(String name, List<FieldForm> fieldForms){
        final String nameEntity = ProcessorUtils.getNomeEntity(name);
        StringBuilder searchFields = new StringBuilder();
        StringBuilder searchComboFields = new StringBuilder();
        StringBuilder searchLookFields = new StringBuilder();

        // The client package mirrors the web one, e.g. "a.web.x" gives "a.client.x". The tab below
        // always names the entity, so it is imported even without search entries.
        imports.add("import " + ModuleType.CLIENT.getNamePackage(element, nameSubPackage) + "." + nameEntity + ";");
        for (FieldForm campoForm : new ArrayList<>(fieldForms)) {
            // Search entries are visited by row and then by column, so the generated entries
            // follow the layout order.
            for (SearchFieldForm search : campoForm.getSearch().stream().sorted(Comparator.comparing(SearchFieldForm::getRow).thenComparing(SearchFieldForm::getColumn)).collect(Collectors.toList())) {

                // An enum field becomes a combobox entry whose items field is the attribute name
                // plus "s"; for example, attribute color gives fieldItems = "colors". A span of 0
                // falls back to the field type's default span.
                if (campoForm.getTipo().isEnum()) {
                    importArchSearchFieldCombobox = true;
                    searchComboFields.append("\t\t@PelveRiaSearchFieldCombobox(field = \"%s\", label = \"%s\", fieldItems = \"%ss\", fieldShow = \"description\", row = %d, column = %d, span = %d), \n".formatted(campoForm.getAtributo(),
                            campoForm.getBundleCodigoJava(), campoForm.getAtributo(), search.getRow(),
                            search.getColumn(), search.getSpan() == 0 ? campoForm.getTipo().getSpan() : search.getSpan()));
                    continue;
                }
                // An entity field becomes a lookup against <Attribute>Entity. That entity's import
                // is derived from the web package by swapping the lower-cased sub-package for the
                // lower-cased attribute. For example, package a.web.sales with sub-package Sales
                // and attribute Customer gives a.web.customer.CustomerEntity. Every occurrence of
                // the sub-package is replaced.
                if (campoForm.getTipo().isEntity()) {
                    importArchSearchFieldLookup = true;
                    final String entityLookup = campoForm.getAtributoPrimeiroLetraMaiusculo();
                    searchLookFields.append("\t\t@PelveRiaSearchFieldLookup(field = \"%s\", label = \"%s\", classEntityLookup = %sEntity.class, row = %d, column = %d, span = %d), \n".formatted(campoForm.getAtributo(),
                            campoForm.getBundleCodigoJava(), entityLookup, search.getRow(),
                            search.getColumn(), search.getSpan() == 0 ? campoForm.getTipo().getSpan() : search.getSpan()));

                    imports.add("import " + namePackage.replace(nameSubPackage.toLowerCase(), entityLookup.toLowerCase()) + "." + entityLookup + "Entity;");
                    continue;
                }
                // Number and date-time fields get a range of two entries: the first with
                // LARGER_EQUAL at the given column, the second with LESS_EQUAL one column to the
                // right. For example, row 1, column 2 gives entries at columns 2 and 3. Other
                // types get one entry with no condition.
                int quantityFieldsBeetwen = (campoForm.getTipo().isNumber() || campoForm.getTipo().isDateTime() ? 2 : 1);
                for (int fieldActual = 0; fieldActual < quantityFieldsBeetwen; fieldActual++) {
                    boolean first = fieldActual == 0;
                    var condition = "";
                    if (quantityFieldsBeetwen > 1) {
                        if (!campoForm.getSearch().isEmpty() && first) {
                            condition = "condition = ConditionSearchType.LARGER_EQUAL, ";
                        } else if (!campoForm.getSearch().isEmpty() && !first) {
                            condition = "condition = ConditionSearchType.LESS_EQUAL, ";
                        }
                    }
                    if (!condition.isEmpty()) {
                        importCondition = true;
                    }
                    // Each entry ends with a comma, which Java accepts after the last element of
                    // an array initializer.
                    searchFields.append("\t\t@PelveRiaSearchField(field = \"%s\", label = \"%s\", type = FieldType.%s, %srow = %d, column = %d, span = %d), \n".formatted(campoForm.getAtributo(),
                            campoForm.getBundleCodigoJava(), campoForm.getTipo(), condition, search.getRow(),
                            (search.getColumn() + fieldActual), search.getSpan() == 0 ? campoForm.getTipo().getSpan() : search.getSpan()));
                }
            }
        }
        var sectionFieldsSearchs = """
                //##################################################################################################################
                //### %s - Configuration of search fields and result fields
                //##################################################################################################################""".formatted(nameEntity);

        // The order is fixed at 1 and the tab always names the entity. Each of the three arrays is
        // added only when it has entries, so a field list without search settings yields a tab
        // with just the class.
        sectionFieldsSearchs += "\n@PelveRiaSearchTab(order = 1, classEntity = " + nameEntity + ".class";

        if (!searchFields.toString().isEmpty()) {
            sectionFieldsSearchs += ",\n\tsearchFields = {\n" + searchFields + "\t}";
        }
        if (!searchComboFields.toString().isEmpty()) {
            sectionFieldsSearchs += ",\n\tsearchFieldComboboxes = {\n" + searchComboFields + "\t}";
        }
        if (!searchLookFields.toString().isEmpty()) {
            sectionFieldsSearchs += ",\n\tsearchFieldLookups = {\n" + searchLookFields + "\t}";
        }
        sectionFieldsSearchs += ")";
        return sectionFieldsSearchs;
    }


    private String columnsDataTable(String name, List<FieldForm> fieldForms){
        final String nomeEntity = ProcessorUtils.getNomeEntity(name);
        var result = new StringBuilder("@PelveRiaColumnsDataTable(classEntity = " + nomeEntity + ".class");
        boolean hasFieldColumn = false;
        for (FieldForm campoForm : fieldForms) {
            for (XhtmlFieldForm xhtml : campoForm.getXhtml()) {
                if(!xhtml.isShowDataTableList()){
                    continue;
                }
                final String nomeAtributo = campoForm.getAtributo();
                // The columns array is opened once, on the first marked column, by checking
                // whether an entry has already been appended.
                if (!result.toString().contains("PelveRiaColumnDataTable(field")) {
                    result.append(",\n\tcolumns = {\n");
                }
                // An enum column points at its description. A width of 0 takes the type's default
                // width, and type ENTITY is written as FieldType NAME.
                result.append("\t\t@PelveRiaColumnDataTable(field =\"%s\", title = \"%s\", width = %d, type = FieldType.%s),\n".formatted(nomeAtributo + (campoForm.getTipo().isEnum() ? ".description" : ""),
                        campoForm.getBundleCodigoJava(), xhtml.getWidth() == 0 ? campoForm.getTipo().getWidthXhtml() : xhtml.getWidth(),
                        campoForm.getTipo().name().replace("ENTITY", "NAME")));
                hasFieldColumn = true;
            }
        }
        if (result.toString().contains("PelveRiaColumnDataTable(field")) {
            result.append("	}");
        }
        result.append(")");
        return hasFieldColumn ? result.toString() : "";
    }

    /**
     * Runs from the constructor, before generate(). It sets namePackage and nameSubPackage, which
     * the import lines read, and picks the target file. mkdir creates only the last folder level,
     * and its result is not checked.
     */
    private void configure(Element element, String nameSubPackage) {
        namePackage = ModuleType.WEB.getNamePackage(element, nameSubPackage);
        this.nameSubPackage = nameSubPackage;
        File folder = ModuleType.WEB.getFolder(element, nameSubPackage);
        if(!folder.exists()){
            folder.mkdir();
        }
        filePackageInfo = new File(folder.getAbsolutePath()+ File.separator+"package-info.java");
    }

}
