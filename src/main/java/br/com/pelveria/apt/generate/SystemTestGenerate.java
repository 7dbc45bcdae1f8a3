/*
 * Generates, during annotation processing, two Java sources for browser-testing a CRUD screen: a
 * JUnit test class extending CrudSystemTest and a Selenium page object extending CrudPage. The
 * constructor reads the master's field forms and calls configure, which derives the class names,
 * the target folder and the package. generate then writes the test file and then the page file,
 * and each is skipped if it already exists on disk. The page source is built by appending to one
 * StringBuilder in a fixed order: imports, constructor, @FindBy fields, path getters, then the
 * insert, clone, change, consult and delete actions.
 */
package br.com.pelveria.apt.generate;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaGenerateCrud;
import br.com.pelveria.apt.form.FieldForm;
import br.com.pelveria.core.model.type.ActionCrudType;
import br.com.pelveria.core.type.FieldType;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.lang.model.element.Element;

public final class SystemTestGenerate {

    /**
     * Both target files are set once in configure and only read afterwards; their existence
     * decides whether anything is written.
     */
    private File fileTest;
    private File filePage;
    private String namePackage;
    /**
     * The raw master name as given in the annotation; the fill step capitalises it again through
     * ProcessorUtils when it builds field names.
     */
    private String nome;
    /**
     * Capitalised name used for class names (e.g. "<Name>Page", "<Name>SystemTest") and for every
     * generated webElement field prefix.
     */
    private String nomeSemCaracterEspecial;
    /**
     * Start-lower-case name used for the static page variable in the test and for the .jsf page
     * names and the xhtml folder.
     */
    private String nomeSemCaracterEspecialMinusculo;

    /**
     * Computed once in the constructor and shared by the filter, data-field and fill generators,
     * so all of them see the master fields in the same order.
     */
    private final List<FieldForm> listFieldFormMaster;
    private final Element element;
    private final PelveRiaGenerateCrud generateCrud;

    /**
     * configure must run here because create and every generator read the names and files it sets;
     * it also creates the target folder, so merely constructing this object can create directories
     * even if both files already exist.
     */
    public SystemTestGenerate(Element element, PelveRiaGenerateCrud generateCrud) {
        this.generateCrud = generateCrud;
        this.element = element;
        listFieldFormMaster = ProcessorUtils.getListFieldForm(generateCrud.master().fields());

        this.configure(element, generateCrud.master().name(), generateCrud.nameSubPackage());
    }

    /**
     * Single entry point: one instance per annotated element, used once and discarded.
     */
    public static void generate(Element element, PelveRiaGenerateCrud generateCrud) {
        new SystemTestGenerate(element, generateCrud).create();
    }

    /**
     * The two writes are independent; a failure or skip in saveTest does not stop savePage,
     * because saveTest only logs IOException.
     */
    private void create() {
        this.saveTest();
        this.savePage();
    }

