/*
 * Generates two Java sources for a browser-driven CRUD screen test: a JUnit class extending
 * CrudSystemTest and a Selenium page object extending CrudPage. Each of the three constructors
 * stores one annotation shape (plain CRUD, master-detail or master-sub-detail) and the master's
 * field forms, then calls configure to derive names, target files and the package. create() writes
 * the test and then the page, and each is skipped when its file already exists. Which annotation
 * field is non-null decides what the page gets: detail and sub-detail tab locators, nested detail
 * filling, scroll calls and the extra delete argument.
 */
package br.com.pelveria.generate.explicit;

import br.com.pelveria.generate.FieldForm;

import com.arch.annotation.PelveRiaDetail;
import com.arch.annotation.PelveRiaDetailSubDetail;
import com.arch.annotation.PelveRiaLogicCrud;
import com.arch.annotation.PelveRiaLogicMasterDetail;
import com.arch.annotation.PelveRiaLogicMasterSubDetail;
import com.arch.annotation.PelveRiaSubDetail;
import br.com.pelveria.core.model.type.ActionCrudType;
import br.com.pelveria.core.type.FieldType;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.lang.model.element.Element;

/**
 * Each constructor sets exactly one of the three annotation fields and leaves the other two null,
 * so the null checks below tell which screen shape is being generated.
 */
final class SystemTest {

	/**
	 * Both target files are set in configure; saveTest and savePage leave an existing file
	 * untouched.
	 */
	private File fileTest;
	private File filePage;
	private String namePackage;
	
	/**
	 * The raw name is passed as the prefix when filling master fields; addCodeFillWebComponent
	 * strips it again before use.
	 */
	private String nome;
	/**
	 * Used for generated class names, the page variable type and web element field names, so the
	 * test and page files agree on it.
	 */
	private String nomeSemCaracterEspecial;
	/**
	 * Used for the static page variable in the test and for the list/data page file names.
	 */
	private String nomeSemCaracterEspecialMinusculo;

	/**
	 * Must hold at least one field flagged isPesquisa, or generating the page methods fails (see
	 * getWebElementFilterFieldForm).
	 */
	private List<FieldForm> listFieldFormMaster;

	private PelveRiaLogicCrud pelveRiaLogicCrud;
	private PelveRiaLogicMasterDetail pelveRiaLogicMasterDetail;
	private PelveRiaLogicMasterSubDetail pelveRiaLogicMasterSubDetail;
	
	/**
	 * configure reads only its arguments, so it could run before or after the field list is built.
	 */
	SystemTest(Element element, PelveRiaLogicCrud pelveRiaLogicCrud){		
		this.pelveRiaLogicCrud = pelveRiaLogicCrud;
		this.listFieldFormMaster = Utils.getListFieldForm(pelveRiaLogicCrud.master().fields());
		configure(element, pelveRiaLogicCrud.master().name(), pelveRiaLogicCrud.nameSubPackage());
	}
	
	SystemTest(Element element, PelveRiaLogicMasterDetail pelveRiaLogicMasterDetail){
		this.pelveRiaLogicMasterDetail = pelveRiaLogicMasterDetail;
		this.listFieldFormMaster = Utils.getListFieldForm(pelveRiaLogicMasterDetail.master().fields());
		configure(element, pelveRiaLogicMasterDetail.master().name(), pelveRiaLogicMasterDetail.nameSubPackage());
	}

	SystemTest(Element element, PelveRiaLogicMasterSubDetail pelveRiaLogicMasterSubDetail){
		this.pelveRiaLogicMasterSubDetail = pelveRiaLogicMasterSubDetail;
		this.listFieldFormMaster = Utils.getListFieldForm(pelveRiaLogicMasterSubDetail.master().fields());
		configure(element, pelveRiaLogicMasterSubDetail.master().name(), pelveRiaLogicMasterSubDetail.nameSubPackage());
	}
	
