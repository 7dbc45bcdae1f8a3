/*
 * Generates, during annotation processing, a Selenium system test class and its page-object class
 * for a CRUD screen described by one of three generation annotations. A constructor stores the
 * annotation and the master field list, then configure derives the names, target folder, file
 * paths and package. Afterwards create writes the test source and then the page source. Which
 * annotation field is non-null decides the extra output: tabs, fields and insert steps for details
 * and sub-details, or the scroll steps and delete flag that only the plain CRUD form gets.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.annotation.PelveRiaGenerateDetail;
import br.com.pelveria.annotation.PelveRiaGenerateDetailSubDetail;
import br.com.pelveria.annotation.PelveRiaGenerateLogicCrud;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterDetail;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterSubDetail;
import br.com.pelveria.annotation.PelveRiaGenerateSubDetail;
import br.com.pelveria.apt.form.FieldForm;
import br.com.pelveria.core.model.type.ActionCrudType;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.type.FieldType;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.processing.ProcessingEnvironment;
import javax.lang.model.element.Element;

public final class SystemTestGenerate {

	/**
	 * Target of the generated test class; set by configure and checked before writing so that an
	 * existing file is kept.
	 */
	private File fileTest;
	/**
	 * Target of the generated page class; its absolute path also feeds getUrlApplication, which
	 * saveTest calls, so configure has to set it before create runs.
	 */
	private File filePage;
	/**
	 * Package of both generated classes, taken from the element with any .client. segment turned
	 * into .web. to match the folder swap in configure.
	 */
	private String namePackage;
	/**
	 * Annotation name as written; master fill steps pass it on, and addCodeFillWebComponent strips
	 * it with getNameNoCharEspecial.
	 */
	private String nome;
	private String nomeSemCaracterEspecial;
	private String nomeSemCaracterEspecialMinusculo;
	/**
	 * Master fields of whichever annotation was given; they are the source of the filter,
	 * data-field and fill code.
	 */
	private List<FieldForm> listFieldFormMaster;
	private ProcessingEnvironment processingEnvironment;
	private Element element;

	/**
	 * Each constructor sets exactly one of these three; the other two stay null, and the generator
	 * branches on which one is non-null.
	 */
	private PelveRiaGenerateLogicCrud generateLogicCrud;
	private PelveRiaGenerateLogicMasterDetail generateLogicMasterDetail;
	private PelveRiaGenerateLogicMasterSubDetail generateLogicMasterSubDetail;

	/**
	 * Plain CRUD form: only master fields are used, and only this form adds scrollBottomPage steps
	 * and the extra true argument in actionDelete.
	 */
	public SystemTestGenerate(ProcessingEnvironment processingEnvironment, Element element,
					   PelveRiaGenerateLogicCrud generateLogicCrud) {
		this.generateLogicCrud = generateLogicCrud;
		this.processingEnvironment = processingEnvironment;
		this.element = element;
		this.listFieldFormMaster = ProcessorUtils.getListFieldForm(generateLogicCrud.master().fields());

		configure(element, generateLogicCrud.master().name(), generateLogicCrud.nameSubPackage());
	}

	/**
	 * Master-detail form: adds a tab element, data fields and insert steps for each detail.
	 */
	public SystemTestGenerate(ProcessingEnvironment processingEnvironment, Element element,
					   PelveRiaGenerateLogicMasterDetail generateLogicMasterDetail) {
		this.generateLogicMasterDetail = generateLogicMasterDetail;
		this.processingEnvironment = processingEnvironment;
		this.element = element;
		this.listFieldFormMaster = ProcessorUtils.getListFieldForm(this.generateLogicMasterDetail.master().fields());

		configure(element, generateLogicMasterDetail.master().name(), generateLogicMasterDetail.nameSubPackage());
	}

	/**
	 * Master-sub-detail form: like master-detail, plus nested sub-detail tabs, fields and insert
	 * steps inside each detail.
	 */
	public SystemTestGenerate(ProcessingEnvironment processingEnvironment, Element element,
					   PelveRiaGenerateLogicMasterSubDetail generateLogicMasterSubDetail) {
		this.generateLogicMasterSubDetail = generateLogicMasterSubDetail;
		this.processingEnvironment = processingEnvironment;
		this.element = element;
		this.listFieldFormMaster = ProcessorUtils.getListFieldForm(generateLogicMasterSubDetail.master().fields());

		configure(element, generateLogicMasterSubDetail.master().name(), generateLogicMasterSubDetail.nameSubPackage());
	}

	/**
	 * Writes the test class before the page class. If page generation throws, for example when no
	 * master field has a search value, the test file is already on disk.
	 */
	public void create() {
		saveTest();
		savePage();
	}

	private void saveTest() {
		// An existing file is never overwritten, so hand edits survive later processing rounds;
		// delete the file to regenerate it.
		if (fileTest.exists()) {
			return;
		}

		StringBuilder sbSystemTest = new StringBuilder();
		ProcessorUtils.addCode(sbSystemTest, "package " + namePackage + ";");
		ProcessorUtils.addLineBlank(sbSystemTest);
		ProcessorUtils.addCode(sbSystemTest, "import br.com.pelveria.test.BrowseFactory;");
		ProcessorUtils.addCode(sbSystemTest, "import br.com.pelveria.test.TestUtils;");
		ProcessorUtils.addCode(sbSystemTest, "import br.com.pelveria.test.system.CrudSystemTest;");
		ProcessorUtils.addCode(sbSystemTest, "import org.junit.AfterClass;");
		ProcessorUtils.addCode(sbSystemTest, "import org.junit.BeforeClass;");
		ProcessorUtils.addCode(sbSystemTest, "import org.openqa.selenium.WebDriver;");
		ProcessorUtils.addCode(sbSystemTest, "import org.openqa.selenium.support.PageFactory;");
		ProcessorUtils.addLineBlank(sbSystemTest);
		// The generic argument names the page class that savePage emits with the same prefix, so
		// both must come from nomeSemCaracterEspecial.
		ProcessorUtils.addCode(sbSystemTest, "public class " + nomeSemCaracterEspecial
				+ "SystemTest extends CrudSystemTest<" + nomeSemCaracterEspecial + "Page> {");
		ProcessorUtils.addLineBlank(sbSystemTest);
		ProcessorUtils.addCode(sbSystemTest, "	private static WebDriver driver;");
		ProcessorUtils.addLineBlank(sbSystemTest);
		ProcessorUtils.addCode(sbSystemTest, "	private static " + nomeSemCaracterEspecial + "Page "
				+ nomeSemCaracterEspecialMinusculo + "Page;");
		ProcessorUtils.addLineBlank(sbSystemTest);
		// The driver and page are built once per class in a static initializer, so the static
		// beforeClass and afterClass hooks can use them.
		ProcessorUtils.addCode(sbSystemTest, "	static {");
		ProcessorUtils.addCode(sbSystemTest, "		driver = BrowseFactory.getChromeDriver();");
		ProcessorUtils.addCode(sbSystemTest, "		" + nomeSemCaracterEspecialMinusculo
				+ "Page = PageFactory.initElements(driver, " + nomeSemCaracterEspecial + "Page.class);");
		ProcessorUtils.addCode(sbSystemTest, "	}");
		ProcessorUtils.addLineBlank(sbSystemTest);
		ProcessorUtils.addCode(sbSystemTest, "	@Override");
		ProcessorUtils.addCode(sbSystemTest, "	public " + nomeSemCaracterEspecial + "Page getPage() {");
		ProcessorUtils.addCode(sbSystemTest, "		return " + nomeSemCaracterEspecialMinusculo + "Page;");
		ProcessorUtils.addCode(sbSystemTest, "	}");
		ProcessorUtils.addLineBlank(sbSystemTest);
		ProcessorUtils.addCode(sbSystemTest, "	@BeforeClass");
		ProcessorUtils.addCode(sbSystemTest, "	public static void beforeClass() {");
		// The login address is built from getUrlApplication, which reads filePage, so configure
		// must already have run; the credentials are fixed literals.
		ProcessorUtils.addCode(sbSystemTest,
				"		TestUtils.login(driver, \"" + getUrlApplication() + "/paginas/login/login.jsf?multiTenantId=1&systemTest=S\", \"login\", \"senha\");");
		ProcessorUtils.addCode(sbSystemTest, "	}");
		ProcessorUtils.addLineBlank(sbSystemTest);
		ProcessorUtils.addCode(sbSystemTest, "	@AfterClass");
		ProcessorUtils.addCode(sbSystemTest, "	public static void afterClass() {");
		ProcessorUtils.addCode(sbSystemTest, "		TestUtils.logout(driver);");
		ProcessorUtils.addCode(sbSystemTest, "	}");
		ProcessorUtils.addCode(sbSystemTest, "}");

		// Write failures are logged and swallowed; the note to the processing environment is
		// issued only after a successful save.
		try {
			FileUtils.save(fileTest, sbSystemTest.toString());
			ProcessorUtils.messageNote("PELVERIA Created ==> " + fileTest.getAbsoluteFile(), element);
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}

	private void savePage() {
		// Same skip rule as saveTest but checked on its own file, so either file can be
		// regenerated while the other is kept.
		if (filePage.exists()) {
			return;
		}

		StringBuilder sbPage = new StringBuilder();
		ProcessorUtils.addCode(sbPage, "package " + namePackage + ";");
		ProcessorUtils.addLineBlank(sbPage);
		addImports(sbPage);
		ProcessorUtils.addLineBlank(sbPage);
		ProcessorUtils.addCode(sbPage,
				"public class " + nomeSemCaracterEspecial + "Page extends CrudPage {");
		ProcessorUtils.addLineBlank(sbPage);

		// Field declarations are appended before the methods, and the methods refer to those field
		// names, so the naming in both halves has to agree for the page to compile.
		addMethodConstruct(sbPage);
		addInjectWebComponentFilter(sbPage);
		addInjectWebComponentData(sbPage);
		addInjectWebComponentTabDetail(sbPage);
		addInjectWebComponentTabSubDetail(sbPage);
		addMethodGetFolderXhtml(sbPage);
		addMethodGetPageList(sbPage);
		addMethodGetPageData(sbPage);
		addMethodActionInsert(sbPage);
		addMethodActionClone(sbPage);
		addMethodActionChange(sbPage);
		addMethodActionConsult(sbPage);
		addMethodActionDelete(sbPage);

		ProcessorUtils.addCode(sbPage, "}");

		try {
			FileUtils.save(filePage, sbPage.toString());
			ProcessorUtils.messageNote("Create Page Class ==> " + filePage.getAbsoluteFile(), element);
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}

	private void addMethodConstruct(StringBuilder sbPage) {
		ProcessorUtils.addCode(sbPage, "	public " + nomeSemCaracterEspecial + "Page(WebDriver driver) {");
		ProcessorUtils.addCode(sbPage, "		super(driver);");
		ProcessorUtils.addCode(sbPage, "	}");
		ProcessorUtils.addLineBlank(sbPage);
	}

	/**
	 * The field type comes from the filter field, so this step also needs a master field with a
	 * search value.
	 */
	private void addMethodActionDelete(StringBuilder sbPage) {
		ProcessorUtils.addCode(sbPage, "	@Override");
		ProcessorUtils.addCode(sbPage, "	public void actionDelete() {");
		ProcessorUtils.addCode(sbPage, "		goDeleteDataInsertAndDataChange("
				+ getWebElementFilterString() + ", FieldType."+getWebElementFilterFieldForm().getTipo().name()+(generateLogicCrud == null ? "" : ", true")+");");
		ProcessorUtils.addCode(sbPage, "	}");
	}

	/**
	 * Filters by the change-test value, the record as actionChange left it, then opens it through
	 * the list consult action, waits for the data page and returns.
	 */
	private void addMethodActionConsult(StringBuilder sbPage) {
		ProcessorUtils.addCode(sbPage, "	@Override");
		ProcessorUtils.addCode(sbPage, "	public void actionConsult() {");
		addCodeGoPageListFilterChange(sbPage);
		ProcessorUtils.addCode(sbPage, "		clickListActionConsult();");
		ProcessorUtils.addCode(sbPage, "		waitForPageData();");
		if (generateLogicCrud != null) {
			ProcessorUtils.addCode(sbPage, "		scrollBottomPage();");
		}
		ProcessorUtils.addCode(sbPage, "		clickMasterReturn();");
		ProcessorUtils.addCode(sbPage, "	}");
		ProcessorUtils.addLineBlank(sbPage);
	}

	/**
	 * Filters by the clone-test value to reach the record actionClone saved, then rewrites the
	 * required master fields with change-test values.
	 */
	private void addMethodActionChange(StringBuilder sbPage) {
		ProcessorUtils.addCode(sbPage, "	@Override");
		ProcessorUtils.addCode(sbPage, "	public void actionChange() {");
		addCodeGoPageListFilterClone(sbPage);
		ProcessorUtils.addCode(sbPage, "		clickListActionChange();");
		addClickClearSendkeysChange(sbPage);
		if (generateLogicCrud != null) {
			ProcessorUtils.addCode(sbPage, "		scrollBottomPage();");
		}
		ProcessorUtils.addCode(sbPage, "		clickMasterSave();");
		ProcessorUtils.addCode(sbPage, "		waitForMessageSuccess();");
		ProcessorUtils.addCode(sbPage, "	}");
		ProcessorUtils.addLineBlank(sbPage);
	}

	/**
	 * Filters by the insert-test value to reach the record actionInsert saved, clones it and fills
	 * the required master fields with clone-test values.
	 */
	private void addMethodActionClone(StringBuilder sbPage) {
		ProcessorUtils.addCode(sbPage, "	@Override");
		ProcessorUtils.addCode(sbPage, "	public void actionClone() {");
		addCodeGoPageListFilterInsert(sbPage);
		ProcessorUtils.addCode(sbPage, "		clickListActionClone();");
		addClickClearSendkeysClone(sbPage);
		if (generateLogicCrud != null) {
			ProcessorUtils.addCode(sbPage, "		scrollBottomPage();");
		}
		ProcessorUtils.addCode(sbPage, "		clickMasterSave();");
		ProcessorUtils.addCode(sbPage, "		waitForMessageSuccess();");
		ProcessorUtils.addCode(sbPage, "	}");
		ProcessorUtils.addLineBlank(sbPage);
	}

	private void addMethodActionInsert(StringBuilder sbPage) {
		ProcessorUtils.addCode(sbPage, "	@Override");
		ProcessorUtils.addCode(sbPage, "	public void actionInsert() {");
		// Starts from the list address with no filter because no record exists yet; this is the
		// only action that also fills detail and sub-detail forms.
		ProcessorUtils.addCode(sbPage, "		goPageListFromUrl();");
		ProcessorUtils.addCode(sbPage, "		clickListActionInsert();");
		addClickClearSendkeysInsert(sbPage);
		if (generateLogicCrud != null) {
			ProcessorUtils.addCode(sbPage, "		scrollBottomPage();");
		}
		ProcessorUtils.addCode(sbPage, "		clickMasterSave();");
		ProcessorUtils.addCode(sbPage, "		waitForMessageSuccess();");
		ProcessorUtils.addCode(sbPage, "	}");
		ProcessorUtils.addLineBlank(sbPage);
	}

	/**
	 * Page names are the stored lower-case name plus a fixed suffix: a stored name n gives
	 * nData.jsf here and nList.jsf in getPageList.
	 */
	private void addMethodGetPageData(StringBuilder sbPage) {
		ProcessorUtils.addCode(sbPage, "	@Override");
		ProcessorUtils.addCode(sbPage, "	protected String getPageData() {");
		ProcessorUtils.addCode(sbPage, "		return \"" + nomeSemCaracterEspecialMinusculo + "Data.jsf\";");
		ProcessorUtils.addCode(sbPage, "	}");
		ProcessorUtils.addLineBlank(sbPage);
	}

	private void addMethodGetFolderXhtml(StringBuilder sbPage) {
		ProcessorUtils.addCode(sbPage, "	@Override");
		ProcessorUtils.addCode(sbPage, "	protected String getFolderXhtml() {");
		// The folder is the fully lower-cased name, whereas getPageList and getPageData use
		// nomeSemCaracterEspecialMinusculo as it is.
		ProcessorUtils.addCode(sbPage, "		return \"" + nomeSemCaracterEspecialMinusculo.toLowerCase() + "\";");
		ProcessorUtils.addCode(sbPage, "	}");
		ProcessorUtils.addLineBlank(sbPage);
	}

	private void addMethodGetPageList(StringBuilder sbPage) {
		ProcessorUtils.addCode(sbPage, "	@Override");
		ProcessorUtils.addCode(sbPage, "	protected String getPageList() {");
		ProcessorUtils.addCode(sbPage, "		return \"" + nomeSemCaracterEspecialMinusculo + "List.jsf\";");
		ProcessorUtils.addCode(sbPage, "	}");
		ProcessorUtils.addLineBlank(sbPage);
	}

	/**
	 * FieldType is imported because the filter and fill calls name its constants in the generated
	 * code.
	 */
	private void addImports(StringBuilder sbPage) {
		ProcessorUtils.addCode(sbPage, "import br.com.pelveria.test.page.CrudPage;");
		ProcessorUtils.addCode(sbPage, "import br.com.pelveria.core.type.FieldType;");
		ProcessorUtils.addCode(sbPage, "import org.openqa.selenium.WebDriver;");
		ProcessorUtils.addCode(sbPage, "import org.openqa.selenium.WebElement;");
		ProcessorUtils.addCode(sbPage, "import org.openqa.selenium.support.FindBy;");
		ProcessorUtils.addCode(sbPage, "import org.openqa.selenium.support.How;");
	}

	/**
	 * Emits list navigation filtered on the search field with the value the insert step typed; for
	 * a filter field of type T the call ends with FieldType.T.getValueInsertTest().
	 */
	private void addCodeGoPageListFilterInsert(StringBuilder sbPage) {
		FieldForm fieldForm = getWebElementFilterFieldForm();
		ProcessorUtils.addCode(sbPage, "		goPageListAndFilter(" + getWebElementFilterString()
				+ ", " + "FieldType." + fieldForm.getTipo().name() + ".getValueInsertTest());");
	}

	/**
	 * Clone-test variant of the filtered navigation, used by actionChange.
	 */
	private void addCodeGoPageListFilterClone(StringBuilder sbPage) {
		FieldForm fieldForm = getWebElementFilterFieldForm();
		ProcessorUtils.addCode(sbPage, "		goPageListAndFilter(" + getWebElementFilterString()
				+ ", " + "FieldType." + fieldForm.getTipo().name() + ".getValueCloneTest());");
	}

	/**
	 * Change-test variant of the filtered navigation, used by actionConsult.
	 */
	private void addCodeGoPageListFilterChange(StringBuilder sbPage) {
		FieldForm fieldForm = getWebElementFilterFieldForm();
		ProcessorUtils.addCode(sbPage, "		goPageListAndFilter(" + getWebElementFilterString()
				+ ", " + "FieldType." + fieldForm.getTipo().name() + ".getValueChangeTest());");
	}

	/**
	 * Picks the first master field whose search value is non-empty; get() throws
	 * NoSuchElementException when no field qualifies, which aborts page generation.
	 */
	private FieldForm getWebElementFilterFieldForm() {
		return listFieldFormMaster.stream().filter(f -> ! f.getSearch().isEmpty()).findFirst().get();
	}

	/**
	 * Must equal the name addInjectWebComponentFilter declares for the same field: name part X and
	 * attribute suffix Y give webElementXYFilterSearch.
	 */
	private String getWebElementFilterString() {
		return "webElement" + nomeSemCaracterEspecial + getWebElementFilterFieldForm().getAtributoPrimeiroLetraMaiusculo() + "FilterSearch";
	}

	/**
	 * Declares one filter input for each searchable master field, located by an id containing
	 * filterSearch plus the attribute; the actions use only the first of them.
	 */
	private void addInjectWebComponentFilter(StringBuilder sbPage) {
		listFieldFormMaster.stream().filter(f -> ! f.getSearch().isEmpty()).forEach(fieldForm -> {
			ProcessorUtils.addCode(sbPage, "	@FindBy(how = How.XPATH, xpath = \"//input[contains(@id, 'filterSearch"+fieldForm.getAtributo()+"')]\")");
			ProcessorUtils.addCode(sbPage, "	private WebElement webElement" + nomeSemCaracterEspecial + fieldForm.getAtributoPrimeiroLetraMaiusculo() + "FilterSearch;");
			ProcessorUtils.addLineBlank(sbPage);
		});
	}

	/**
	 * Declares elements for required fields only, since only required fields get fill steps.
	 * dataDetail is empty for master fields and is the stripped detail or sub-detail name
	 * otherwise.
	 */
	private void addInjectWebComponentDataListFormField(StringBuilder sbPage, String name, String dataDetail, List<FieldForm> fieldForms) {
		fieldForms.stream().filter(f -> f.isObrigatorio()).forEach(fieldForm -> {
			// Enum and BOOLEAN fields are located by their wrapping div rather than by an input
			// element.
			if (fieldForm.getTipo().isEnum() || fieldForm.getTipo().equals(FieldType.BOOLEAN)) {
				ProcessorUtils.addCode(sbPage, "	@FindBy(how = How.XPATH, xpath = \"//div[contains(@id, '"+fieldForm.getGenerateId(name, dataDetail)+"')]\")");
			} else {
				// ADDRESS targets the zipCode input inside its div and MEMO the .ql-editor area.
				// Other types get an input XPath, with :zipCode appended when isAddress is true.
				if (fieldForm.getTipo().equals(FieldType.ADDRESS)) {
					ProcessorUtils.addCode(sbPage, "	@FindBy(how = How.CSS, css = \"div[id *= '"+fieldForm.getGenerateId(name, dataDetail)+"'] input[id *= 'zipCode']\")");
				} else if(fieldForm.getTipo().equals(FieldType.MEMO)) {
					ProcessorUtils.addCode(sbPage, "	@FindBy(how = How.CSS, css = \"div[id *= '"+fieldForm.getGenerateId(name, dataDetail)+"'] .ql-editor\")");
				} else {
					ProcessorUtils.addCode(sbPage, "	@FindBy(how = How.XPATH, xpath = \"//input[contains(@id, '"+fieldForm.getGenerateId(name, dataDetail) + (fieldForm.getTipo().isAddress() ? ":zipCode" : "")+"')]\")");
				}
			}

			// The field name drops the first two characters of the generated id, and an id shorter
			// than two characters throws here. Fill steps call elements webElement plus name plus
			// attribute suffix, so both must yield the same text.
			ProcessorUtils.addCode(sbPage, "	private WebElement webElement" + fieldForm.getGenerateId(name, dataDetail).substring(2) + ";");
			ProcessorUtils.addLineBlank(sbPage);
		});
	}

	/**
	 * Tab elements named webElementInsert plus the detail name; insert steps scroll to them before
	 * opening each detail. Two details with the same stripped name would declare the same field
	 * twice.
	 */
	private void addInjectWebComponentTabDetail(StringBuilder sbPage) {
		if (generateLogicMasterDetail != null) {
			Arrays.stream(generateLogicMasterDetail.details()).forEach(detail -> {
				ProcessorUtils.addCode(sbPage, "	@FindBy(how = How.XPATH, xpath = \"//a[contains(@href, '"+ProcessorUtils.getNameNoCharEspecial(detail.name())+"')]/input\")");
				ProcessorUtils.addCode(sbPage, "	private WebElement webElementInsert" + ProcessorUtils.getNameNoCharEspecial(detail.name()) + ";");
				ProcessorUtils.addLineBlank(sbPage);
			});
		}
	}

	/**
	 * Declares tabs for all details first, then for every sub-detail of every detail.
	 */
	private void addInjectWebComponentTabSubDetail(StringBuilder sbPage) {
		if (generateLogicMasterSubDetail != null) {
			Arrays.stream(generateLogicMasterSubDetail.details()).forEach(detail -> {
				ProcessorUtils.addCode(sbPage, "	@FindBy(how = How.XPATH, xpath = \"//a[contains(@href, '"+ProcessorUtils.getNameNoCharEspecial(detail.name())+"')]/input\")");
				ProcessorUtils.addCode(sbPage, "	private WebElement webElementInsert" + ProcessorUtils.getNameNoCharEspecial(detail.name()) + ";");
				ProcessorUtils.addLineBlank(sbPage);
			});
			Arrays.stream(generateLogicMasterSubDetail.details()).forEach(detail -> {
				Arrays.stream(detail.subDetails()).forEach(subDetail -> {
					ProcessorUtils.addCode(sbPage, "	@FindBy(how = How.XPATH, xpath = \"//a[contains(@href, '"+ProcessorUtils.getNameNoCharEspecial(subDetail.name())+"')]/input\")");
					ProcessorUtils.addCode(sbPage, "	private WebElement webElementInsert" + ProcessorUtils.getNameNoCharEspecial(subDetail.name()) + ";");
					ProcessorUtils.addLineBlank(sbPage);
				});
			});
		}
	}

	/**
	 * Master fields use an empty detail part, while each detail and then each sub-detail passes
	 * its own stripped name, so ids and field names stay distinct for each form.
	 */
	private void addInjectWebComponentData(StringBuilder sbPage) {
		addInjectWebComponentDataListFormField(sbPage, nomeSemCaracterEspecial, "", listFieldFormMaster);

		if (generateLogicMasterDetail != null) {
			Arrays.stream(generateLogicMasterDetail.details()).forEach(detail -> {
				addInjectWebComponentDataListFormField(sbPage, nomeSemCaracterEspecial,
						ProcessorUtils.getNameNoCharEspecial(detail.name()), ProcessorUtils.getListFieldForm(detail.fields()));
			});
		}

		if (generateLogicMasterSubDetail != null) {
			Arrays.stream(generateLogicMasterSubDetail.details()).forEach(detail -> {
				addInjectWebComponentDataListFormField(sbPage, nomeSemCaracterEspecial,
						ProcessorUtils.getNameNoCharEspecial(detail.name()), ProcessorUtils.getListFieldForm(detail.fields()));
			});
			Arrays.stream(generateLogicMasterSubDetail.details()).forEach(detail -> {
				Arrays.stream(detail.subDetails()).forEach(subDetail -> {
					addInjectWebComponentDataListFormField(sbPage, nomeSemCaracterEspecial,
							ProcessorUtils.getNameNoCharEspecial(subDetail.name()), ProcessorUtils.getListFieldForm(subDetail.fields()));
				});
			});
		}
	}

	/**
	 * Fills the required master fields first. Then, for each detail, it scrolls to the detail's
	 * tab, opens a new row, fills it and saves.
	 */
	private void addClickClearSendkeysInsert(StringBuilder sbPage) {
		listFieldFormMaster.forEach(fieldForm -> this.addCodeFillWebComponentInsert(sbPage, nome, fieldForm));
		if (generateLogicMasterDetail != null) {
			for (PelveRiaGenerateDetail detail : Arrays.stream(generateLogicMasterDetail.details()).collect(Collectors.toList())) {

				String nomeSemCaracterEspecialDetail = ProcessorUtils.getNameNoCharEspecial(detail.name());
				ProcessorUtils.addCode(sbPage, "		scrollTo(webElementInsert" + nomeSemCaracterEspecialDetail + ");");
				ProcessorUtils.addCode(sbPage, "		clickDetailActionInsert(\"" + nomeSemCaracterEspecialDetail + "\");");
				ProcessorUtils.getListFieldForm(detail.fields()).forEach(fieldForm -> addCodeFillWebComponentInsert(sbPage, nomeSemCaracterEspecialDetail, fieldForm));
				ProcessorUtils.addCode(sbPage, "		clickDetailSave();");
			}
		}


		if (generateLogicMasterSubDetail != null) {
			for (PelveRiaGenerateDetailSubDetail detail : Arrays.stream(generateLogicMasterSubDetail.details()).collect(Collectors.toList())) {

				String nomeSemCaracterEspecialDetail = ProcessorUtils.getNameNoCharEspecial(detail.name());
				ProcessorUtils.addCode(sbPage, "		scrollTo(webElementInsert" + nomeSemCaracterEspecialDetail + ");");

				ProcessorUtils.addCode(sbPage, "		clickDetailActionInsert(\"" + nomeSemCaracterEspecialDetail + "\");");
				ProcessorUtils.getListFieldForm(detail.fields()).forEach(fieldForm -> addCodeFillWebComponentInsert(sbPage, nomeSemCaracterEspecialDetail, fieldForm));

				// Sub-detail rows are filled and saved while the parent detail is still open, so
				// each sub-detail save comes before the parent's clickDetailSave.
				for (PelveRiaGenerateSubDetail subDetail : Arrays.stream(detail.subDetails()).collect(Collectors.toList())) {
					String nomeSemCaracterEspecialSubDetail = ProcessorUtils.getNameNoCharEspecial(subDetail.name());
					ProcessorUtils.addCode(sbPage, "		scrollTo(webElementInsert" + nomeSemCaracterEspecialSubDetail + ");");
					ProcessorUtils.addCode(sbPage, "		clickDetailActionInsert(\"" + nomeSemCaracterEspecialSubDetail + "\");");
					ProcessorUtils.getListFieldForm(subDetail.fields()).forEach(fieldForm -> addCodeFillWebComponentInsert(sbPage, nomeSemCaracterEspecialSubDetail, fieldForm));
					ProcessorUtils.addCode(sbPage, "		clickDetailSave();");
				}

				// Saves the parent detail only after all of its sub-details are saved.
				ProcessorUtils.addCode(sbPage, "		clickDetailSave();");
			}
		}
	}

	/**
	 * Clone and change fill only the master form; detail rows are not touched.
	 */
	private void addClickClearSendkeysClone(StringBuilder sbPage) {
		listFieldFormMaster.forEach(fieldForm -> this.addCodeFillWebComponentClone(sbPage, nome, fieldForm));
	}

	private void addClickClearSendkeysChange(StringBuilder sbPage) {
		listFieldFormMaster.forEach(fieldForm -> this.addCodeFillWebComponentChange(sbPage, nome, fieldForm));
	}

	/**
	 * Called last by each constructor, after the annotation field is set; it creates the target
	 * folder when it is missing.
	 */
	private void configure(Element element, String name, String nameSubPackage) {
		this.nome = name;
		this.nomeSemCaracterEspecial = ProcessorUtils.getNameNoCharEspecial(name);
		this.nomeSemCaracterEspecialMinusculo = ProcessorUtils.getNameSemCaracterEspecialMinusculo(name);
		// System tests live in the web module, even when generated from the client module
		File folder = new File(ProcessorUtils.getPathTest(element, nameSubPackage).replace("-client", "-web").replace("/client/", "/web/"));
		if(! folder.exists()) {
			folder.mkdirs();
		}
		this.fileTest = new File(folder.getAbsolutePath() + "/" + nomeSemCaracterEspecial
				+ "SystemTest.java");
		this.filePage = new File(folder.getAbsolutePath() + "/" + nomeSemCaracterEspecial
				+ "Page.java");
		// Keeps the package in step with the folder move from client to web.
		this.namePackage = ProcessorUtils.getPackage(element, nameSubPackage).replace(".client.", ".web.");
	}

	// Uses the project folder name (before "-web" or "-client") as the application context
	private String getUrlApplication() {
		// Derives the context from the page path. For /work/shop-web/src/test/java/..., the text
		// before -web is /work/shop, the part after the last separator is shop, and the address
		// ends in /shop. -web is checked before -client.
		String context = filePage.getAbsolutePath();
		if (context.contains("-web")) {
			context = context.substring(0, context.indexOf("-web"));
		} else if (context.contains("-client")) {
			context = context.substring(0, context.indexOf("-client"));
		} else {
			context = "";
		}
		if (! context.isEmpty()) {
			context = context.substring(context.lastIndexOf(File.separator) + 1);
		}

		// A path with neither -web nor -client, or nothing after the last separator, falls back to
		// myapp.
		if (context.isEmpty()) {
			context = "myapp";
		}

		// Turns any backslashes into slashes so the context fits into the address.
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
	 * Emits nothing for optional fields; otherwise it emits the interaction suited to the field
	 * type, naming the element webElement plus the stripped name plus the attribute suffix.
	 */
	private void addCodeFillWebComponent(StringBuilder sbPage, String name, FieldForm fieldForm, ActionCrudType actionCrudType) {
		if (! fieldForm.isObrigatorio()) {
			return;
		}
		String nameNoCharEspecial = ProcessorUtils.getNameNoCharEspecial(name);
		// Turns INSERT into Insert, CLONE into Clone and CHANGE into Change, so the value call
		// becomes getValueInsertTest, getValueCloneTest or getValueChangeTest.
		String action = actionCrudType.name().substring(0, 1).concat(actionCrudType.name().substring(1).toLowerCase());
		if (fieldForm.getTipo().isEnum()) {
			// Enums pick option 1 on insert and change and option 2 on clone, so a clone selects a
			// different option than the insert did.
			ProcessorUtils.addCode(sbPage, "		clickSelect(webElement" + nameNoCharEspecial + fieldForm.getAtributoPrimeiroLetraMaiusculo() + ", " + (actionCrudType.isInsert() || actionCrudType.isChange() ? "1" : "2") + ");");
		} else if (fieldForm.getTipo().equals(FieldType.BOOLEAN)){
			ProcessorUtils.addCode(sbPage, "		click(webElement" + nameNoCharEspecial + fieldForm.getAtributoPrimeiroLetraMaiusculo() + ");");
		} else if (FieldType.BINARY.equals(fieldForm.getTipo())){
			ProcessorUtils.addCode(sbPage, "		fileUploadPdfFake(webElement" + nameNoCharEspecial + fieldForm.getAtributoPrimeiroLetraMaiusculo() + ");");
		} else {
			ProcessorUtils.addCode(sbPage, "		clickClearSendKeys(webElement" + nameNoCharEspecial + fieldForm.getAtributoPrimeiroLetraMaiusculo() + ", FieldType."+fieldForm.getTipo().name()+".getValue"+action+"Test());");
		}

		// After an ADDRESS field is filled, a wait for ajax processing is added before the next
		// step.
		if (fieldForm.getTipo() == FieldType.ADDRESS) {
			ProcessorUtils.addCode(sbPage, "		waitForAjaxProcess();");
		}
	}

}