    /**
     * An existing test file is never overwritten, so hand edits to a previously generated test
     * survive later builds.
     */
    private void saveTest() {
        if (this.fileTest.exists()) {
            return;
        }

        StringBuilder sbSystemTest = new StringBuilder();
        ProcessorUtils.addCode(sbSystemTest, "package " + this.namePackage + ";");
        ProcessorUtils.addLineBlank(sbSystemTest);
        ProcessorUtils.addCode(sbSystemTest, "import br.com.pelveria.test.BrowseFactory;");
        ProcessorUtils.addCode(sbSystemTest, "import br.com.pelveria.test.TestUtils;");
        ProcessorUtils.addCode(sbSystemTest, "import br.com.pelveria.test.system.CrudSystemTest;");
        ProcessorUtils.addCode(sbSystemTest, "import org.junit.jupiter.api.AfterAll;");
        ProcessorUtils.addCode(sbSystemTest, "import org.junit.jupiter.api.BeforeAll;");
        ProcessorUtils.addCode(sbSystemTest, "import org.openqa.selenium.WebDriver;");
        ProcessorUtils.addCode(sbSystemTest, "import org.openqa.selenium.support.PageFactory;");
        ProcessorUtils.addLineBlank(sbSystemTest);
        ProcessorUtils.addCode(sbSystemTest, "public class " + this.nomeSemCaracterEspecial + "SystemTest extends CrudSystemTest<" + this.nomeSemCaracterEspecial + "Page> {");
        ProcessorUtils.addLineBlank(sbSystemTest);
        // The generated test holds the driver and page in static finals filled by a static
        // initializer, so one browser instance and one page object serve every test in the class.
        ProcessorUtils.addCode(sbSystemTest, "\tprivate static final WebDriver driver;");
        ProcessorUtils.addCode(sbSystemTest, "\tprivate static final " + this.nomeSemCaracterEspecial + "Page " + this.nomeSemCaracterEspecialMinusculo + "Page;");
        ProcessorUtils.addLineBlank(sbSystemTest);
        ProcessorUtils.addCode(sbSystemTest, "\tstatic {");
        ProcessorUtils.addCode(sbSystemTest, "\t\tdriver = BrowseFactory.getFirefoxDriver();");
        ProcessorUtils.addCode(sbSystemTest, "\t\t" + this.nomeSemCaracterEspecialMinusculo + "Page = PageFactory.initElements(driver, " + this.nomeSemCaracterEspecial + "Page.class);");
        ProcessorUtils.addCode(sbSystemTest, "\t}");
        ProcessorUtils.addLineBlank(sbSystemTest);
        ProcessorUtils.addCode(sbSystemTest, "\t@Override");
        ProcessorUtils.addCode(sbSystemTest, "\tpublic " + this.nomeSemCaracterEspecial + "Page getPage() {");
        ProcessorUtils.addCode(sbSystemTest, "\t\treturn " + this.nomeSemCaracterEspecialMinusculo + "Page;");
        ProcessorUtils.addCode(sbSystemTest, "\t}");
        ProcessorUtils.addLineBlank(sbSystemTest);
        ProcessorUtils.addCode(sbSystemTest, "\t@BeforeAll");
        ProcessorUtils.addCode(sbSystemTest, "\tpublic static void beforeAll() {");
        ProcessorUtils.addCode(sbSystemTest, "\t\tTestUtils.login(driver, \"" + this.getUrlApplication() + "/paginas/login/login.jsf?multiTenantId=1&systemTest=S\", \"login\", \"senha\");");
        ProcessorUtils.addCode(sbSystemTest, "\t}");
        ProcessorUtils.addLineBlank(sbSystemTest);
        ProcessorUtils.addCode(sbSystemTest, "\t@AfterAll");
        ProcessorUtils.addCode(sbSystemTest, "\tpublic static void afterClass() {");
        ProcessorUtils.addCode(sbSystemTest, "\t\tTestUtils.logout(driver);");
        ProcessorUtils.addCode(sbSystemTest, "\t}");
        ProcessorUtils.addCode(sbSystemTest, "}");

        try {
            FileUtils.save(this.fileTest, sbSystemTest.toString());
            ProcessorUtils.messageNote("PELVERIA Created ==> " + this.fileTest.getAbsoluteFile(), this.element);
        } catch (IOException e) {
            LogUtils.generate(e);
        }
    }

    private void savePage() {
        if (this.filePage.exists()) {
            return;
        }
        StringBuilder sbPage = new StringBuilder();
        ProcessorUtils.addCode(sbPage, "package " + this.namePackage + ";");
        ProcessorUtils.addLineBlank(sbPage);
        this.addImportsPage(sbPage);

        ProcessorUtils.addLineBlank(sbPage);
        ProcessorUtils.addCode(sbPage, "public class " + this.nomeSemCaracterEspecial + "Page extends CrudPage {");
        ProcessorUtils.addLineBlank(sbPage);

        this.addMethodConstruct(sbPage);
        this.addInjectWebComponentFilter(sbPage);
        this.addInjectWebComponentData(sbPage);
        this.addInjectWebComponentTabDetail(sbPage);
        this.addInjectWebComponentTabSubDetail(sbPage);
        this.addMethodGetFolderXhtml(sbPage);
        this.addMethodGetPageList(sbPage);
        this.addMethodGetPageData(sbPage);
        this.addMethodActionInsert(sbPage);
        this.addMethodActionClone(sbPage);
        this.addMethodActionChange(sbPage);
        this.addMethodActionConsult(sbPage);
        this.addMethodActionDelete(sbPage);

        ProcessorUtils.addCode(sbPage, "}");

        try {
            FileUtils.save(this.filePage, sbPage.toString());
            ProcessorUtils.messageNote("Create Page Class ==> " + this.filePage.getAbsoluteFile(), this.element);
        } catch (IOException e) {
            LogUtils.generate(e);
        }
    }