	/**
	 * Test and page are written independently; a failure saving the test is only logged, so the
	 * page is still attempted.
	 */
	void create(){
		saveTest();	
		savePage();	
	}

	/**
	 * The test class is assembled as text and written only when the file is new.
	 */
	private void saveTest() {	
		
		if(fileTest.exists()){
			return;
		}
		
		StringBuilder sbSystemTest = new StringBuilder();

		Utils.addCode(sbSystemTest, "package " + namePackage + ";");
		Utils.addLineBlank(sbSystemTest);
		Utils.addCode(sbSystemTest, "import br.com.pelveria.test.BrowseFactory;");
		Utils.addCode(sbSystemTest, "import br.com.pelveria.test.TestUtils;");
		Utils.addCode(sbSystemTest, "import br.com.pelveria.test.system.CrudSystemTest;");
		Utils.addCode(sbSystemTest, "import org.junit.AfterClass;");
		Utils.addCode(sbSystemTest, "import org.junit.BeforeClass;");
		Utils.addCode(sbSystemTest, "import org.openqa.selenium.WebDriver;");
		Utils.addCode(sbSystemTest, "import org.openqa.selenium.support.PageFactory;");
		Utils.addLineBlank(sbSystemTest);
		// The generic argument names the page class that savePage generates from the same name, so
		// both files must be produced from one configure call.
		Utils.addCode(sbSystemTest, "public class "+ nomeSemCaracterEspecial +"SystemTest extends CrudSystemTest<"+ nomeSemCaracterEspecial +"Page> {");
		Utils.addLineBlank(sbSystemTest);
		Utils.addCode(sbSystemTest, "	private static WebDriver driver;");
		Utils.addLineBlank(sbSystemTest);
		Utils.addCode(sbSystemTest, "	private static "+ nomeSemCaracterEspecial +"Page "+ nomeSemCaracterEspecialMinusculo +"Page;");
		Utils.addLineBlank(sbSystemTest);
		// The driver and page object are built in a static initializer so the static @BeforeClass
		// and @AfterClass methods can use them.
		Utils.addCode(sbSystemTest, "	static {");
		Utils.addCode(sbSystemTest, "		driver = BrowseFactory.getChromeDriver();");
		Utils.addCode(sbSystemTest, "		"+ nomeSemCaracterEspecialMinusculo +"Page = PageFactory.initElements(driver, "+ nomeSemCaracterEspecial +"Page.class);");
		Utils.addCode(sbSystemTest, "	}");
		Utils.addLineBlank(sbSystemTest);
		Utils.addCode(sbSystemTest, "	@Override");
		Utils.addCode(sbSystemTest, "	public "+ nomeSemCaracterEspecial +"Page getPage() {");
		Utils.addCode(sbSystemTest, "		return "+ nomeSemCaracterEspecialMinusculo +"Page;");
		Utils.addCode(sbSystemTest, "	}");
		Utils.addLineBlank(sbSystemTest);
		Utils.addCode(sbSystemTest, "	@BeforeClass");
		Utils.addCode(sbSystemTest, "	public static void beforeClass() {");
		// The URL comes from getUrlApplication, which depends on filePage; the two credential
		// arguments are emitted as fixed literals.
		Utils.addCode(sbSystemTest, "		TestUtils.login(driver, \""+ getUrlApplication() +"/paginas/login/login.jsf?systemTest=S\", \"login\", \"senha\");");
		Utils.addCode(sbSystemTest, "	}");
		Utils.addLineBlank(sbSystemTest);
		Utils.addCode(sbSystemTest, "	@AfterClass");
		Utils.addCode(sbSystemTest, "	public static void afterClass() {");
		Utils.addCode(sbSystemTest, "		TestUtils.logout(driver);");
		Utils.addCode(sbSystemTest, "	}");
		Utils.addCode(sbSystemTest, "}");

		// An IOException is logged rather than thrown, so callers never see a failed write.
		try {
			FileUtils.save(fileTest, sbSystemTest.toString());
		} catch (IOException ex) {
			LogUtils.generate(ex);
		}
	}
	