    /**
     * The generated test creates the page through PageFactory.initElements(driver,
     * <Name>Page.class), which relies on this WebDriver constructor; it forwards the driver to
     * CrudPage.
     */
    private void addMethodConstruct(StringBuilder sbPage) {
        ProcessorUtils.addCode(sbPage, "\tpublic " + this.nomeSemCaracterEspecial + "Page(WebDriver driver) {");
        ProcessorUtils.addCode(sbPage, "\t\tsuper(driver);");
        ProcessorUtils.addCode(sbPage, "\t}");
        ProcessorUtils.addLineBlank(sbPage);
    }

    /**
     * Emitted last, so unlike the other members it adds no trailing blank line before the closing
     * brace. generateCrud is already dereferenced in the constructor, so it is non-null here and
     * the emitted call always ends with ", true"; the same reasoning means the scrollBottomPage
     * lines in the other actions are always emitted.
     */
    private void addMethodActionDelete(StringBuilder sbPage) {
        ProcessorUtils.addCode(sbPage, "\t@Override");
        ProcessorUtils.addCode(sbPage, "\tpublic void actionDelete() {");
        ProcessorUtils.addCode(sbPage, "\t\tgoDeleteDataInsertAndDataChange(" + this.getWebElementFilterString() + ", FieldType." + this.getWebElementFilterFieldForm().getTipo().name() + (this.generateCrud == null ? "" : ", true") + ");");
        ProcessorUtils.addCode(sbPage, "\t}");
    }

    /**
     * Consult locates the record with the FieldType change-test value of the filter field, which
     * is the value the change action types into that field when it is a mandatory text-like field.
     */
    private void addMethodActionConsult(StringBuilder sbPage) {
        ProcessorUtils.addCode(sbPage, "\t@Override");
        ProcessorUtils.addCode(sbPage, "\tpublic void actionConsult() {");
        this.addCodeGoPageListFilterChange(sbPage);
        ProcessorUtils.addCode(sbPage, "\t\tclickListActionConsult();");
        ProcessorUtils.addCode(sbPage, "\t\twaitForPageData();");
        if (this.generateCrud != null) {
            ProcessorUtils.addCode(sbPage, "\t\tscrollBottomPage();");
        }
        ProcessorUtils.addCode(sbPage, "\t\tclickMasterReturn();");
        ProcessorUtils.addCode(sbPage, "\t}");
        ProcessorUtils.addLineBlank(sbPage);
    }

    /**
     * Change filters by the clone-test value and then refills master fields with change values, so
     * the actions form a chain: insert writes insert values, clone finds them and writes clone
     * values, change finds those and writes change values.
     */
    private void addMethodActionChange(StringBuilder sbPage) {
        ProcessorUtils.addCode(sbPage, "\t@Override");
        ProcessorUtils.addCode(sbPage, "\tpublic void actionChange() {");
        this.addCodeGoPageListFilterClone(sbPage);
        ProcessorUtils.addCode(sbPage, "\t\tclickListActionChange();");
        this.addClickClearSendkeysChange(sbPage);
        if (this.generateCrud != null) {
            ProcessorUtils.addCode(sbPage, "\t\tscrollBottomPage();");
        }
        ProcessorUtils.addCode(sbPage, "\t\tclickMasterSave();");
        ProcessorUtils.addCode(sbPage, "\t\twaitForMessageSuccess();");
        ProcessorUtils.addCode(sbPage, "\t}");
        ProcessorUtils.addLineBlank(sbPage);
    }

    /**
     * Clone finds the record with the insert-test value, opens the clone action and refills
     * mandatory master fields with clone values before saving.
     */
    private void addMethodActionClone(StringBuilder sbPage) {
        ProcessorUtils.addCode(sbPage, "\t@Override");
        ProcessorUtils.addCode(sbPage, "\tpublic void actionClone() {");
        this.addCodeGoPageListFilterInsert(sbPage);
        ProcessorUtils.addCode(sbPage, "\t\tclickListActionClone();");
        this.addClickClearSendkeysClone(sbPage);
        if (this.generateCrud != null) {
            ProcessorUtils.addCode(sbPage, "\t\tscrollBottomPage();");
        }
        ProcessorUtils.addCode(sbPage, "\t\tclickMasterSave();");
        ProcessorUtils.addCode(sbPage, "\t\twaitForMessageSuccess();");

        ProcessorUtils.addCode(sbPage, "\t}");
        ProcessorUtils.addLineBlank(sbPage);
    }