	/**
	 * The order of the calls below is the order of members in the generated page: constructor,
	 * filter fields, data fields, detail tabs, sub-detail tabs, then the overriding methods.
	 */
	private void savePage() {	
		
		if(filePage.exists()){
			return;
		}
		
		StringBuilder sbPage = new StringBuilder();

		Utils.addCode(sbPage, "package " + namePackage + ";");
		Utils.addLineBlank(sbPage);
		addImports(sbPage);
		Utils.addLineBlank(sbPage);
		Utils.addCode(sbPage, "public class "+ nomeSemCaracterEspecial +"Page extends CrudPage {");
		Utils.addLineBlank(sbPage);	
		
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
		
		Utils.addCode(sbPage, "}");

		try {
			FileUtils.save(filePage, sbPage.toString());
		} catch (IOException ex) {
			LogUtils.generate(ex);
		}
	}
	
	/**
	 * The generated constructor only forwards the driver to CrudPage.
	 */
	private void addMethodConstruct(StringBuilder sbPage){
		Utils.addCode(sbPage, "	public "+ nomeSemCaracterEspecial +"Page(WebDriver driver) {");
		Utils.addCode(sbPage, "		super(driver);");
		Utils.addCode(sbPage, "	}");
		Utils.addLineBlank(sbPage);
	}

	/**
	 * The delete step locates the record by the first search field and its FieldType; only for
	 * plain CRUD is a third argument true added, e.g. for name Pais it emits
	 * goDeleteDataInsertAndDataChange(webElementPais<attr>FilterSearch, FieldType.STRING, true).
	 */
	private void addMethodActionDelete(StringBuilder sbPage) {
		Utils.addCode(sbPage, "	@Override");
		Utils.addCode(sbPage, "	public void actionDelete() {");
		Utils.addCode(sbPage, "		goDeleteDataInsertAndDataChange("+ getWebElementFilterString() +", FieldType."+ getWebElementFilterFieldForm().getTipo().name() + (pelveRiaLogicCrud == null ? "" : ", true") +");");
		Utils.addCode(sbPage, "	}");
	}

	/**
	 * Filters the list by the change test value, opens the record read-only, waits for the data
	 * page and returns; the scroll step is emitted only for plain CRUD.
	 */
	private void addMethodActionConsult(StringBuilder sbPage) {
		Utils.addCode(sbPage, "	@Override");
		Utils.addCode(sbPage, "	public void actionConsult() {");
		addCodeGoPageListFilterChange(sbPage);
		Utils.addCode(sbPage, "		clickListActionConsult();");
		Utils.addCode(sbPage, "		waitForPageData();");
		if(this.pelveRiaLogicCrud != null){
			Utils.addCode(sbPage, "		scrollBottomPage();");
		}
		Utils.addCode(sbPage, "		clickMasterReturn();");
		Utils.addCode(sbPage, "	}");
		Utils.addLineBlank(sbPage);		
	}

	/**
	 * Finds the record by the clone test value, then overwrites master fields with change values
	 * before saving.
	 */
	private void addMethodActionChange(StringBuilder sbPage) {
		Utils.addCode(sbPage, "	@Override");
		Utils.addCode(sbPage, "	public void actionChange() {");
		addCodeGoPageListFilterClone(sbPage);
		Utils.addCode(sbPage, "		clickListActionChange();");
		addClickClearSendkeysChange(sbPage);
		if(this.pelveRiaLogicCrud != null){
			Utils.addCode(sbPage, "		scrollBottomPage();");
		}
		Utils.addCode(sbPage, "		clickMasterSave();");
		Utils.addCode(sbPage, "		waitForMessageSuccess();");
		Utils.addCode(sbPage, "	}");
		Utils.addLineBlank(sbPage);		
	}