    /**
     * Insert is the only action that starts from the list URL without filtering and the only one
     * that also fills details and sub-details.
     */
    private void addMethodActionInsert(StringBuilder sbPage) {
        ProcessorUtils.addCode(sbPage, "\t@Override");
        ProcessorUtils.addCode(sbPage, "\tpublic void actionInsert() {");
        ProcessorUtils.addCode(sbPage, "\t\tgoPageListFromUrl();");
        ProcessorUtils.addCode(sbPage, "\t\tclickListActionInsert();");
        this.addClickClearSendkeysInsert(sbPage);
        if (this.generateCrud != null) {
            ProcessorUtils.addCode(sbPage, "\t\tscrollBottomPage();");
        }
        ProcessorUtils.addCode(sbPage, "\t\tclickMasterSave();");
        ProcessorUtils.addCode(sbPage, "\t\twaitForMessageSuccess();");
        ProcessorUtils.addCode(sbPage, "\t}");
        ProcessorUtils.addLineBlank(sbPage);
    }

    private void addMethodGetPageData(StringBuilder sbPage) {
        ProcessorUtils.addCode(sbPage, "\t@Override");
        ProcessorUtils.addCode(sbPage, "\tprotected String getPageData() {");
        // Example: a start-lower-case name "orderItem" yields "orderItemData.jsf" here and
        // "orderItemList.jsf" from getPageList.
        ProcessorUtils.addCode(sbPage, "\t\treturn \"" + this.nomeSemCaracterEspecialMinusculo + "Data.jsf\";");
        ProcessorUtils.addCode(sbPage, "\t}");
        ProcessorUtils.addLineBlank(sbPage);
    }

    private void addMethodGetFolderXhtml(StringBuilder sbPage) {
        ProcessorUtils.addCode(sbPage, "\t@Override");
        ProcessorUtils.addCode(sbPage, "\tprotected String getFolderXhtml() {");
        // The folder is the start-lower-case name fully lowercased, so "orderItem" becomes
        // "orderitem" while the .jsf names keep the inner capital.
        ProcessorUtils.addCode(sbPage, "\t\treturn \"" + this.nomeSemCaracterEspecialMinusculo.toLowerCase() + "\";");
        ProcessorUtils.addCode(sbPage, "\t}");
        ProcessorUtils.addLineBlank(sbPage);
    }

    private void addMethodGetPageList(StringBuilder sbPage) {
        ProcessorUtils.addCode(sbPage, "\t@Override");
        ProcessorUtils.addCode(sbPage, "\tprotected String getPageList() {");
        ProcessorUtils.addCode(sbPage, "\t\treturn \"" + this.nomeSemCaracterEspecialMinusculo + "List.jsf\";");
        ProcessorUtils.addCode(sbPage, "\t}");
        ProcessorUtils.addLineBlank(sbPage);
    }

    /**
     * Fixed Selenium and CrudPage imports come first; FieldType is always imported because the
     * action and fill lines reference FieldType constants.
     */
    private void addImportsPage(StringBuilder sbPage) {
        ProcessorUtils.addCode(sbPage, "import br.com.pelveria.test.page.CrudPage;");
        ProcessorUtils.addCode(sbPage, "import br.com.pelveria.core.type.FieldType;");
        ProcessorUtils.addCode(sbPage, "import org.openqa.selenium.WebDriver;");
        ProcessorUtils.addCode(sbPage, "import org.openqa.selenium.WebElement;");
        ProcessorUtils.addCode(sbPage, "import org.openqa.selenium.support.FindBy;");
        ProcessorUtils.addCode(sbPage, "import org.openqa.selenium.support.How;");
        // Each enum field of the master, its details and their sub-details imports "<Attribute>Type"
        // from the package with every "test" replaced by "client". Example: "app.test.order" with
        // attribute "status" imports "app.client.order.StatusType".
        List<FieldForm> fieldForms = new ArrayList<>(this.listFieldFormMaster);
        // Detail and sub-detail fields are appended to the copy, so listFieldFormMaster itself
        // stays master-only. Each enum field yields its own import line, so the same attribute
        // name at two levels produces a repeated import of the same type.
        Arrays.stream(this.generateCrud.master().details()).forEach(detail -> {
            fieldForms.addAll(ProcessorUtils.getListFieldForm(detail.fields()));
            Arrays.stream(detail.subDetails()).forEach(subDetail -> fieldForms.addAll(ProcessorUtils.getListFieldForm(subDetail.fields())));
        });
        fieldForms.stream().
                filter(f -> f.getTipo().isEnum()).
                forEach(f -> ProcessorUtils.addCode(sbPage,
                        "import " + this.namePackage.replace("test", "client").
                                concat(".").
                                concat(f.getAtributoPrimeiroLetraMaiusculo().
                                        concat("Type;"))));
    }