	/**
	 * Finds the record by the insert test value, opens clone, refills master fields with clone
	 * values and saves.
	 */
	private void addMethodActionClone(StringBuilder sbPage) {
		Utils.addCode(sbPage, "	@Override");
		Utils.addCode(sbPage, "	public void actionClone() {");
		addCodeGoPageListFilterInsert(sbPage);
		Utils.addCode(sbPage, "		clickListActionClone();");
		addClickClearSendkeysClone(sbPage);
		if(this.pelveRiaLogicCrud != null){
			Utils.addCode(sbPage, "		scrollBottomPage();");
		}
		Utils.addCode(sbPage, "		clickMasterSave();");
		Utils.addCode(sbPage, "		waitForMessageSuccess();");
		Utils.addCode(sbPage, "	}");
		Utils.addLineBlank(sbPage);		
	}

	/**
	 * Unlike the other actions, insert opens the list by URL without filtering and fills master
	 * plus every detail and sub-detail.
	 */
	private void addMethodActionInsert(StringBuilder sbPage) {
		Utils.addCode(sbPage, "	@Override");
		Utils.addCode(sbPage, "	public void actionInsert() {");
		Utils.addCode(sbPage, "		goPageListFromUrl();");		
		Utils.addCode(sbPage, "		clickListActionInsert();");
		addClickClearSendkeysInsert(sbPage);
		if(this.pelveRiaLogicCrud != null){
			Utils.addCode(sbPage, "		scrollBottomPage();");
		}
		Utils.addCode(sbPage, "		clickMasterSave();");
		Utils.addCode(sbPage, "		waitForMessageSuccess();");
		Utils.addCode(sbPage, "	}");
		Utils.addLineBlank(sbPage);	
	}

	private void addMethodGetPageData(StringBuilder sbPage) {
		Utils.addCode(sbPage, "	@Override");
		Utils.addCode(sbPage, "	protected String getPageData() {");
		Utils.addCode(sbPage, "		return \""+ nomeSemCaracterEspecialMinusculo +"Data.jsf\";");
		Utils.addCode(sbPage, "	}");
		Utils.addLineBlank(sbPage);
	}

	/**
	 * Unlike getPageList and getPageData, the whole value is lowercased here before being emitted.
	 */
	private void addMethodGetFolderXhtml(StringBuilder sbPage) {
		Utils.addCode(sbPage, "	@Override");
		Utils.addCode(sbPage, "	protected String getFolderXhtml() {");
		Utils.addCode(sbPage, "		return \""+ nomeSemCaracterEspecialMinusculo.toLowerCase() +"\";");
		Utils.addCode(sbPage, "	}");
		Utils.addLineBlank(sbPage);
	}
		
	private void addMethodGetPageList(StringBuilder sbPage) {
		Utils.addCode(sbPage, "	@Override");
		Utils.addCode(sbPage, "	protected String getPageList() {");
		Utils.addCode(sbPage, "		return \""+ nomeSemCaracterEspecialMinusculo +"List.jsf\";");
		Utils.addCode(sbPage, "	}");
		Utils.addLineBlank(sbPage);
	}	

	private void addImports(StringBuilder sbPage) {
		Utils.addCode(sbPage, "import br.com.pelveria.test.page.CrudPage;");
		Utils.addCode(sbPage, "import br.com.pelveria.core.type.FieldType;");
		Utils.addCode(sbPage, "import org.openqa.selenium.WebDriver;");
		Utils.addCode(sbPage, "import org.openqa.selenium.WebElement;");
		Utils.addCode(sbPage, "import org.openqa.selenium.support.FindBy;");
		Utils.addCode(sbPage, "import org.openqa.selenium.support.How;");
	}
	
	/**
	 * The three filter helpers differ only in which FieldType test value method the generated call
	 * uses: insert, clone or change.
	 */
	private void addCodeGoPageListFilterInsert(StringBuilder sbPage) {
		FieldForm fieldForm = getWebElementFilterFieldForm();
		Utils.addCode(sbPage, "		goPageListAndFilter("+ getWebElementFilterString() +", FieldType." +  fieldForm.getTipo().name() + ".getValueInsertTest());");
	}

	private void addCodeGoPageListFilterClone(StringBuilder sbPage) {
		FieldForm fieldForm = getWebElementFilterFieldForm();
		Utils.addCode(sbPage, "		goPageListAndFilter("+ getWebElementFilterString() +", FieldType." +  fieldForm.getTipo().name() + ".getValueCloneTest());");
	}
	
	private void addCodeGoPageListFilterChange(StringBuilder sbPage) {
		FieldForm fieldForm = getWebElementFilterFieldForm();
		Utils.addCode(sbPage, "		goPageListAndFilter("+ getWebElementFilterString() +", FieldType." +  fieldForm.getTipo().name() + ".getValueChangeTest());");
	}
	
	/**
	 * Takes the first master field flagged isPesquisa; Optional.get throws NoSuchElementException
	 * when none is flagged. Each call repeats the stream scan.
	 */
	private FieldForm getWebElementFilterFieldForm(){
		return listFieldFormMaster.stream().filter(FieldForm::isPesquisa).findFirst().get();
	}
	
	/**
	 * Builds the same field name that addInjectWebComponentFilter declares for the first search
	 * field, so generated calls refer to an existing field.
	 */
	private String getWebElementFilterString(){
		return "webElement" + this.nomeSemCaracterEspecial + getWebElementFilterFieldForm().getAtributoPrimeiroLetraMaiusculo() + "FilterSearch";
	}
	
	/**
	 * One locator per search field, matching an input whose id contains "filterSearch" followed by
	 * the attribute.
	 */
	private void addInjectWebComponentFilter(StringBuilder sbPage) {
		listFieldFormMaster.stream().filter(FieldForm::isPesquisa).forEach(fieldForm -> {
			Utils.addCode(sbPage, "	@FindBy(how = How.XPATH, xpath = \"//input[contains(@id, 'filterSearch"+ fieldForm.getAtributo() +"')]\")");
			Utils.addCode(sbPage, "	private WebElement webElement"+ this.nomeSemCaracterEspecial + fieldForm.getAtributoPrimeiroLetraMaiusculo() +"FilterSearch;");
			Utils.addLineBlank(sbPage);
		});
	}
	
	/**
	 * Enum and boolean fields are located by a div, MEMO fields by the .ql-editor element inside
	 * the matching div, and all others by an input. The field name drops the first two characters
	 * of the generated id, so an id shorter than two characters throws
	 * StringIndexOutOfBoundsException.
	 */
	private void addInjectWebComponentDataListFormField(StringBuilder sbPage, String name, String dataDetail, List<FieldForm> fieldForms) {	
		fieldForms.forEach(fieldForm -> {
			if(fieldForm.getTipo().isEnum() || fieldForm.getTipo().equals(FieldType.BOOLEAN)){
				Utils.addCode(sbPage, "	@FindBy(how = How.XPATH, xpath = \"//div[contains(@id, '"+ fieldForm.getGenerateId(name, dataDetail) +"')]\")");
				Utils.addCode(sbPage, "	private WebElement webElement"+ fieldForm.getGenerateId(name, dataDetail).substring(2) +";");
				Utils.addLineBlank(sbPage);
			}else{												
				if(fieldForm.getTipo().equals(FieldType.MEMO)){
					Utils.addCode(sbPage, "	@FindBy(how = How.CSS, css = \"div[id *= '"+ fieldForm.getGenerateId(name, dataDetail) +"'] .ql-editor\")");
				}else{
					Utils.addCode(sbPage, "	@FindBy(how = How.XPATH, xpath = \"//input[contains(@id, '"+ fieldForm.getGenerateId(name, dataDetail) +"')]\")");
				}
				Utils.addCode(sbPage, "	private WebElement webElement"+ fieldForm.getGenerateId(name, dataDetail).substring(2) +";");
				Utils.addLineBlank(sbPage);
			}		
		});
	}
	