    /**
     * The three filter generators differ only in which test value they pass: insert for clone,
     * clone for change, change for consult.
     */
    private void addCodeGoPageListFilterInsert(StringBuilder sbPage) {
        FieldForm fieldForm = this.getWebElementFilterFieldForm();
        ProcessorUtils.addCode(sbPage, "\t\tgoPageListAndFilter(" + this.getWebElementFilterString() + ", FieldType." + fieldForm.getTipo().name() + ".getValueInsertTest());");
    }

    private void addCodeGoPageListFilterClone(StringBuilder sbPage) {
        FieldForm fieldForm = this.getWebElementFilterFieldForm();
        ProcessorUtils.addCode(sbPage, "\t\tgoPageListAndFilter(" + this.getWebElementFilterString() + ", FieldType." + fieldForm.getTipo().name() + ".getValueCloneTest());");
    }

    private void addCodeGoPageListFilterChange(StringBuilder sbPage) {
        FieldForm fieldForm = this.getWebElementFilterFieldForm();
        ProcessorUtils.addCode(sbPage, "\t\tgoPageListAndFilter(" + this.getWebElementFilterString() + ", FieldType." + fieldForm.getTipo().name() + ".getValueChangeTest());");
    }

    /**
     * Picks the first master field, in declaration order, whose search is non-empty. If no master
     * field has a search, Optional.get throws NoSuchElementException and the page generation fails
     * at the first action that needs the filter.
     */
    private FieldForm getWebElementFilterFieldForm() {
        return this.listFieldFormMaster.
            stream().
            filter(f -> !f.getSearch().isEmpty()).
            findFirst().
            get();
    }

    /**
     * Must match the field name declared by addInjectWebComponentFilter; with capitalised name
     * "Customer" and capitalised attribute "Name" both produce
     * "webElementCustomerNameFilterSearch".
     */
    private String getWebElementFilterString() {
        return "webElement" + this.nomeSemCaracterEspecial
                + this.getWebElementFilterFieldForm().getAtributoPrimeiroLetraMaiusculo() + "FilterSearch";
    }

	/**
	 * Every master field with a search gets a filter field, but only the first one is used by the
	 * actions. The xpath matches by id substring on "filterSearch" plus the attribute as given,
	 * not capitalised.
	 */
	private void addInjectWebComponentFilter(StringBuilder sbPage) {
        this.listFieldFormMaster.stream().filter(f -> !f.getSearch().isEmpty()).forEach(fieldForm -> {
            ProcessorUtils.addCode(sbPage, "\t@FindBy(how = How.XPATH, xpath = \"//input[contains(@id, 'filterSearch" + fieldForm.getAtributo() + "')]\")");
            ProcessorUtils.addCode(sbPage, "\tprivate WebElement webElement" + this.nomeSemCaracterEspecial + fieldForm.getAtributoPrimeiroLetraMaiusculo() + "FilterSearch;");
            ProcessorUtils.addLineBlank(sbPage);
        });
    }

    /**
     * Only mandatory fields get a locator, matching addCodeFillWebComponent, which also skips
     * non-mandatory fields. Enum and boolean fields are found by their wrapping div, ADDRESS by
     * the zipCode input inside its div, MEMO_RICH by the .ql-editor element inside its div, and
     * every other type by an input whose id contains the generated id.
     */
    private void addInjectWebComponentDataListFormField(StringBuilder sbPage, String name, String dataDetail, List<FieldForm> fieldForms) {
        fieldForms.stream().filter(FieldForm::isObrigatorio).forEach(fieldForm -> {
            if (fieldForm.getTipo().isEnum() || fieldForm.getTipo().equals(FieldType.BOOLEAN)) {
                ProcessorUtils.addCode(sbPage, "\t@FindBy(how = How.XPATH, xpath = \"//div[contains(@id, '" + fieldForm.getGenerateId(name, dataDetail) + "')]\")");
            } else {
                if (fieldForm.getTipo().equals(FieldType.ADDRESS)) {
                    ProcessorUtils.addCode(sbPage, "\t@FindBy(how = How.CSS, css = \"div[id *= '" + fieldForm.getGenerateId(name, dataDetail) + "'] input[id *= 'zipCode']\")");
                } else if (fieldForm.getTipo().equals(FieldType.MEMO_RICH)) {
                    ProcessorUtils.addCode(sbPage, "\t@FindBy(how = How.CSS, css = \"div[id *= '" + fieldForm.getGenerateId(name, dataDetail) + "'] .ql-editor\")");
                } else {
                    // Types other than ADDRESS whose isAddress is true still target the zip-code
                    // input by appending ":zipCode" to the id.
                    ProcessorUtils.addCode(sbPage, "\t@FindBy(how = How.XPATH, xpath = \"//input[contains(@id, '" + fieldForm.getGenerateId(name, dataDetail) + (fieldForm.getTipo().isAddress() ? ":zipCode" : "") + "')]\")");
                }
            }

            // The field name is the generated id minus its first two characters; the fill step
            // refers to it as webElement plus the capitalised name plus the capitalised attribute,
            // so the two must come out the same for the generated page to compile.
            ProcessorUtils.addCode(sbPage, "\tprivate WebElement webElement" + fieldForm.getGenerateId(name, dataDetail).substring(2) + ";");
            ProcessorUtils.addLineBlank(sbPage);
        });
    }

    /**
     * One tab locator per detail, named webElementInsert plus the start-lower-case detail name;
     * insert scrolls to it before clicking the detail's insert action.
     */
    private void addInjectWebComponentTabDetail(StringBuilder sbPage) {
        Arrays.stream(this.generateCrud.master().details()).
                forEach(detail -> {
                    ProcessorUtils.addCode(sbPage, "\t@FindBy(how = How.XPATH, xpath = \"//a[contains(@href, 'tab" + ProcessorUtils.getNameWithoutCharEspecialCapitalize(detail.name()) + "')]/span/input\")");
                    ProcessorUtils.addCode(sbPage, "\tprivate WebElement webElementInsert" + ProcessorUtils.getNameWithoutCharEspecialStartLowerCase(detail.name()) + ";");
                    ProcessorUtils.addLineBlank(sbPage);
                });
    }

    /**
     * Sub-detail tabs use the same naming but a shorter xpath, with the input directly under the
     * anchor instead of under a span.
     */
    private void addInjectWebComponentTabSubDetail(StringBuilder sbPage) {
        Arrays.stream(this.generateCrud.master().details()).
                forEach(detail -> Arrays.stream(detail.subDetails()).forEach(subDetail -> {
                    ProcessorUtils.addCode(sbPage, "\t@FindBy(how = How.XPATH, xpath = \"//a[contains(@href, 'tab" + ProcessorUtils.getNameWithoutCharEspecialCapitalize(subDetail.name()) + "')]/input\")");
                    ProcessorUtils.addCode(sbPage, "\tprivate WebElement webElementInsert" + ProcessorUtils.getNameWithoutCharEspecialStartLowerCase(subDetail.name()) + ";");
                    ProcessorUtils.addLineBlank(sbPage);
                }));
    }

	/**
	 * All three levels pass the master's capitalised name as name; details and sub-details are
	 * told apart only by the dataDetail argument, which is empty for the master.
	 */
	private void addInjectWebComponentData(StringBuilder sbPage) {

        this.addInjectWebComponentDataListFormField(sbPage, this.nomeSemCaracterEspecial, "", this.listFieldFormMaster);

        Arrays.stream(this.generateCrud.master().details()).
                forEach(detail -> this.addInjectWebComponentDataListFormField(sbPage, this.nomeSemCaracterEspecial, ProcessorUtils.getNameWithoutCharEspecialStartLowerCase(detail.name()), ProcessorUtils.getListFieldForm(detail.fields())));

        Arrays.stream(this.generateCrud.master().details()).
                forEach(detail -> Arrays.stream(detail.subDetails()).forEach(subDetail -> {
                    this.addInjectWebComponentDataListFormField(sbPage, this.nomeSemCaracterEspecial, ProcessorUtils.getNameWithoutCharEspecialStartLowerCase(subDetail.name()), ProcessorUtils.getListFieldForm(subDetail.fields()));
                }));
    }