	/**
	 * Emits one tab locator per detail, named webElementInsert plus the stripped detail name,
	 * which the insert code passes to scrollTo.
	 */
	private void addInjectWebComponentTabDetail(StringBuilder sbPage) {
		
		if(this.pelveRiaLogicMasterDetail == null){
			return;			
		}
		
		Arrays.stream(this.pelveRiaLogicMasterDetail.details()).forEach(detail -> {
			Utils.addCode(sbPage, "	@FindBy(how = How.XPATH, xpath = \"//a[contains(@href, '"+ Utils.getNameNoCharEspecial(detail.name()) +"')]/input\")");
			Utils.addCode(sbPage, "	private WebElement webElementInsert"+ Utils.getNameNoCharEspecial(detail.name()) +";");
			Utils.addLineBlank(sbPage);		
		});
	}
	
	/**
	 * Declares all detail tabs first, then every sub-detail of each detail; each stripped name
	 * yields one field, so two entries with the same stripped name would declare the same field
	 * twice.
	 */
	private void addInjectWebComponentTabSubDetail(StringBuilder sbPage) {
		
		if(this.pelveRiaLogicMasterSubDetail == null){
			return;			
		}
		
		Arrays.stream(this.pelveRiaLogicMasterSubDetail.details()).forEach(detail -> {
			Utils.addCode(sbPage, "	@FindBy(how = How.XPATH, xpath = \"//a[contains(@href, '"+ Utils.getNameNoCharEspecial(detail.name()) +"')]/input\")");
			Utils.addCode(sbPage, "	private WebElement webElementInsert"+ Utils.getNameNoCharEspecial(detail.name()) +";");
			Utils.addLineBlank(sbPage);		
		});
		
		Arrays.stream(this.pelveRiaLogicMasterSubDetail.details()).forEach(detail -> {
			Arrays.stream(detail.subDetails()).forEach(subDetail -> {
				Utils.addCode(sbPage, "	@FindBy(how = How.XPATH, xpath = \"//a[contains(@href, '"+ Utils.getNameNoCharEspecial(subDetail.name()) +"')]/input\")");
				Utils.addCode(sbPage, "	private WebElement webElementInsert"+ Utils.getNameNoCharEspecial(subDetail.name()) +";");
				Utils.addLineBlank(sbPage);
			});	
		});
	}

	/**
	 * Master fields use an empty detail label; details and sub-details pass their stripped names
	 * so getGenerateId can distinguish their ids.
	 */
	private void addInjectWebComponentData(StringBuilder sbPage) {
		
		// Master data fields are always emitted, whatever the annotation shape.
		addInjectWebComponentDataListFormField(sbPage, this.nomeSemCaracterEspecial, "", this.listFieldFormMaster);
		
		if(this.pelveRiaLogicMasterDetail != null){
			Arrays.stream(this.pelveRiaLogicMasterDetail.details()).forEach(detail -> {
				addInjectWebComponentDataListFormField(sbPage, this.nomeSemCaracterEspecial, Utils.getNameNoCharEspecial(detail.name()), Utils.getListFieldForm(detail.fields()));
			});	
		}
		
		if(this.pelveRiaLogicMasterSubDetail != null){
			Arrays.stream(this.pelveRiaLogicMasterSubDetail.details()).forEach(detail -> {
				addInjectWebComponentDataListFormField(sbPage, this.nomeSemCaracterEspecial, Utils.getNameNoCharEspecial(detail.name()), Utils.getListFieldForm(detail.fields()));				
			});
			
			Arrays.stream(this.pelveRiaLogicMasterSubDetail.details()).forEach(detail -> {
				Arrays.stream(detail.subDetails()).forEach(subDetail -> {
					addInjectWebComponentDataListFormField(sbPage, this.nomeSemCaracterEspecial, Utils.getNameNoCharEspecial(subDetail.name()), Utils.getListFieldForm(subDetail.fields()));	
				});						
			});
		}
	}
	