    /**
     * Master fields are filled first. Then, for each detail, the generated code scrolls to its
     * tab, opens its insert, fills its mandatory fields and processes every sub-detail of it, each
     * saved with clickDetailSave before the detail's own clickDetailSave.
     */
    private void addClickClearSendkeysInsert(StringBuilder sbPage) {
        this.listFieldFormMaster.forEach(fieldForm -> this.addCodeFillWebComponentInsert(sbPage, this.nome, fieldForm));

        for (PelveRiaGenerateCrud.Detail detail : Arrays.stream(this.generateCrud.master().details()).collect(Collectors.toList())) {
            String nomeSemCaracterEspecialDetailStartLowerCase = ProcessorUtils.getNameWithoutCharEspecialStartLowerCase(detail.name());
            String nomeSemCaracterEspecialDetailCapitalize = ProcessorUtils.getNameWithoutCharEspecialCapitalize(detail.name());

            ProcessorUtils.addCode(sbPage, "\t\tscrollTo(webElementInsert" + nomeSemCaracterEspecialDetailStartLowerCase + ");");
            ProcessorUtils.addCode(sbPage, "\t\tclickDetailActionInsert(\"tab" + nomeSemCaracterEspecialDetailCapitalize + "\");");

            // Detail fields are filled using the detail's start-lower-case name, so their element
            // names come from the detail name rather than the master name.
            ProcessorUtils.getListFieldForm(detail.fields()).forEach(fieldForm -> this.addCodeFillWebComponentInsert(sbPage, nomeSemCaracterEspecialDetailStartLowerCase, fieldForm));

            for (PelveRiaGenerateCrud.SubDetail subDetail : Arrays.stream(detail.subDetails()).collect(Collectors.toList())) {

                String nomeSemCaracterEspecialSubDetailStartLowerCase = ProcessorUtils.getNameWithoutCharEspecialStartLowerCase(subDetail.name());
                String nomeSemCaracterEspecialSubDetailCapitalize = ProcessorUtils.getNameWithoutCharEspecialCapitalize(subDetail.name());

                ProcessorUtils.addCode(sbPage, "\t\tscrollTo(webElementInsert" + nomeSemCaracterEspecialSubDetailStartLowerCase + ");");
                ProcessorUtils.addCode(sbPage, "\t\tclickDetailActionInsert(\"tab" + nomeSemCaracterEspecialSubDetailCapitalize + "\");");
                ProcessorUtils.getListFieldForm(subDetail.fields()).
                        forEach(fieldForm -> this.addCodeFillWebComponentInsert(sbPage, nomeSemCaracterEspecialSubDetailStartLowerCase, fieldForm));
                ProcessorUtils.addCode(sbPage, "\t\tclickDetailSave();");
            }
            ProcessorUtils.addCode(sbPage, "\t\tclickDetailSave();");
        }
    }

	/**
	 * Clone and change refill only master fields; details and sub-details are not touched by these
	 * actions.
	 */
	private void addClickClearSendkeysClone(StringBuilder sbPage) {
        this.listFieldFormMaster.forEach(fieldForm -> this.addCodeFillWebComponentClone(sbPage, this.nome, fieldForm));
    }

	private void addClickClearSendkeysChange(StringBuilder sbPage) {
        this.listFieldFormMaster.forEach(fieldForm -> this.addCodeFillWebComponentChange(sbPage, this.nome, fieldForm));
    }

    /**
     * Example of the folder rewrite: ".../shop-client/src/test/java/app/client/order" becomes
     * ".../shop-web/src/test/java/app/test/order", and package "app.client.order" becomes
     * "app.test.order". The package rewrite needs ".client." with dots on both sides, so a package
     * ending in ".client" is left as is.
     */
    private void configure(final Element element, final String name, final String nameSubPackage) {
        this.nome = name;
        this.nomeSemCaracterEspecial = ProcessorUtils.getNameWithoutCharEspecialCapitalize(name);
        this.nomeSemCaracterEspecialMinusculo = ProcessorUtils.getNameWithoutCharEspecialStartLowerCase(name);
        // Both the module suffix and the "client" folder segment are rewritten so the generated
        // tests land in the web module's test tree.
        File folder = new File(ProcessorUtils.getPathTest(element, nameSubPackage).
                replace("-client", "-web").
                replace(File.separator + "client" + File.separator, File.separator + "test" + File.separator));

        if (!folder.exists()) {
            folder.mkdirs();
        }
        this.fileTest = new File(folder.getAbsolutePath() + File.separator + this.nomeSemCaracterEspecial + "SystemTest.java");
        this.filePage = new File(folder.getAbsolutePath() + File.separator + this.nomeSemCaracterEspecial + "Page.java");
        this.namePackage = ProcessorUtils.getPackage(element, nameSubPackage).replace(".client.", ".test.");
    }

    private String getUrlApplication() {
        // the application context is the module folder name before "-web" or "-client"
        String context = this.filePage.getAbsolutePath();
        if (context.contains("-web")) {
            context = context.substring(0, context.indexOf("-web"));
        } else if (context.contains("-client")) {
            context = context.substring(0, context.indexOf("-client"));
        } else {
            context = "";
        }
        if (!context.isEmpty()) {
            context = context.substring(context.lastIndexOf(File.separator) + 1);
        }
        if (context.isEmpty()) {
            context = "myapp";
        }
        context = context.replace("\\", "/");

        return "http://localhost:8080/" + context;
    }

	private void addCodeFillWebComponentInsert(StringBuilder sbPage, String name, FieldForm fieldForm) {
        this.addCodeFillWebComponent(sbPage, name, fieldForm, ActionCrudType.INSERT);
    }

	private void addCodeFillWebComponentClone(StringBuilder sbPage, String name, FieldForm fieldForm) {
        this.addCodeFillWebComponent(sbPage, name, fieldForm, ActionCrudType.CLONE);
    }

	private void addCodeFillWebComponentChange(StringBuilder sbPage, String name, FieldForm fieldForm) {
        this.addCodeFillWebComponent(sbPage, name, fieldForm, ActionCrudType.CHANGE);
    }

    /**
     * The action name becomes the getter suffix by capitalising only its first letter: INSERT
     * gives "Insert", so the emitted getter is getValueInsertTest(). Non-mandatory fields are
     * skipped because no locator was generated for them.
     */
    private void addCodeFillWebComponent(StringBuilder sbPage, String name, FieldForm fieldForm, ActionCrudType actionCrudType) {
        if (!fieldForm.isObrigatorio()) {
            return;
        }
        String nameNoCharEspecial = ProcessorUtils.getNameWithoutCharEspecialCapitalize(name);
        String action = actionCrudType.name().substring(0, 1).concat(actionCrudType.name().substring(1).toLowerCase());
        if (fieldForm.getTipo().isEnum()) {
            // Enum fields pick SAMPLE1 for insert and change and SAMPLE2 otherwise, so a clone
            // selects a different constant than the insert it copies; the "<Attribute>Type" name
            // relies on the import added by addImportsPage.
            ProcessorUtils.addCode(sbPage, "\t\tclickSelect(webElement" + nameNoCharEspecial + fieldForm.getAtributoPrimeiroLetraMaiusculo() + ", " + fieldForm.getAtributoPrimeiroLetraMaiusculo() + "Type.SAMPLE" + (actionCrudType.isInsert() || actionCrudType.isChange() ? "1" : "2") + ".name());");
        } else if (fieldForm.getTipo().equals(FieldType.BOOLEAN)) {
            // Booleans are only clicked once, so the resulting state depends on the checkbox's
            // initial value rather than on the action.
            ProcessorUtils.addCode(sbPage, "\t\tclick(webElement" + nameNoCharEspecial + fieldForm.getAtributoPrimeiroLetraMaiusculo() + ");");
        } else if (FieldType.BINARY.equals(fieldForm.getTipo())) {
            ProcessorUtils.addCode(sbPage, "\t\tfileUploadPdfFake(webElement" + nameNoCharEspecial + fieldForm.getAtributoPrimeiroLetraMaiusculo() + ");");
        } else {
            // Example: mandatory ADDRESS attribute "address" on "Customer" for CHANGE emits
            // "clickClearSendKeys(webElementCustomerAddress,
            // FieldType.ADDRESS.getValueChangeTest());" followed by the AJAX wait below.
            ProcessorUtils.addCode(sbPage, "\t\tclickClearSendKeys(webElement" + nameNoCharEspecial + fieldForm.getAtributoPrimeiroLetraMaiusculo() + ", FieldType." + fieldForm.getTipo().name() + ".getValue" + action + "Test());");
        }

        // Only the exact ADDRESS type gets the wait after typing; other types, including others
        // whose isAddress is true, get none.
        if (fieldForm.getTipo() == FieldType.ADDRESS) {
            ProcessorUtils.addCode(sbPage, "\t\twaitForAjaxProcess();");
        }
    }
}