	/**
	 * Master fields are filled first with the raw name; each detail is then scrolled into view,
	 * opened, filled and saved.
	 */
	private void addClickClearSendkeysInsert(StringBuilder sbPage) {
		listFieldFormMaster.forEach(fieldForm -> addCodeFillWebComponentInsert(sbPage, this.nome, fieldForm));
		
		if(this.pelveRiaLogicMasterDetail != null){
			for(PelveRiaDetail detail : Arrays.stream(this.pelveRiaLogicMasterDetail.details()).collect(Collectors.toList())) {
				String nomeSemCaracterEspecialDetail = Utils.getNameNoCharEspecial(detail.name());
				Utils.addCode(sbPage, "		scrollTo(webElementInsert"+ nomeSemCaracterEspecialDetail +");");
				Utils.addCode(sbPage, "		clickDetailActionInsert(\""+ nomeSemCaracterEspecialDetail +"\");");
				Utils.getListFieldForm(detail.fields()).forEach(fieldForm -> addCodeFillWebComponentInsert(sbPage, nomeSemCaracterEspecialDetail, fieldForm));
				Utils.addCode(sbPage, "		clickDetailSave();");
			}
		}
		
		// For sub-details, the detail stays open while each of its sub-details is opened, filled
		// and saved; the detail's own save is emitted after them.
		if(this.pelveRiaLogicMasterSubDetail != null){
			
			for(PelveRiaDetailSubDetail detail : Arrays.stream(this.pelveRiaLogicMasterSubDetail.details()).collect(Collectors.toList())) {
				String nomeSemCaracterEspecialDetail = Utils.getNameNoCharEspecial(detail.name());
				Utils.addCode(sbPage, "		scrollTo(webElementInsert"+ nomeSemCaracterEspecialDetail +");");
				Utils.addCode(sbPage, "		clickDetailActionInsert(\""+ nomeSemCaracterEspecialDetail +"\");");
				Utils.getListFieldForm(detail.fields()).forEach(fieldForm -> addCodeFillWebComponentInsert(sbPage, nomeSemCaracterEspecialDetail, fieldForm));
				
				for(PelveRiaSubDetail subDetail : Arrays.stream(detail.subDetails()).collect(Collectors.toList())) {
					String nomeSemCaracterEspecialSubDetail = Utils.getNameNoCharEspecial(subDetail.name());
					Utils.addCode(sbPage, "		scrollTo(webElementInsert"+ nomeSemCaracterEspecialSubDetail +");");
					Utils.addCode(sbPage, "		clickDetailActionInsert(\""+ nomeSemCaracterEspecialSubDetail +"\");");
					Utils.getListFieldForm(subDetail.fields()).forEach(fieldForm -> addCodeFillWebComponentInsert(sbPage, nomeSemCaracterEspecialSubDetail, fieldForm));
					Utils.addCode(sbPage, "		clickDetailSave();");
				}
				
				Utils.addCode(sbPage, "		clickDetailSave();");
			}
		}
	}
	
	/**
	 * Clone and change refill only master fields; detail rows are left as inserted.
	 */
	private void addClickClearSendkeysClone(StringBuilder sbPage) {
		listFieldFormMaster.forEach(fieldForm -> addCodeFillWebComponentClone(sbPage, this.nome, fieldForm));
	}
	
	private void addClickClearSendkeysChange(StringBuilder sbPage) {
		listFieldFormMaster.forEach(fieldForm -> addCodeFillWebComponentChange(sbPage, this.nome, fieldForm));
	}
	
	/**
	 * The test path has "-client" replaced by "-web" (every occurrence), so files land in the web
	 * module; the mkdirs result is ignored, and a failed creation surfaces only when saving.
	 */
	private void configure(Element element, String nome, String nameSubPackage){
		
		this.nome = nome;
		this.nomeSemCaracterEspecial = Utils.getNameNoCharEspecial(nome);
		this.nomeSemCaracterEspecialMinusculo = Utils.getNameSemCaracterEspecialMinusculo(nome);
		
		File folder = new File(Utils.getPathTest(element, nameSubPackage).replace("-client", "-web"));
		if(!folder.exists()){
			folder.mkdirs();
		}
		
		this.fileTest = new File(folder.getAbsolutePath() + "/"+ this.nomeSemCaracterEspecial +"SystemTest.java");	
		this.filePage = new File(folder.getAbsolutePath() + "/"+ this.nomeSemCaracterEspecial +"Page.java");	
		this.namePackage = Utils.getPackage(element, nameSubPackage);
	}
	
	private String getUrlApplication(){
		
		String context = this.filePage.getAbsolutePath();
		if(context.contains("-web")){
			context = context.substring(0, context.indexOf("-web"));
		}else if(context.contains("-client")){
			context = context.substring(0, context.indexOf("-client"));
		}else{
			context = "";
		}
		
		if(!context.isEmpty()){
			// Only '/' is searched; with no '/' lastIndexOf gives -1 and the whole prefix is kept.
			context = context.substring(context.lastIndexOf('/') + 1);
		}
		
		// An empty context, from a path with neither marker or one ending in '/', falls back to
		// "myapp".
		if (context.isEmpty()) {
			context = "myapp";
		}
		return "http://localhost:8080/" + context;
	}
	
	private void addCodeFillWebComponentInsert(StringBuilder sbPage, String nome, FieldForm fieldForm){
		addCodeFillWebComponent(sbPage, nome, fieldForm, ActionCrudType.INSERT);
	}
	
	private void addCodeFillWebComponentClone(StringBuilder sbPage, String nome, FieldForm fieldForm){
		addCodeFillWebComponent(sbPage, nome, fieldForm, ActionCrudType.CLONE);
	}
	
	private void addCodeFillWebComponentChange(StringBuilder sbPage, String nome, FieldForm fieldForm){
		addCodeFillWebComponent(sbPage, nome, fieldForm, ActionCrudType.CHANGE);
	}
	
	/**
	 * BINARY fields produce no code. The name is stripped here because master callers pass the raw
	 * name, while detail callers pass one already stripped.
	 */
	private void addCodeFillWebComponent(StringBuilder sbPage, String nome, FieldForm fieldForm, ActionCrudType actionCrudType){
		
		if(FieldType.BINARY.equals(fieldForm.getTipo())){
			return;
		}
		
		nome = Utils.getNameNoCharEspecial(nome);
		
		// Turns the enum constant into the method suffix, e.g. CLONE gives "C" + "lone" = "Clone",
		// emitted as getValueCloneTest().
		String action = actionCrudType.name().substring(0,1).concat(actionCrudType.name().substring(1).toLowerCase());
		
		if(fieldForm.getTipo().isEnum()){
			// Insert and change pick option 1 and clone picks option 2, so the cloned record
			// differs from the one it was copied from.
			Utils.addCode(sbPage, "		clickSelect(webElement"+ nome + fieldForm.getAtributoPrimeiroLetraMaiusculo() +", "+ (actionCrudType.isInsert() || actionCrudType.isChange() ? "1" : "2") +");");
		}else if(fieldForm.getTipo().equals(FieldType.BOOLEAN)){
			// Boolean fields are clicked once per action, toggling rather than setting a specific
			// value.
			Utils.addCode(sbPage, "		click(webElement"+ nome + fieldForm.getAtributoPrimeiroLetraMaiusculo() +");");
		}else{
			Utils.addCode(sbPage, "		clickClearSendKeys(webElement"+ nome + fieldForm.getAtributoPrimeiroLetraMaiusculo() +", FieldType."+ fieldForm.getTipo().name() +".getValue"+ action +"Test());");
		}	
	}
}
