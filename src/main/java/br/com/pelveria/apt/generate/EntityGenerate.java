/*
 * Generates JPA entity source files and matching SQL table scripts from one of three annotation
 * shapes on a source element: a single table, a master with details, or a master whose details
 * each have sub-details. Each constructor stores one annotation and resolves the target package
 * and source folder, and create() then walks master, details and sub-details in that order. For
 * each table, loadImportsFieldsGetsSetsEnums refills the shared import, field, constructor-column
 * and accessor buffers from its FieldForm list, and saveEntity turns them into the class text,
 * saves it and then writes scripts for six databases. The walk also calls other generators for
 * enum types, converters, address embeddables, search classes and JPQL builders. A target file
 * that ProcessorUtils.isFileExistsClientOrWebOrWs reports is left as it is.
 */
package br.com.pelveria.apt.generate;

import br.com.pelveria.annotation.PelveRiaGenerateDetail;
import br.com.pelveria.annotation.PelveRiaGenerateDetailSubDetail;
import br.com.pelveria.annotation.PelveRiaGenerateLogicCrud;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterDetail;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterSubDetail;
import br.com.pelveria.annotation.PelveRiaGenerateSubDetail;
import br.com.pelveria.apt.form.FieldForm;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.type.FieldType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.lang.model.element.Element;

/**
 * Single-use generator: the instance keeps mutable buffers that are cleared and refilled for each
 * table, so the calls inside create() must run in sequence on one thread.
 */
public final class EntityGenerate {

	private final String STRING = "String";

	/**
	 * Annotated element that supplies package and path lookups and is the target of the compiler
	 * notes printed after each file is saved.
	 */
	private Element element;
	/**
	 * Each constructor sets exactly one of these three, leaving the other two null; create()
	 * relies on that null check to pick which generation path runs.
	 */
	private PelveRiaGenerateLogicCrud generateLogicCrud;
	private PelveRiaGenerateLogicMasterDetail generateLogicMasterDetail;
	private PelveRiaGenerateLogicMasterSubDetail generateLogicMasterSubDetail;
	private String nameSubPackage; //package especifico
	private boolean secret;
	private boolean exclusionLogic;

	/**
	 * Source folder created by preparaAmbiente when it does not exist yet.
	 */
	private File folder;
	/**
	 * Set by saveScriptSql before any script writer runs; each saveScript* method builds its file
	 * path from it, so they must not be called before it.
	 */
	private File folderScript;
	/**
	 * Package declaration written at the top of every generated entity, resolved once from the
	 * element and nameSubPackage.
	 */
	private String namePackage;
	/**
	 * Import lines for the entity being built; a HashSet drops repeated lines, so the order of
	 * imports in the output follows set iteration, not insertion.
	 */
	private Set<String> imports = new HashSet<>();
	/**
	 * "type attribute" pairs for fields that have a non-empty xhtml value; they become the
	 * parameters of the second generated constructor.
	 */
	private List<String> columnsDataTable = new ArrayList<>();
	/**
	 * Field declarations, accessor pairs and enum helper methods for the current table only;
	 * cleared at the start of every loadImportsFieldsGetsSetsEnums call.
	 */
	private List<String> fields = new ArrayList<>();
	private List<String> getSets = new ArrayList<>();
	private List<String> getSetEnums = new ArrayList<>();

	/**
	 * Single-table mode: only createLogiCrud does work when create() runs.
	 */
	public EntityGenerate(Element element, PelveRiaGenerateLogicCrud generateLogicCrud) {
		this.element = element;
		this.generateLogicCrud = generateLogicCrud;
		this.nameSubPackage = generateLogicCrud.nameSubPackage();
		this.secret = generateLogicCrud.secret();
		this.exclusionLogic = generateLogicCrud.exclusionLogic();
		// Runs last because it needs nameSubPackage, which is read from the annotation just above.
		preparaAmbiente();
	}

	/**
	 * Master-detail mode: only createLogicMasterDetail does work when create() runs.
	 */
	public EntityGenerate(Element element, PelveRiaGenerateLogicMasterDetail generateLogicMasterDetail) {
		this.element = element;
		this.generateLogicMasterDetail = generateLogicMasterDetail;
		this.nameSubPackage = generateLogicMasterDetail.nameSubPackage();
		this.secret = generateLogicMasterDetail.secret();
		this.exclusionLogic = generateLogicMasterDetail.exclusionLogic();
		preparaAmbiente();
	}

	/**
	 * Master with details and sub-details mode: only createLogicMasterSubDetail does work when
	 * create() runs.
	 */
	public EntityGenerate(Element element, PelveRiaGenerateLogicMasterSubDetail generateLogicMasterSubDetail) {
		this.element = element;
		this.generateLogicMasterSubDetail = generateLogicMasterSubDetail;
		this.nameSubPackage = generateLogicMasterSubDetail.nameSubPackage();
		this.secret = generateLogicMasterSubDetail.secret();
		this.exclusionLogic = generateLogicMasterSubDetail.exclusionLogic();
		preparaAmbiente();
	}

	/**
	 * All three are called in turn, but each returns at once unless its annotation was set by the
	 * constructor, so exactly one of them generates code.
	 */
	public void create() {
		createLogiCrud();
		createLogicMasterDetail();
		createLogicMasterSubDetail();
	}

	//POSSUI APENAS A TABELA PRINCIPAL
	private void createLogiCrud() {
		// Not the single-table mode for this instance.
		if (generateLogicCrud == null) {
			return;
		}
		// Converts the annotation's field descriptors into FieldForm objects, which drive both the
		// entity text and the SQL columns.
		List<FieldForm> fieldForms = ProcessorUtils.getListFieldForm(generateLogicCrud.master().fields());
		// Must run before saveEntity: it clears and refills the shared buffers that saveEntity
		// reads, and saveEntity then adds its own imports on top.
		loadImportsFieldsGetsSetsEnums(fieldForms, imports, fields, columnsDataTable, getSets, getSetEnums);
		// If several fields are marked as code or description lookup, findAny may return any one
		// of them. With none marked, the value is null and no @PelveRiaLookup is emitted.
		String codeLookup = fieldForms.stream().filter(f -> f.isCodeLookup()).map(f -> f.getAtributo()).findAny().orElse(null);
		String descriptionLookup = fieldForms.stream().filter(f -> f.isDescriptionLookup()).map(f -> f.getAtributo()).findAny().orElse(null);
		// An empty nameMaster and an empty detail list mean no @ManyToOne parent and no @OneToMany
		// collections, so the class holds only its own columns.
		saveEntity(generateLogicCrud.master().name(), generateLogicCrud.master().tableName(), imports, fields, getSets, getSetEnums, "", new ArrayList<>(), codeLookup, descriptionLookup, fieldForms);
		// Enum and address side files are produced from the same FieldForm list after the entity,
		// whether or not the entity file itself was skipped.
		saveEnums(fieldForms);
		saveEnderecos(fieldForms);
	}

	//POSSUI APENAS A TABELA PRINCIPAL E TABELA MASTER-DETAIL
	private void createLogicMasterDetail() {
		// Not the master-detail mode for this instance.
		if (generateLogicMasterDetail == null) {
			return;
		}
		// Master table first, so its entity lists every detail name as a child collection.
		List<FieldForm> fieldForms = ProcessorUtils.getListFieldForm(generateLogicMasterDetail.master().fields());
		loadImportsFieldsGetsSetsEnums(fieldForms, imports, fields, columnsDataTable, getSets, getSetEnums);
		// nameMaster is null for the master; the null-or-empty checks in addImports,
		// configureRelationMaster and getSetMaster treat that the same as the empty string used in
		// single-table mode.
		saveEntity(generateLogicMasterDetail.master().name(), generateLogicMasterDetail.master().tableName(), imports, fields, getSets, getSetEnums, null, Arrays.stream(generateLogicMasterDetail.details()).map(PelveRiaGenerateDetail::name).collect(Collectors.toList()),
				fieldForms.stream().filter(f -> f.isCodeLookup()).map(f -> f.getAtributo()).findAny().orElse(null),
				fieldForms.stream().filter(f -> f.isDescriptionLookup()).map(f -> f.getAtributo()).findAny().orElse(null),
				fieldForms
		);
		saveEnums(fieldForms);
		saveEnderecos(fieldForms);
		// One pass per detail; each pass reuses the shared buffers, so a detail's entity never
		// carries the master's imports or fields.
		for (int i = 0; i < generateLogicMasterDetail.details().length; i++) {
			fieldForms = ProcessorUtils.getListFieldForm(generateLogicMasterDetail.details()[i].fields());
			loadImportsFieldsGetsSetsEnums(fieldForms, imports, fields, columnsDataTable, getSets, getSetEnums);
			// The detail receives the master's name, which gives it a @ManyToOne back reference,
			// and an empty detail list because details have no children in this mode.
			saveEntity(generateLogicMasterDetail.details()[i].name(), generateLogicMasterDetail.details()[i].tableName(), imports, fields, getSets, getSetEnums,
					generateLogicMasterDetail.master().name(), new ArrayList<>(),
					fieldForms.stream().filter(f -> f.isCodeLookup()).map(f -> f.getAtributo()).findAny().orElse(null),
					fieldForms.stream().filter(f -> f.isDescriptionLookup()).map(f -> f.getAtributo()).findAny().orElse(null),
					fieldForms
			);
			// Search and JPQL builder classes are requested for each detail by name in the same
			// sub-package; in this method the master gets neither.
			saveEnums(fieldForms);
			saveEnderecos(fieldForms);
			//SEARCH
			SearchCodeGenerate.generate(element, generateLogicMasterDetail.details()[i].name(), generateLogicMasterDetail.nameSubPackage());
			//JPQL BUILDER
			JpqlBuilderCodeGenerate.generate(element, generateLogicMasterDetail.details()[i].name(), generateLogicMasterDetail.nameSubPackage());
		}
	}

	//POSSUI APENAS A TABELA PRINCIPAL E TABELA MASTER-DETAIL + TABELA SUB-DETAIL DOS MASTER-DETAIL
	private void createLogicMasterSubDetail() {
		// Not the master with sub-details mode for this instance.
		if (generateLogicMasterSubDetail == null) {
			return;
		}
		//MASTER
		List<FieldForm> fieldForms = ProcessorUtils.getListFieldForm(generateLogicMasterSubDetail.master().fields());
		// Master buffers are loaded here; the entity lists each detail name as a @OneToMany
		// collection.
		loadImportsFieldsGetsSetsEnums(fieldForms, imports, fields, columnsDataTable, getSets, getSetEnums);
		saveEntity(generateLogicMasterSubDetail.master().name(), generateLogicMasterSubDetail.master().tableName(), imports, fields, getSets, getSetEnums, null, Arrays.stream(generateLogicMasterSubDetail.details()).map(PelveRiaGenerateDetailSubDetail::name).collect(Collectors.toList()),
				fieldForms.stream().filter(f -> f.isCodeLookup()).map(f -> f.getAtributo()).findAny().orElse(null),
				fieldForms.stream().filter(f -> f.isDescriptionLookup()).map(f -> f.getAtributo()).findAny().orElse(null),
				fieldForms
		);
		saveEnums(fieldForms);
		saveEnderecos(fieldForms);

		//DETAIL
		for (int i = 0; i < generateLogicMasterSubDetail.details().length; i++) {
			// Each detail is both a child of the master and a parent of its own sub-details.
			fieldForms = ProcessorUtils.getListFieldForm(generateLogicMasterSubDetail.details()[i].fields());
			loadImportsFieldsGetsSetsEnums(fieldForms, imports, fields, columnsDataTable, getSets, getSetEnums);
			// Passes the master name as parent and the detail's sub-detail names as children, so
			// the detail entity gets both a @ManyToOne field and @OneToMany collections.
			saveEntity(generateLogicMasterSubDetail.details()[i].name(), generateLogicMasterSubDetail.details()[i].tableName(), imports, fields, getSets, getSetEnums,
					generateLogicMasterSubDetail.master().name(), Arrays.stream(generateLogicMasterSubDetail.details()[i].subDetails()).map(PelveRiaGenerateSubDetail::name).collect(Collectors.toList()),
					fieldForms.stream().filter(f -> f.isCodeLookup()).map(f -> f.getAtributo()).findAny().orElse(null),
					fieldForms.stream().filter(f -> f.isDescriptionLookup()).map(f -> f.getAtributo()).findAny().orElse(null),
					fieldForms
			);
			saveEnums(fieldForms);
			saveEnderecos(fieldForms);
			//SEARCH
			SearchCodeGenerate.generate(element, generateLogicMasterSubDetail.details()[i].name(), generateLogicMasterSubDetail.nameSubPackage());
			//JPQL BUILDER
			JpqlBuilderCodeGenerate.generate(element, generateLogicMasterSubDetail.details()[i].name(), generateLogicMasterSubDetail.nameSubPackage());


			//SUB DETAIL
			for (int j = 0; j < generateLogicMasterSubDetail.details()[i].subDetails().length; j++) {
				// Sub-detail fields reload the shared buffers, so the detail's accessors are
				// already written out by the time this runs.
				fieldForms = ProcessorUtils.getListFieldForm(generateLogicMasterSubDetail.details()[i].subDetails()[j].fields());
				loadImportsFieldsGetsSetsEnums(fieldForms, imports, fields, columnsDataTable, getSets, getSetEnums);
				// The parent of a sub-detail is its detail, not the master, and it has no children
				// of its own.
				saveEntity(generateLogicMasterSubDetail.details()[i].subDetails()[j].name(), generateLogicMasterSubDetail.details()[i].subDetails()[j].tableName(), imports, fields, getSets, getSetEnums,
						generateLogicMasterSubDetail.details()[i].name(), new ArrayList<>(),
						fieldForms.stream().filter(f -> f.isCodeLookup()).map(f -> f.getAtributo()).findAny().orElse(null),
						fieldForms.stream().filter(f -> f.isDescriptionLookup()).map(f -> f.getAtributo()).findAny().orElse(null),
						fieldForms
				);
				saveEnums(fieldForms);
				saveEnderecos(fieldForms);
				//SEARCH
				SearchCodeGenerate.generate(element, generateLogicMasterSubDetail.details()[i].subDetails()[j].name(), generateLogicMasterSubDetail.nameSubPackage());
				//JPQL BUILDER
				JpqlBuilderCodeGenerate.generate(element, generateLogicMasterSubDetail.details()[i].subDetails()[j].name(), generateLogicMasterSubDetail.nameSubPackage());
			}
		}
	}

	/**
	 * Builds and saves one entity class, then its SQL scripts; if the entity file is reported as
	 * existing, it returns before writing any script for this table.
	 */
	private void saveEntity(String name, String tableName, Set<String> imports, List<String> fields, List<String> getSets, List<String> getSetEnums, String nameMaster, List<String> details, String codeLookup, String descriptionLookup, List<FieldForm> fieldForms) {
		// Names derived from the table's logical name: capitalized for class names and
		// lowercase-first for field and entity names.
		String nomeSemCaracterEspecial = ProcessorUtils.getNameWithoutCharEspecialCapitalize(name);
		String nomeSemCaracterEspecialMinusculo = ProcessorUtils.getNameWithoutCharEspecialStartLowerCase(name);
		String nameMasterSemCaracterEspecial = ProcessorUtils.getNameWithoutCharEspecialCapitalize(nameMaster);
		String nameMasterSemCaracterEspecialMinusculo = ProcessorUtils.getNameWithoutCharEspecialStartLowerCase(nameMaster);
		// Generator name shared by @GeneratedValue and @SequenceGenerator; for a capitalized name
		// Cliente it is ClienteIdSequence.
		String nomeSequenceGenerator = nomeSemCaracterEspecial.concat("IdSequence");
		// The entity file is ClienteEntity.java for that same example, placed in the sub-package
		// source folder.
		File entity = new File(ProcessorUtils.getPathSource(element, nameSubPackage) + nomeSemCaracterEspecial + "Entity.java");
		if (ProcessorUtils.isFileExistsClientOrWebOrWs(entity)) {
			return;
		}
		// Adds the fixed persistence imports plus those needed for parent, child, exclusion and
		// confidential options to the set already filled by loadImportsFieldsGetsSetsEnums.
		addImports(imports, nameMaster, details);
		// @PelveRiaLookup is imported and emitted only when both attributes are present and
		// non-empty. This test must stay identical to the one in configureClass, or the import and
		// the annotation drift apart.
		if (codeLookup != null && descriptionLookup != null && !codeLookup.isEmpty() && !descriptionLookup.isEmpty()) {
			imports.add("import br.com.pelveria.annotation.PelveRiaLookup;");
		}
		// The sections are appended in a fixed order: package, imports, class annotations and
		// header, id, parent reference, fields and collections, constructors, accessors, and the
		// closing brace added below.
		StringBuilder sbEntity = new StringBuilder();
		configurePackage(sbEntity);
		configureImport(imports, sbEntity);
		configureClass(tableName, codeLookup, descriptionLookup, nomeSemCaracterEspecial, nomeSemCaracterEspecialMinusculo, nomeSequenceGenerator, sbEntity, fieldForms);
		// The id field must come before the other fields so the generated constructor can assign
		// this.id first.
		configureFieldId(tableName, nomeSequenceGenerator, sbEntity);
		configureRelationMaster(nameMaster, nameMasterSemCaracterEspecial, nameMasterSemCaracterEspecialMinusculo, sbEntity);
		configureFields(fields, details, nomeSemCaracterEspecialMinusculo, sbEntity);
		configureConstructors(fieldForms, nomeSemCaracterEspecial, sbEntity);
		// Accessors use the same name variants as the fields above, so a change to either naming
		// call must be made in both places.
		configureGetSet(getSets, getSetEnums, nameMaster, details, nameMasterSemCaracterEspecial, nameMasterSemCaracterEspecialMinusculo, sbEntity);
		ProcessorUtils.addCode(sbEntity, "}");
		try {
			// Scripts are written only after the entity file is saved; an IOException skips them
			// and is logged, not rethrown, so generation of the other tables continues.
			FileUtils.save(entity, sbEntity.toString());
			ProcessorUtils.messageNote("PELVERIA Created ==> " + entity.getAbsoluteFile(), element);
			saveScriptSql(name, tableName, fieldForms);
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}

	/**
	 * Emits a no-argument constructor and, when some fields have xhtml values, a second
	 * constructor taking the id plus those fields in declaration order.
	 */
	private void configureConstructors(List<FieldForm> fieldForms, String nomeSemCaracterEspecial, StringBuilder sbEntity) {
		// Address fields are embeddables, so the no-argument constructor creates each one instead
		// of leaving it null.
		Optional<FieldForm> fieldFormAddress = fieldForms.stream().filter(f -> f.getTipo().isAddress()).findAny();
		ProcessorUtils.addCode(sbEntity, "	public " + nomeSemCaracterEspecial + "Entity() {");
		if (fieldFormAddress.isPresent()) {
			// For an address attribute endereco the line written is this.endereco = new
			// EnderecoEmbeddable();.
			fieldForms.stream().filter(f -> f.getTipo().isAddress()).forEach(f -> ProcessorUtils.addCode(sbEntity, "		this." + f.getAtributo() + " = new " + f.getAtributoPrimeiroLetraMaiusculo() + "Embeddable();"));
		}
		ProcessorUtils.addCode(sbEntity, "	}");
		ProcessorUtils.addLineBlank(sbEntity);
		// Reads the instance list, which loadImportsFieldsGetsSetsEnums filled for the current
		// table; with no xhtml fields only the no-argument constructor is produced.
		if (!this.columnsDataTable.isEmpty()) {
			// With entries "String nome" and "Long quantidade" the header is ClienteEntity(Long
			// id, String nome, Long quantidade).
			ProcessorUtils.addCode(sbEntity, "	public " + nomeSemCaracterEspecial + "Entity(Long id, " + this.columnsDataTable.stream().collect(Collectors.joining(", ")) + ") {");
			ProcessorUtils.addCode(sbEntity, "		this.id = id;");
			// Takes the text after the first space as the attribute name, so "Long quantidade"
			// yields this.quantidade = quantidade;.
			this.columnsDataTable.forEach(c -> ProcessorUtils.addCode(sbEntity, "		this." + c.substring(c.indexOf(" ") + 1).concat(" = ").concat(c.substring(c.indexOf(" ") + 1)).concat(";")));
			ProcessorUtils.addCode(sbEntity, "	}");
			ProcessorUtils.addLineBlank(sbEntity);
		}
	}

	/**
	 * Emits accessors in this order: id, parent, plain fields, child collections, then enum
	 * helpers.
	 */
	private void configureGetSet(List<String> getSets, List<String> getSetEnums, String nameMaster, List<String> details, String nameMasterSemCaracterEspecial, String nameMasterSemCaracterEspecialMinusculo, StringBuilder sbEntity) {
		//GET SET ID
		getSetId(sbEntity);
		//GET SET MASTER
		getSetMaster(nameMaster, nameMasterSemCaracterEspecial, nameMasterSemCaracterEspecialMinusculo, sbEntity);
		//FIELDS
		getSets.stream().forEach(getSet -> {
			// Each entry is a complete getter and setter pair prepared in
			// loadImportsFieldsGetsSetsEnums, followed by a blank line.
			ProcessorUtils.addCode(sbEntity, getSet);
			ProcessorUtils.addLineBlank(sbEntity);
		});
		//DETAILS
		details.stream().forEach(detail -> {
			// For a child named Item this writes getListaItem, setListaItem and addListaItem; the
			// add method creates a HashSet on first use, which is why addImports brings in HashSet
			// when there are details.
			ProcessorUtils.addCode(sbEntity, "	public Set<" + ProcessorUtils.getNameWithoutCharEspecialCapitalize(detail) + "Entity> get" + "Lista" + ProcessorUtils.getNameWithoutCharEspecialCapitalize(detail) + "() {" + "\n" + "		return lista" + ProcessorUtils.getNameWithoutCharEspecialCapitalize(detail) + "; "
					+ "\n" + "	}" + "\n" + "\n"
					+ "	public void set" + "Lista" + ProcessorUtils.getNameWithoutCharEspecialCapitalize(detail) + "(Set<" + ProcessorUtils.getNameWithoutCharEspecialCapitalize(detail) + "Entity> lista" + ProcessorUtils.getNameWithoutCharEspecialCapitalize(detail) + ") { " + "\n" + "		this.lista" + ProcessorUtils.getNameWithoutCharEspecialCapitalize(detail) + " = lista" + ProcessorUtils.getNameWithoutCharEspecialCapitalize(detail) + "; "
					+ "\n" + "	}" + "\n" + "\n"
					+ "	public void add" + "Lista" + ProcessorUtils.getNameWithoutCharEspecialCapitalize(detail) + "(" + ProcessorUtils.getNameWithoutCharEspecialCapitalize(detail) + "Entity " + ProcessorUtils.getNameWithoutCharEspecialStartLowerCase(detail) + ") { " + "\n" + "		if (lista" + ProcessorUtils.getNameWithoutCharEspecialCapitalize(detail) + " == null) {" + "\n" + "			lista" + ProcessorUtils.getNameWithoutCharEspecialCapitalize(detail) + " = new HashSet<>();" + "\n" + "		}" + "\n" + "\n" + "		lista" + ProcessorUtils.getNameWithoutCharEspecialCapitalize(detail) + ".add(" + ProcessorUtils.getNameWithoutCharEspecialStartLowerCase(detail) + ");" + "\n" + "	}");
			ProcessorUtils.addLineBlank(sbEntity);
		});
		//ENUMS
		getSetEnums.stream().forEach(getSetEnum -> {
			// Enum helpers come last, after the collection accessors.
			ProcessorUtils.addCode(sbEntity, getSetEnum);
			ProcessorUtils.addLineBlank(sbEntity);
		});
	}

	private void getSetId(StringBuilder sbEntity) {
		ProcessorUtils.addCode(sbEntity, "	@Override");
		ProcessorUtils.addCode(sbEntity, "	public Long getId() {");
		ProcessorUtils.addCode(sbEntity, "		return id;");
		ProcessorUtils.addCode(sbEntity, "	}");
		ProcessorUtils.addLineBlank(sbEntity);
		ProcessorUtils.addCode(sbEntity, "	@Override");
		ProcessorUtils.addCode(sbEntity, "	public void setId(Long id) {");
		ProcessorUtils.addCode(sbEntity, "		this.id = id;");
		ProcessorUtils.addCode(sbEntity, "	}");
		ProcessorUtils.addLineBlank(sbEntity);
	}

	/**
	 * Writes the column fields first, then one Set field per child table, named lista plus the
	 * capitalized child name.
	 */
	private void configureFields(List<String> fields, List<String> details, String nomeSemCaracterEspecialMinusculo, StringBuilder sbEntity) {
		fields.stream().forEach(f -> {
			ProcessorUtils.addCode(sbEntity, f);
			ProcessorUtils.addLineBlank(sbEntity);
		});
		details.stream().forEach(d -> {
			// mappedBy names this entity in lowercase-first form, which must equal the field name
			// configureRelationMaster writes in the child for this same parent name.
			ProcessorUtils.addCode(sbEntity, "	@OneToMany" +
					"(cascade = CascadeType.ALL, mappedBy = \"" + nomeSemCaracterEspecialMinusculo + "\", orphanRemoval = true)" +
					"\n" + "	@PelveRiaValidRequired(\"label." + ProcessorUtils.getNameWithoutCharEspecialStartLowerCase(d) + "\") " +
					"\n" + "	@PelveRiaNoCloneId" +
					"\n" + "	@Filter(name = Constant.TENANT)" +
					"\n" + (this.exclusionLogic ? "	@PelveRiaExclusionLogic" + "\n" : "") +
					"	private Set<" + ProcessorUtils.getNameWithoutCharEspecialCapitalize(d) + "Entity> lista" + ProcessorUtils.getNameWithoutCharEspecialCapitalize(d) + ";");
			ProcessorUtils.addLineBlank(sbEntity);
		});
	}

	/**
	 * The id column name comes from ProcessorUtils.nameIdColumn, the same call the SQL scripts
	 * use, so entity and DDL stay in step.
	 */
	private void configureFieldId(String tableName, String nomeSequenceGenerator, StringBuilder sbEntity) {
		ProcessorUtils.addCode(sbEntity, "	@Id");
		// The generator value must match the name in the @SequenceGenerator that configureClass
		// writes.
		ProcessorUtils.addCode(sbEntity, "	@GeneratedValue(strategy = GenerationType.AUTO, generator = \"" + nomeSequenceGenerator + "\")");
		ProcessorUtils.addCode(sbEntity, "	@Column(name = \"" + ProcessorUtils.nameIdColumn(tableName) + "\")");
		ProcessorUtils.addCode(sbEntity, "	private Long id;");
		ProcessorUtils.addLineBlank(sbEntity);
	}

	/**
	 * Writes the class-level annotations and the class header; lookup, confidential and exclusion
	 * annotations are optional, the rest are always present.
	 */
	private void configureClass(String tableName, String codeLookup, String descriptionLookup, String nomeSemCaracterEspecial, String nomeSemCaracterEspecialMinusculo, String nomeSequenceGenerator, StringBuilder sbEntity, List<FieldForm> fieldForms) {
		if (codeLookup != null && descriptionLookup != null && !codeLookup.isEmpty() && !descriptionLookup.isEmpty()) {
			ProcessorUtils.addCode(sbEntity, "@PelveRiaLookup(codeAttribute = \"" + codeLookup + "\", descriptionAttribute = \"" + descriptionLookup + "\")");
		}
		// Matching imports are added in addImports under the same flags.
		if (this.secret) {
			ProcessorUtils.addCode(sbEntity, "@PelveRiaConfidential");
		}
		if (this.exclusionLogic) {
			ProcessorUtils.addCode(sbEntity, "@PelveRiaExclusionLogic");
		}
		// The entity is always audited, and every script writer emits a matching _AUD table.
		ProcessorUtils.addCode(sbEntity, "@Audited");
		// One @Index per field with a non-empty search value; for table tb_cliente and column
		// nm_cliente the name is dx_ plus cliente plus nmcli, giving dx_clientenmcli, which needs
		// a table name of at least 3 and a column name of at least 6 characters.
		ProcessorUtils.addCode(sbEntity, "@Table(name = \"" + tableName + "\", " +
                "\n" + "		indexes = {" +
                "\n" + "				" + fieldForms.stream().filter(f -> !f.getSearch().isEmpty()).map(f -> "@Index(columnList = \"" + f.getCampoTabela() + "\", name = \"" + "dx_".concat(tableName.substring(3).replace("_", "").concat(f.getCampoTabela().substring(0, 6).replace("_", ""))) + "\")").collect(Collectors.joining(",\n" + "				")) + "" +
                "\n" + "		})");
		// The JPA entity name is the lowercase-first form, the same text used for mappedBy in
		// parent collections.
		ProcessorUtils.addCode(sbEntity, "@Entity(name = \"" + nomeSemCaracterEspecialMinusculo + "\")");
		// allocationSize 1 takes one sequence value per new row; the sequence name comes from
		// ProcessorUtils.nameSequence, as in the CREATE SEQUENCE scripts.
		ProcessorUtils.addCode(sbEntity, "@SequenceGenerator(name = \"" + nomeSequenceGenerator + "\", sequenceName = \"" + ProcessorUtils.nameSequence(tableName) + "\", allocationSize = 1)");
		// Every generated entity extends CrudMultiTenantEntity, whose import addImports always
		// adds.
		ProcessorUtils.addCode(sbEntity, "public class " + nomeSemCaracterEspecial + "Entity extends CrudMultiTenantEntity {");
		ProcessorUtils.addLineBlank(sbEntity);
	}

	/**
	 * Writes each import line as stored; no sorting is applied.
	 */
	private void configureImport(Set<String> imports, StringBuilder sbEntity) {
		imports.stream().forEach(imp -> ProcessorUtils.addCode(sbEntity, imp));
		ProcessorUtils.addLineBlank(sbEntity);
	}

	/**
	 * Uses the package resolved in preparaAmbiente, so every entity from one instance shares a
	 * package.
	 */
	private void configurePackage(StringBuilder sbEntity) {
		ProcessorUtils.addCode(sbEntity, "package " + this.namePackage + ";");
		ProcessorUtils.addLineBlank(sbEntity);
	}

	/**
	 * Emits getter and setter for the parent reference only when a parent name is given, matching
	 * the field written by configureRelationMaster.
	 */
	private void getSetMaster(String nameMaster, String nameMasterSemCaracterEspecial, String nameMasterSemCaracterEspecialMinusculo, StringBuilder sbEntity) {
		if (nameMaster != null && !nameMaster.isEmpty()) {
			ProcessorUtils.addCode(sbEntity, "	public " + nameMasterSemCaracterEspecial + "Entity get" + nameMasterSemCaracterEspecial + "() {");
			ProcessorUtils.addCode(sbEntity, "		return " + nameMasterSemCaracterEspecialMinusculo + ";");
			ProcessorUtils.addCode(sbEntity, "	}");
			ProcessorUtils.addLineBlank(sbEntity);
			ProcessorUtils.addCode(sbEntity, "	public void set" + nameMasterSemCaracterEspecial + "(" + nameMasterSemCaracterEspecial + "Entity " + nameMasterSemCaracterEspecialMinusculo + ") {");
			ProcessorUtils.addCode(sbEntity, "		this." + nameMasterSemCaracterEspecialMinusculo + " = " + nameMasterSemCaracterEspecialMinusculo + ";");
			ProcessorUtils.addCode(sbEntity, "	}");
			ProcessorUtils.addLineBlank(sbEntity);
		}
	}

	private void configureRelationMaster(String nameMaster, String nameMasterSemCaracterEspecial, String nameMasterSemCaracterEspecialMinusculo, StringBuilder sbEntity) {
		if (nameMaster != null && !nameMaster.isEmpty()) {
			ProcessorUtils.addCode(sbEntity, "	@ManyToOne");
			// The join column is id_ plus the lowercase-first parent name, for example id_pedido
			// for a parent named Pedido.
			ProcessorUtils.addCode(sbEntity, "	@JoinColumn(name=\"id_" + nameMasterSemCaracterEspecialMinusculo + "\", nullable = false)");
			ProcessorUtils.addCode(sbEntity, "	@Filter(name = Constant.TENANT)");
			ProcessorUtils.addCode(sbEntity, "	private " + nameMasterSemCaracterEspecial + "Entity " + nameMasterSemCaracterEspecialMinusculo + ";");
			ProcessorUtils.addLineBlank(sbEntity);
		}
	}

	/**
	 * Adds imports for everything saveEntity itself emits; duplicates such as Constant and Filter
	 * from several branches collapse in the set.
	 */
	private void addImports(Set<String> imports, String nameMaster, List<String> details) {
		imports.add("import javax.persistence.Column;");
		imports.add("import javax.persistence.Entity;");
		imports.add("import javax.persistence.GeneratedValue;");
		imports.add("import javax.persistence.GenerationType;");
		imports.add("import javax.persistence.Id;");
		imports.add("import javax.persistence.Index;");
		imports.add("import javax.persistence.SequenceGenerator;");
		imports.add("import javax.persistence.Table;");
		imports.add("import org.hibernate.envers.Audited;");
		// PelveRiaValidRequired is always imported because child collections are annotated with
		// it, even when no field is required.
		imports.add("import br.com.pelveria.annotation.PelveRiaValidRequired;");
		imports.add("import br.com.pelveria.crud.entity.CrudMultiTenantEntity;");
		// Needed for the @OneToMany collections, their tenant filter and the HashSet used in
		// addLista methods.
		if (!details.isEmpty()) {
			imports.add("import javax.persistence.OneToMany;");
			imports.add("import br.com.pelveria.annotation.PelveRiaNoCloneId;");
			imports.add("import br.com.pelveria.model.Constant;");
			imports.add("import org.hibernate.annotations.Filter;");
			imports.add("import javax.persistence.CascadeType;");
			imports.add("import java.util.Set;");
			imports.add("import java.util.HashSet;");
		}
		// Needed for the @ManyToOne parent field and its tenant filter.
		if (nameMaster != null && !nameMaster.isEmpty()) {
			imports.add("import javax.persistence.JoinColumn;");
			imports.add("import javax.persistence.ManyToOne;");
			imports.add("import br.com.pelveria.model.Constant;");
			imports.add("import org.hibernate.annotations.Filter;");
		}
		// Constant is imported here as well; the field and collection code that writes
		// @PelveRiaExclusionLogic relies on this import being present.
		if (this.exclusionLogic) {
			imports.add("import br.com.pelveria.model.Constant;");
			imports.add("import br.com.pelveria.annotation.PelveRiaExclusionLogic;");
		}
		if (this.secret) {
			imports.add("import br.com.pelveria.annotation.PelveRiaConfidential;");
		}
	}

	/**
	 * Turns each FieldForm into a field declaration, constructor column, getter and setter pair
	 * and any enum helpers, collecting the imports each one needs.
	 */
	private void loadImportsFieldsGetsSetsEnums(List<FieldForm> fieldForms, Set<String> imports, List<String> fields, List<String> columnsDataTable, List<String> getSets, List<String> getSetEnums) {
		// Clearing first keeps one table's content out of the next; all six collections must be
		// cleared together.
		imports.clear();
		fields.clear();
		columnsDataTable.clear();
		getSets.clear();
		getSetEnums.clear();
		// Output lists keep the FieldForm order, which sets both field order and constructor
		// parameter order.
		for (FieldForm campoForm : fieldForms) {
			String atributoPrimeiroMaisculo = campoForm.getAtributoPrimeiroLetraMaiusculo();
			String definicaoAtributo = "";
			// Entity references get @JoinColumn and address fields get @Embedded instead, so only
			// plain columns get @Column.
			if (!campoForm.getTipo().equals(FieldType.ENTITY) && !campoForm.getTipo().isAddress()) {
				definicaoAtributo += "	@Column(name = \"" + campoForm.getCampoTabela() + "\"";
				// Required fields are also made NOT NULL in the SQL main table through
				// getColumnSqlType.
				if (campoForm.isObrigatorio()) {
					definicaoAtributo += ", nullable = false";
				}
				// A positive size from the field type becomes the column length; the same size
				// later drives @Size for string fields.
				if (campoForm.getTipo().getSizeColumnDatabase() > 0) {
					definicaoAtributo += ", length = " + campoForm.getTipo().getSizeColumnDatabase();
				}
				// Integer-like types get precision 8 and money-like types precision 12 with scale
				// 2, so a MONEY column holds up to 10 digits before the point.
				if (campoForm.getTipo() == FieldType.NUMBER || campoForm.getTipo() == FieldType.QUANTITY || campoForm.getTipo() == FieldType.SEQUENCE) {
					definicaoAtributo += ", precision = 8";
				} else if (campoForm.getTipo() == FieldType.RATE || campoForm.getTipo() == FieldType.MONEY || campoForm.getTipo() == FieldType.PERCENTAGE) {
					definicaoAtributo += ", scale = 2, precision = 12";
				}
				definicaoAtributo += ")\n";
			}
			// Picks the Java type and any extra annotations and imports from the field type; the
			// first matching branch wins.
			String tipo;
			// Enum fields use a generated type class; Collection is imported for the helper that
			// returns all its values.
			if (campoForm.getTipo().isEnum()) {
				imports.add("import java.util.Collection;");
				// For an attribute status the type is StatusType, the same name addGetSetEnum
				// builds.
				tipo = campoForm.getAtributo().substring(0, 1).toUpperCase() + campoForm.getAtributo().substring(1) + "Type";
			} else if (campoForm.getTipo().isAddress()) {
				imports.add("import javax.persistence.Embedded;");
				tipo = campoForm.getAtributo().substring(0, 1).toUpperCase() + campoForm.getAtributo().substring(1) + "Embeddable";
				definicaoAtributo += "	@Embedded\n";
			} else if (campoForm.getTipo().equals(FieldType.BINARY)) {
				tipo = "byte[]";
				definicaoAtributo += "	@Lob\n";
				definicaoAtributo += "	@Basic(fetch = FetchType.LAZY)\n";
				imports.add("import javax.persistence.Lob;");
				imports.add("import javax.persistence.Basic;");
				imports.add("import javax.persistence.FetchType;");
			} else if (campoForm.getTipo().equals(FieldType.MONTH_YEAR)) {
				tipo = "YearMonth";
				imports.add("import br.com.pelveria.jpa.converter.YearMonthJpaConverter;");
				imports.add("import javax.persistence.Convert;");
				imports.add("import java.time.YearMonth;");
				definicaoAtributo += "	@Convert(converter = YearMonthJpaConverter.class)\n";
			} else if (campoForm.getTipo().equals(FieldType.HOUR)) {
				tipo = "LocalTime";
				imports.add("import br.com.pelveria.jpa.converter.LocalTimeJpaConverter;");
				imports.add("import javax.persistence.Convert;");
				imports.add("import java.time.LocalTime;");
				definicaoAtributo += "	@Convert(converter = LocalTimeJpaConverter.class)\n";
			} else if (campoForm.getTipo().equals(FieldType.DATE)) {
				tipo = "LocalDate";
				imports.add("import br.com.pelveria.jpa.converter.LocalDateJpaConverter;");
				imports.add("import javax.persistence.Convert;");
				imports.add("import java.time.LocalDate;");
				definicaoAtributo += "	@Convert(converter = LocalDateJpaConverter.class)\n";
			} else if (campoForm.getTipo().equals(FieldType.DATE_TIME)) {
				tipo = "LocalDateTime";
				imports.add("import br.com.pelveria.jpa.converter.LocalDateTimeJpaConverter;");
				imports.add("import javax.persistence.Convert;");
				imports.add("import java.time.LocalDateTime;");
				definicaoAtributo += "	@Convert(converter = LocalDateTimeJpaConverter.class)\n";
			} else if (campoForm.getTipo().equals(FieldType.MONEY) || campoForm.getTipo().equals(FieldType.RATE) || campoForm.getTipo().equals(FieldType.PERCENTAGE)) {
				tipo = "BigDecimal";
				imports.add("import java.math.BigDecimal;");
			} else if (campoForm.getTipo().equals(FieldType.QUANTITY) || campoForm.getTipo().equals(FieldType.SEQUENCE) || campoForm.getTipo().equals(FieldType.NUMBER)) {
				tipo = "Long";
			} else if (campoForm.getTipo().equals(FieldType.CNPJ)) {
				imports.add("import br.com.pelveria.annotation.PelveRiaValidCnpj;");
				tipo = STRING;
				definicaoAtributo += "	@PelveRiaValidCnpj\n";
			} else if (campoForm.getTipo().equals(FieldType.CNPJ_BASE)) {
				imports.add("import br.com.pelveria.annotation.PelveRiaValidCnpjBase;");
				tipo = STRING;
				definicaoAtributo += "	@PelveRiaValidCnpjBase\n";
			} else if (campoForm.getTipo().equals(FieldType.CPF)) {
				imports.add("import br.com.pelveria.annotation.PelveRiaValidCpf;");
				tipo = STRING;
				definicaoAtributo += "	@PelveRiaValidCpf\n";
			} else if (campoForm.getTipo().equals(FieldType.CEP)) {
				imports.add("import br.com.pelveria.annotation.PelveRiaValidCep;");
				tipo = STRING;
				definicaoAtributo += "	@PelveRiaValidCep\n";
			} else if (campoForm.getTipo().equals(FieldType.CPFCNPJ)) {
				imports.add("import br.com.pelveria.annotation.PelveRiaValidCpfCnpj;");
				tipo = STRING;
				definicaoAtributo += "	@PelveRiaValidCpfCnpj\n";
			} else if (campoForm.getTipo().equals(FieldType.TELEPHONE) || campoForm.getTipo().equals(FieldType.CELLPHONE)) {
				imports.add("import br.com.pelveria.annotation.PelveRiaValidPhone;");
				tipo = STRING;
				definicaoAtributo += "	@PelveRiaValidPhone\n";
			} else if (campoForm.getTipo().equals(FieldType.BOOLEAN)) {
				imports.add("import br.com.pelveria.jpa.converter.br.BooleanSNJpaConverter;");
				imports.add("import javax.persistence.Convert;");
				tipo = "Boolean";
				definicaoAtributo += "	@Convert(converter = BooleanSNJpaConverter.class)\n";
			} else if (campoForm.getTipo().equals(FieldType.EMAIL)) {
				imports.add("import br.com.pelveria.annotation.PelveRiaValidEmail;");
				tipo = STRING;
				definicaoAtributo += "	@PelveRiaValidEmail\n";
			} else if (campoForm.getTipo().equals(FieldType.PASSWORD)) {
				tipo = STRING;
			} else if (campoForm.getTipo().equals(FieldType.ENTITY)) {
				imports.add("import javax.persistence.OneToOne;");
				tipo = campoForm.getAtributo().substring(0, 1).toUpperCase() + campoForm.getAtributo().substring(1) + "Entity";
			} else {
				tipo = STRING;
			}
			// The message key passed to @PelveRiaValidRequired comes from getBundleCodigoJava of
			// the field.
			if (campoForm.isObrigatorio()) {
				imports.add("import br.com.pelveria.annotation.PelveRiaValidRequired;");
				definicaoAtributo += "	@PelveRiaValidRequired(\"" + campoForm.getBundleCodigoJava() + "\")\n";
			}
			// Only string fields with a positive size get @Size; CPFCNPJ is left out even though
			// it is a string with a size.
			if (campoForm.getTipo().getSizeColumnDatabase() > 0 && tipo.equals(STRING) && !FieldType.CPFCNPJ.equals(campoForm.getTipo())) {
				imports.add("import javax.validation.constraints.Size;");
				definicaoAtributo += "	@Size(max = " + campoForm.getTipo().getSizeColumnDatabase() + ", message = \"{message.maxSizeExceeded}\")\n";
			}
			// Entity references become a @OneToOne join on the field's table column, filtered by
			// tenant and, when exclusionLogic is set, marked for exclusion logic.
			if (campoForm.getTipo().equals(FieldType.ENTITY)) {
				imports.add("import javax.persistence.JoinColumn;");
				imports.add("import br.com.pelveria.model.Constant;");
				imports.add("import org.hibernate.annotations.Filter;");
				// The referenced entity is imported only when ProcessorUtils.isExistsEntity finds
				// it; otherwise the generated code refers to it without an import.
				if (ProcessorUtils.isExistsEntity(element, campoForm.getDescricao(), campoForm.getAtributo().toLowerCase())) {
					String packageEntityField = ProcessorUtils.getPackage(element, campoForm.getAtributo().toLowerCase());
					String nameEntityField = ProcessorUtils.getNomeEntity(campoForm.getDescricao());
					imports.add("import " + packageEntityField.concat(".").concat(nameEntityField) + ";");
				}
				if (ProcessorUtils.isExistsEntity(element, ProcessorUtils.getNomeEntity(campoForm.getAtributo()), campoForm.getAtributo())) {
				}
				definicaoAtributo += "	@OneToOne\n";
				definicaoAtributo += "	@JoinColumn(name = \"" + campoForm.getCampoTabela() + "\"" + (campoForm.isObrigatorio() ? ", nullable = false" : "") + ")\n";
				definicaoAtributo += "	@Filter(name = Constant.TENANT)\n";
				definicaoAtributo += (this.exclusionLogic ? "	@PelveRiaExclusionLogic\n" : "");
			}
			// Fields flagged exclusive get @PelveRiaValidExclusive.
			if (campoForm.isExclusive()) {
				imports.add("import br.com.pelveria.annotation.PelveRiaValidExclusive;");
				definicaoAtributo += "	@PelveRiaValidExclusive\n";
			}
			// The annotations built above are placed before the declaration, each already ending
			// in a newline.
			definicaoAtributo += "	private " + tipo + " " + campoForm.getAtributo() + ";";
			fields.add(definicaoAtributo);
			// Only fields with an xhtml value take part in the second constructor.
			if (!campoForm.getXhtml().isEmpty()) {
				columnsDataTable.add(tipo + " " + campoForm.getAtributo());
			}
			String getIs = "get";
			// For tipo String and attribute nome this builds getNome() returning nome and
			// setNome(String nome).
			String getSet = "	public " + tipo + " " + getIs + atributoPrimeiroMaisculo + "() {" + "\n"
					+ "		return " + campoForm.getAtributo() + ";" + "\n" + "	}"
					+ "\n" + "\n" + "	public void set" + atributoPrimeiroMaisculo + "(" + tipo + " " + campoForm.getAtributo() + ") {" + "\n" + "		this." + campoForm.getAtributo() + " = " + campoForm.getAtributo() + ";" + "\n" + "	}";
			getSets.add(getSet);
			// Adds enum helpers only when the field type is an enum.
			addGetSetEnum(getSetEnums, campoForm);
		}
	}

	/**
	 * Adds two helper methods for enum fields: one returning all values and one returning the
	 * description or an empty string when the field is null.
	 */
	private void addGetSetEnum(List<String> getSetEnums, FieldForm campoForm) {
		if (!campoForm.getTipo().isEnum()) {
			return;
		}
		// For attribute status the type is StatusType, the same name chosen in
		// loadImportsFieldsGetsSetsEnums.
		String nomeEnum = campoForm.getAtributo().substring(0, 1).toUpperCase() + campoForm.getAtributo().substring(1) + "Type";
		// Method names append s and Description to the capitalized attribute, giving getStatuss()
		// and getStatusDescription() for status.
		getSetEnums.add("	public Collection<" + nomeEnum + "> get" + campoForm.getAtributoPrimeiroLetraMaiusculo() + "s() {" + "\n" + "	   return " + nomeEnum + ".getCollection();" + "\n" + "	}" + "\n" + "\n"
				+ "	public String get" + campoForm.getAtributoPrimeiroLetraMaiusculo() + "Description() {" + "\n" + "	   return " + campoForm.getAtributo() + " == null ? \"\" : " + campoForm.getAtributo() + ".getDescription();" + "\n" + "	}");
	}


	/**
	 * Generates the enum type class and its JPA converter for each enum field whose type is not
	 * ENUMERATED.
	 */
	private void saveEnums(List<FieldForm> fieldForms) {
		fieldForms.stream()
				.filter(f -> f.getTipo().isEnum())
				.filter(f -> !FieldType.ENUMERATED.equals(f.getTipo()))
				.forEach(fieldForm -> {
					// Type and converter are generated in the same sub-package as the entity,
					// named by the attribute.
					TypeCodeGenerate.generate(element, fieldForm.getAtributo(), nameSubPackage);
					JpaConverterCodeGenerate.generate(element, fieldForm.getAtributo(), nameSubPackage);
				});
	}

	/**
	 * Generates one address embeddable per address field, passing whether it is required.
	 */
	private void saveEnderecos(List<FieldForm> fieldForms) {
		fieldForms.stream()
				.filter(f -> f.getTipo().isAddress())
				.forEach(fieldForm -> EmbeddableAddressCodeGenerate.generate(element, fieldForm.getAtributo(), nameSubPackage, fieldForm.isObrigatorio()));
	}

	/**
	 * Resolves the package and folder from the element and nameSubPackage; mkdir creates only the
	 * last directory, so its parent must already exist.
	 */
	private void preparaAmbiente() {
		this.namePackage = ProcessorUtils.getPackage(element, nameSubPackage);
		this.folder = new File(ProcessorUtils.getPathSource(element, nameSubPackage));
		if (!folder.exists()) {
			folder.mkdir();
		}
	}

	/**
	 * Creates the sql folder under the source folder on demand and writes one script per database
	 * for this table.
	 */
	private void saveScriptSql(String name, String tableName, List<FieldForm> fieldForms) {
		this.folderScript = new File(ProcessorUtils.getPathSource(element, nameSubPackage) + "/sql");
		if (!folderScript.exists()) {
			folderScript.mkdir();
		}
		// Each writer skips its own file if it already exists, independently of the others.
		saveScriptOracle(name, tableName, fieldForms);
		saveScriptPostgreSql(name, tableName, fieldForms);
		saveScriptMySql(name, tableName, fieldForms);
		saveScriptSqlServer(name, tableName, fieldForms);
		saveScriptDb2(name, tableName, fieldForms);
		saveScriptSybase(name, tableName, fieldForms);
	}

	/**
	 * Oracle script: main table with the key inline, foreign keys, search indexes, an id sequence
	 * and an audit table.
	 */
	private void saveScriptOracle(String name, String tableName, List<FieldForm> fieldForms) {
		String nomeSemCaracterEspecial = ProcessorUtils.getNameWithoutCharEspecialCapitalize(name);
		// For a table named Cliente the file is ClienteOracle.sql in the sql folder.
		File script = new File(this.folderScript.getAbsolutePath() + File.separator + nomeSemCaracterEspecial + "Oracle.sql");
		if (ProcessorUtils.isFileExistsClientOrWebOrWs(script)) {
			return;
		}
		StringBuilder sbScript = new StringBuilder();
		ProcessorUtils.addCode(sbScript, "-- >>>>>>>>>>> SCRIPT FORMAT DATABASE ORACLE <<<<<<<<<<<<<");
		ProcessorUtils.addCode(sbScript, "-- CREATE TABLE <SCHEMA>." + tableName.toUpperCase());
		ProcessorUtils.addCode(sbScript, "CREATE TABLE <SCHEMA>." + tableName.toUpperCase() + " (");
		// Id column and primary key names come from ProcessorUtils.nameIdColumn and
		// ProcessorUtils.namePrimaryKey of the table name.
		ProcessorUtils.addCode(sbScript, "	" + ProcessorUtils.nameIdColumn(tableName).toUpperCase() + " NUMBER(19) NOT NULL CONSTRAINT " + ProcessorUtils.namePrimaryKey(tableName).toUpperCase() + " PRIMARY KEY,");
		// Fixed columns for exclusion time, record version, tenant, change time and changing user
		// come before the field columns.
		ProcessorUtils.addCode(sbScript, "	DH_EXCLUSAO TIMESTAMP,");
		ProcessorUtils.addCode(sbScript, "	SQ_VERSAOREGISTRO NUMBER(6) NOT NULL,");
		ProcessorUtils.addCode(sbScript, "	ID_MULTITENANT NUMBER(5) NOT NULL,");
		ProcessorUtils.addCode(sbScript, "	DH_ALTERACAO TIMESTAMP,");
		ProcessorUtils.addCode(sbScript, "	ID_USUARIOALTERACAO NUMBER(19),");
		// Field columns are joined with commas and no trailing comma, since the closing
		// parenthesis follows directly.
		ProcessorUtils.addCode(sbScript, fieldForms.stream().map(f -> "	" + f.getTipo().getColumnSqlType(f.getCampoTabela(), f.isObrigatorio())).collect(Collectors.joining(",\n")));
		ProcessorUtils.addCode(sbScript, ");");
		ProcessorUtils.addLineBlank(sbScript);
		// Only fields whose type is an entity produce foreign keys.
		List<FieldForm> fieldFormEntitys = fieldForms.stream().filter(f -> f.getTipo().isEntity()).collect(Collectors.toList());
		if (!fieldFormEntitys.isEmpty()) {
			ProcessorUtils.addCode(sbScript, "-- CREATE FOREIGN KEYS FROM <SCHEMA>." + tableName.toUpperCase());
		}
		for (FieldForm fieldForm : fieldFormEntitys) {
			String nameColumn = fieldForm.getCampoTabela().toUpperCase();
			// For table tb_cliente and column ID_PRODUTO this gives FK_CLIENTEIDPRO, taking the
			// first six characters of the column and removing underscores.
			String nameForeignKey = "FK_".concat(tableName.substring(3).concat(nameColumn.substring(0, 6)).replace("_", "")).toUpperCase();
			// The referenced table is the column name with ID_ replaced by TB_, for example
			// TB_PRODUTO, and it is assumed to use the same column as key.
			String nameTableReference = nameColumn.replace("ID_", "TB_");
			ProcessorUtils.addCode(sbScript, "ALTER TABLE <SCHEMA>." + tableName.toUpperCase() + " ADD CONSTRAINT " + nameForeignKey + " FOREIGN KEY (" + nameColumn + ") REFERENCES " + nameTableReference + "(" + nameColumn + ");");
		}
		if (!fieldFormEntitys.isEmpty()) {
			ProcessorUtils.addLineBlank(sbScript);
		}
		// Indexes use the same rule as the @Index list in configureClass, only uppercase, so DDL
		// and entity agree.
		List<FieldForm> fieldFormIndexes = fieldForms.stream().filter(f -> !f.getSearch().isEmpty()).collect(Collectors.toList());
		if (!fieldFormIndexes.isEmpty()) {
			ProcessorUtils.addCode(sbScript, "-- CREATE INDEXES FROM <SCHEMA>." + tableName.toUpperCase());
		}
		for (FieldForm fieldForm : fieldFormIndexes) {
			// For tb_cliente and nm_cliente this gives DX_CLIENTENMCLI.
			String nameIndex = "DX_".concat(tableName.substring(3).concat(fieldForm.getCampoTabela().substring(0, 6)).replace("_", "")).toUpperCase();
			ProcessorUtils.addCode(sbScript, "CREATE INDEX " + nameIndex + " ON <SCHEMA>." + tableName.toUpperCase() + "(" + fieldForm.getCampoTabela().toUpperCase() + ");");
		}
		ProcessorUtils.addLineBlank(sbScript);
		ProcessorUtils.addCode(sbScript, "-- CREATE SEQUENCE FROM <SCHEMA>." + tableName.toUpperCase() + " TO ID");
		// Sequence name comes from ProcessorUtils.nameSequence, as in the entity's
		// @SequenceGenerator.
		ProcessorUtils.addCode(sbScript, "CREATE SEQUENCE <SCHEMA>." + ProcessorUtils.nameSequence(tableName).toUpperCase() + " NOCACHE START WITH 0 MINVALUE 0 MAXVALUE 999999999999;");
		ProcessorUtils.addLineBlank(sbScript);
		// The audit table repeats the main columns with audit id and type in front.
		ProcessorUtils.addCode(sbScript, "-- CREATE TABLE AUDIT FROM <SCHEMA>." + tableName.toUpperCase());
		ProcessorUtils.addCode(sbScript, "CREATE TABLE <SCHEMA_AUDITORIA>." + tableName.toUpperCase() + "_AUD (");
		ProcessorUtils.addCode(sbScript, "	ID_AUDITORIA NUMBER(19) NOT NULL,");
		ProcessorUtils.addCode(sbScript, "	TP_AUDITORIA NUMBER(1),");
		ProcessorUtils.addCode(sbScript, "	" + ProcessorUtils.nameIdColumn(tableName).toUpperCase() + " NUMBER(19),");
		ProcessorUtils.addCode(sbScript, "	DH_EXCLUSAO TIMESTAMP,");
		ProcessorUtils.addCode(sbScript, "	SQ_VERSAOREGISTRO NUMBER(6),");
		ProcessorUtils.addCode(sbScript, "	ID_MULTITENANT NUMBER(5),");
		ProcessorUtils.addCode(sbScript, "	DH_ALTERACAO TIMESTAMP,");
		ProcessorUtils.addCode(sbScript, "	ID_USUARIOALTERACAO NUMBER(19),");
		// false makes every audit column nullable regardless of the field's required flag.
		ProcessorUtils.addCode(sbScript, fieldForms.stream().map(f -> "	" + f.getTipo().getColumnSqlType(f.getCampoTabela(), false)).collect(Collectors.joining(",\n")));
		ProcessorUtils.addCode(sbScript, ");");
		try {
			// Save errors are logged and not rethrown, so the next script still runs.
			FileUtils.save(script, sbScript.toString());
			ProcessorUtils.messageNote("PELVERIA Created ==> " + script.getAbsoluteFile(), element);
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}

	/**
	 * PostgreSQL script: written in the Oracle-style type names, which are rewritten to PostgreSQL
	 * names when saved.
	 */
	private void saveScriptPostgreSql(String name, String tableName, List<FieldForm> fieldForms) {
		String nomeSemCaracterEspecial = ProcessorUtils.getNameWithoutCharEspecialCapitalize(name);
		File script = new File(this.folderScript.getAbsolutePath() + File.separator + nomeSemCaracterEspecial + "PostgreSQL.sql");
		if (ProcessorUtils.isFileExistsClientOrWebOrWs(script)) {
			return;
		}
		StringBuilder sbScript = new StringBuilder();
		ProcessorUtils.addCode(sbScript, "-- >>>>>>>>>>> SCRIPT FORMAT POSTGRESQL <<<<<<<<<<<<<");
		ProcessorUtils.addCode(sbScript, "-- CREATE TABLE <SCHEMA>." + tableName.toUpperCase());
		ProcessorUtils.addCode(sbScript, "CREATE TABLE <SCHEMA>." + tableName.toUpperCase() + " (");
		String nameColumnId = ProcessorUtils.nameIdColumn(tableName).toUpperCase();
		// The key is declared as a separate constraint at the end of the table, so the field list
		// must end with a comma.
		ProcessorUtils.addCode(sbScript, "	" + nameColumnId + " NUMBER(19) NOT NULL,");
		ProcessorUtils.addCode(sbScript, "	DH_EXCLUSAO TIMESTAMP,");
		ProcessorUtils.addCode(sbScript, "	SQ_VERSAOREGISTRO NUMBER(5) NOT NULL,");
		ProcessorUtils.addCode(sbScript, "	ID_MULTITENANT NUMBER(6) NOT NULL,");
		ProcessorUtils.addCode(sbScript, "	DH_ALTERACAO TIMESTAMP,");
		ProcessorUtils.addCode(sbScript, "	ID_USUARIOALTERACAO NUMBER(19),");
		// The trailing comma allows the CONSTRAINT line to follow the last field column.
		ProcessorUtils.addCode(sbScript, fieldForms.stream().map(f -> "	" + f.getTipo().getColumnSqlType(f.getCampoTabela(), f.isObrigatorio())).collect(Collectors.joining(",\n")).concat(","));
		// Takes the id column name from its fourth character, so an id column ID_CLIENTE gives
		// PK_CLIENTE.
		String namePrimaryKey = "PK_".concat(nameColumnId.substring(3));
		ProcessorUtils.addCode(sbScript, "	CONSTRAINT " + namePrimaryKey + " PRIMARY KEY (" + nameColumnId + "));");
		ProcessorUtils.addLineBlank(sbScript);
		List<FieldForm> fieldFormEntitys = fieldForms.stream().filter(f -> f.getTipo().isEntity()).collect(Collectors.toList());
		if (!fieldFormEntitys.isEmpty()) {
			ProcessorUtils.addCode(sbScript, "-- CREATE FOREIGN KEY'S FROM <SCHEMA>." + tableName.toUpperCase());
			// Foreign keys are joined with semicolon and newline and a final semicolon, giving one
			// ALTER TABLE statement per line.
			String foreignKeys = fieldFormEntitys.stream()
					.map(f -> {
						String nameColumn = f.getCampoTabela().toUpperCase();
						String nameForeignKey = "FK_".concat(tableName.substring(3).concat(nameColumn.substring(0, 6)).replace("_", "")).toUpperCase();
						String nameTableReference = nameColumn.replace("ID_", "TB_");
						return "ALTER TABLE <SCHEMA>." + tableName.toUpperCase() + " ADD CONSTRAINT " + nameForeignKey + " FOREIGN KEY (" + nameColumn + ") REFERENCES " + nameTableReference + "(" + nameColumn + ")";
					})
					.collect(Collectors.joining(";\n", "", ";"));
			ProcessorUtils.addCode(sbScript, foreignKeys);
			ProcessorUtils.addLineBlank(sbScript);
		}
		List<FieldForm> fieldFormIndexes = fieldForms.stream().filter(f -> !f.getSearch().isEmpty()).collect(Collectors.toList());
		if (!fieldFormIndexes.isEmpty()) {
			ProcessorUtils.addCode(sbScript, "-- CREATE INDEXES FROM <SCHEMA>." + tableName.toUpperCase());
		}
		for (FieldForm fieldForm : fieldFormIndexes) {
			String nameIndex = "DX_".concat(tableName.substring(3).concat(fieldForm.getCampoTabela().substring(0, 6)).replace("_", "")).toUpperCase();
			ProcessorUtils.addCode(sbScript, "CREATE INDEX " + nameIndex + " ON <SCHEMA>." + tableName.toUpperCase() + "(" + fieldForm.getCampoTabela().toUpperCase() + ");");
		}
		ProcessorUtils.addLineBlank(sbScript);
		ProcessorUtils.addCode(sbScript, "-- CREATE SEQUENCE FROM <SCHEMA>." + tableName.toUpperCase() + " TO ID");
		// Same sequence as Oracle but without NOCACHE.
		ProcessorUtils.addCode(sbScript, "CREATE SEQUENCE <SCHEMA>." + ProcessorUtils.nameSequence(tableName).toUpperCase() + " START WITH 0 MINVALUE 0 MAXVALUE 999999999999;");
		ProcessorUtils.addLineBlank(sbScript);
		ProcessorUtils.addCode(sbScript, "-- CREATE TABLE AUDIT FROM <SCHEMA>." + tableName.toUpperCase());
		ProcessorUtils.addCode(sbScript, "CREATE TABLE <SCHEMA_AUDITORIA>." + tableName.toUpperCase() + "_AUD (");
		// The audit key reuses the main key name with AUD appended, for example PK_CLIENTEAUD.
		ProcessorUtils.addCode(sbScript, "	ID_AUDITORIA NUMBER(19) NOT NULL CONSTRAINT " + namePrimaryKey + "AUD PRIMARY KEY,");
		ProcessorUtils.addCode(sbScript, "	TP_AUDITORIA NUMBER(1),");
		ProcessorUtils.addCode(sbScript, "	" + nameColumnId + " NUMBER(19),");
		ProcessorUtils.addCode(sbScript, "	DH_EXCLUSAO TIMESTAMP,");
		ProcessorUtils.addCode(sbScript, "	SQ_VERSAOREGISTRO NUMBER(6),");
		ProcessorUtils.addCode(sbScript, "	ID_MULTITENANT NUMBER(5),");
		ProcessorUtils.addCode(sbScript, "	DH_ALTERACAO TIMESTAMP,");
		ProcessorUtils.addCode(sbScript, "	ID_USUARIOALTERACAO NUMBER(19),");
		ProcessorUtils.addCode(sbScript, fieldForms.stream().map(f -> "	" + f.getTipo().getColumnSqlType(f.getCampoTabela(), false)).collect(Collectors.joining(",\n")));
		ProcessorUtils.addCode(sbScript, ");");
		try {
			// Rewrites NUMBER to NUMERIC and then VARCHAR2 to VARCHAR, so NUMBER(19) becomes
			// NUMERIC(19) throughout the whole script.
			FileUtils.save(script, sbScript.toString().replace("NUMBER", "NUMERIC").replace("VARCHAR2", "VARCHAR"));
			ProcessorUtils.messageNote("PELVERIA Created ==> " + script.getAbsoluteFile(), element);
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}

	/**
	 * MySQL script: key filled by AUTO_INCREMENT, so no sequence is created.
	 */
	private void saveScriptMySql(String name, String tableName, List<FieldForm> fieldForms) {
		String nomeSemCaracterEspecial = ProcessorUtils.getNameWithoutCharEspecialCapitalize(name);
		File script = new File(this.folderScript.getAbsolutePath() + File.separator + nomeSemCaracterEspecial + "MySql.sql");
		if (ProcessorUtils.isFileExistsClientOrWebOrWs(script)) {
			return;
		}
		StringBuilder sbScript = new StringBuilder();
		ProcessorUtils.addCode(sbScript, "-- >>>>>>>>>>> SCRIPT FORMAT MYSQL <<<<<<<<<<<<<");
		ProcessorUtils.addCode(sbScript, "-- CREATE TABLE <SCHEMA>." + tableName.toUpperCase());
		ProcessorUtils.addCode(sbScript, "CREATE TABLE <SCHEMA>." + tableName.toUpperCase() + " (");
		String nameColumnId = ProcessorUtils.nameIdColumn(tableName).toUpperCase();
		// The main key uses BIGINT AUTO_INCREMENT instead of a sequence.
		ProcessorUtils.addCode(sbScript, "	" + nameColumnId + " BIGINT AUTO_INCREMENT NOT NULL,");
		ProcessorUtils.addCode(sbScript, "	DH_EXCLUSAO TIMESTAMP,");
		ProcessorUtils.addCode(sbScript, "	SQ_VERSAOREGISTRO NUMBER(5) NOT NULL,");
		ProcessorUtils.addCode(sbScript, "	ID_MULTITENANT NUMBER(6) NOT NULL,");
		ProcessorUtils.addCode(sbScript, "	DH_ALTERACAO TIMESTAMP,");
		ProcessorUtils.addCode(sbScript, "	ID_USUARIOALTERACAO NUMBER(19),");
		ProcessorUtils.addCode(sbScript, fieldForms.stream().map(f -> "	" + f.getTipo().getColumnSqlType(f.getCampoTabela(), f.isObrigatorio())).collect(Collectors.joining(",\n")).concat(","));
		String namePrimaryKey = "PK_".concat(nameColumnId.substring(3));
		ProcessorUtils.addCode(sbScript, "	CONSTRAINT " + namePrimaryKey + " PRIMARY KEY (" + nameColumnId + "));");
		ProcessorUtils.addLineBlank(sbScript);
		List<FieldForm> fieldFormEntitys = fieldForms.stream().filter(f -> f.getTipo().isEntity()).collect(Collectors.toList());
		if (!fieldFormEntitys.isEmpty()) {
			ProcessorUtils.addCode(sbScript, "-- CREATE FOREIGN KEY'S FROM <SCHEMA>." + tableName.toUpperCase());
			String foreignKeys = fieldFormEntitys.stream()
					.map(f -> {
						String nameColumn = f.getCampoTabela().toUpperCase();
						String nameForeignKey = "FK_".concat(tableName.substring(3).concat(nameColumn.substring(0, 6)).replace("_", "")).toUpperCase();
						String nameTableReference = nameColumn.replace("ID_", "TB_");
						return "ALTER TABLE <SCHEMA>." + tableName.toUpperCase() + " ADD CONSTRAINT " + nameForeignKey + " FOREIGN KEY (" + nameColumn + ") REFERENCES " + nameTableReference + "(" + nameColumn + ")";
					})
					.collect(Collectors.joining(";\n", "", ";"));
			ProcessorUtils.addCode(sbScript, foreignKeys);
			ProcessorUtils.addLineBlank(sbScript);
		}
		List<FieldForm> fieldFormIndexes = fieldForms.stream().filter(f -> !f.getSearch().isEmpty()).collect(Collectors.toList());
		if (!fieldFormIndexes.isEmpty()) {
			ProcessorUtils.addCode(sbScript, "-- CREATE INDEXES FROM <SCHEMA>." + tableName.toUpperCase());
		}
		for (FieldForm fieldForm : fieldFormIndexes) {
			String nameIndex = "DX_".concat(tableName.substring(3).concat(fieldForm.getCampoTabela().substring(0, 6)).replace("_", "")).toUpperCase();
			ProcessorUtils.addCode(sbScript, "CREATE INDEX " + nameIndex + " ON <SCHEMA>." + tableName.toUpperCase() + "(" + fieldForm.getCampoTabela().toUpperCase() + ");");
		}
		ProcessorUtils.addLineBlank(sbScript);
		ProcessorUtils.addCode(sbScript, "-- CREATE TABLE AUDIT FROM <SCHEMA>." + tableName.toUpperCase());
		ProcessorUtils.addCode(sbScript, "CREATE TABLE <SCHEMA_AUDITORIA>." + tableName.toUpperCase() + "_AUD (");
		// Audit id is BIGINT here; the key is added as a separate constraint at the end.
		ProcessorUtils.addCode(sbScript, "	ID_AUDITORIA BIGINT NOT NULL,");
		ProcessorUtils.addCode(sbScript, "	TP_AUDITORIA NUMBER(1),");
		ProcessorUtils.addCode(sbScript, "	" + nameColumnId + " NUMBER(19),");
		ProcessorUtils.addCode(sbScript, "	DH_EXCLUSAO TIMESTAMP,");
		ProcessorUtils.addCode(sbScript, "	SQ_VERSAOREGISTRO NUMBER(6),");
		ProcessorUtils.addCode(sbScript, "	ID_MULTITENANT NUMBER(5),");
		ProcessorUtils.addCode(sbScript, "	DH_ALTERACAO TIMESTAMP,");
		ProcessorUtils.addCode(sbScript, "	ID_USUARIOALTERACAO NUMBER(19),");
		// The trailing comma lets the audit primary key constraint follow.
		ProcessorUtils.addCode(sbScript, fieldForms.stream().map(f -> "	" + f.getTipo().getColumnSqlType(f.getCampoTabela(), false)).collect(Collectors.joining(",\n")).concat(","));
		ProcessorUtils.addCode(sbScript, "	CONSTRAINT " + namePrimaryKey + "AUD PRIMARY KEY (ID_AUDITORIA));");
		try {
			// Same type rewrite as the PostgreSQL script.
			FileUtils.save(script, sbScript.toString().replace("NUMBER", "NUMERIC").replace("VARCHAR2", "VARCHAR"));
			ProcessorUtils.messageNote("PELVERIA Created ==> " + script.getAbsoluteFile(), element);
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}

	/**
	 * SQL Server script: key filled by IDENTITY, so no sequence is created.
	 */
	private void saveScriptSqlServer(String name, String tableName, List<FieldForm> fieldForms) {
		String nomeSemCaracterEspecial = ProcessorUtils.getNameWithoutCharEspecialCapitalize(name);
		File script = new File(this.folderScript.getAbsolutePath() + File.separator + nomeSemCaracterEspecial + "SqlServer.sql");
		if (ProcessorUtils.isFileExistsClientOrWebOrWs(script)) {
			return;
		}
		StringBuilder sbScript = new StringBuilder();
		ProcessorUtils.addCode(sbScript, "-- >>>>>>>>>>> SCRIPT FORMAT SQL SERVER <<<<<<<<<<<<<");
		ProcessorUtils.addCode(sbScript, "-- CREATE TABLE <SCHEMA>." + tableName.toUpperCase());
		ProcessorUtils.addCode(sbScript, "CREATE TABLE <SCHEMA>." + tableName.toUpperCase() + " (");
		String nameColumnId = ProcessorUtils.nameIdColumn(tableName).toUpperCase();
		// IDENTITY(1,1) starts at 1 and steps by 1.
		ProcessorUtils.addCode(sbScript, "	" + nameColumnId + " BIGINT IDENTITY(1,1) NOT NULL,");
		ProcessorUtils.addCode(sbScript, "	DH_EXCLUSAO TIMESTAMP,");
		ProcessorUtils.addCode(sbScript, "	SQ_VERSAOREGISTRO NUMBER(5) NOT NULL,");
		ProcessorUtils.addCode(sbScript, "	ID_MULTITENANT NUMBER(6) NOT NULL,");
		ProcessorUtils.addCode(sbScript, "	DH_ALTERACAO TIMESTAMP,");
		ProcessorUtils.addCode(sbScript, "	ID_USUARIOALTERACAO NUMBER(19),");
		ProcessorUtils.addCode(sbScript, fieldForms.stream().map(f -> "	" + f.getTipo().getColumnSqlType(f.getCampoTabela(), f.isObrigatorio())).collect(Collectors.joining(",\n")).concat(","));
		String namePrimaryKey = "PK_".concat(nameColumnId.substring(3));
		ProcessorUtils.addCode(sbScript, "	CONSTRAINT " + namePrimaryKey + " PRIMARY KEY (" + nameColumnId + "));");
		ProcessorUtils.addLineBlank(sbScript);
		List<FieldForm> fieldFormEntitys = fieldForms.stream().filter(f -> f.getTipo().isEntity()).collect(Collectors.toList());
		if (!fieldFormEntitys.isEmpty()) {
			ProcessorUtils.addCode(sbScript, "-- CREATE FOREIGN KEY'S FROM <SCHEMA>." + tableName.toUpperCase());
			String foreignKeys = fieldFormEntitys.stream()
					.map(f -> {
						String nameColumn = f.getCampoTabela().toUpperCase();
						String nameForeignKey = "FK_".concat(tableName.substring(3).concat(nameColumn.substring(0, 6)).replace("_", "")).toUpperCase();
						String nameTableReference = nameColumn.replace("ID_", "TB_");
						return "ALTER TABLE <SCHEMA>." + tableName.toUpperCase() + " ADD CONSTRAINT " + nameForeignKey + " FOREIGN KEY (" + nameColumn + ") REFERENCES " + nameTableReference + "(" + nameColumn + ")";
					})
					.collect(Collectors.joining(";\n", "", ";"));
			ProcessorUtils.addCode(sbScript, foreignKeys);
			ProcessorUtils.addLineBlank(sbScript);
		}
		List<FieldForm> fieldFormIndexes = fieldForms.stream().filter(f -> !f.getSearch().isEmpty()).collect(Collectors.toList());
		if (!fieldFormIndexes.isEmpty()) {
			ProcessorUtils.addCode(sbScript, "-- CREATE INDEXES FROM <SCHEMA>." + tableName.toUpperCase());
		}
		for (FieldForm fieldForm : fieldFormIndexes) {
			String nameIndex = "DX_".concat(tableName.substring(3).concat(fieldForm.getCampoTabela().substring(0, 6)).replace("_", "")).toUpperCase();
			ProcessorUtils.addCode(sbScript, "CREATE INDEX " + nameIndex + " ON <SCHEMA>." + tableName.toUpperCase() + "(" + fieldForm.getCampoTabela().toUpperCase() + ");");
		}
		ProcessorUtils.addLineBlank(sbScript);
		ProcessorUtils.addCode(sbScript, "-- CREATE TABLE AUDIT FROM <SCHEMA>." + tableName.toUpperCase());
		ProcessorUtils.addCode(sbScript, "CREATE TABLE <SCHEMA_AUDITORIA>." + tableName.toUpperCase() + "_AUD (");
		ProcessorUtils.addCode(sbScript, "	ID_AUDITORIA BIGINT NOT NULL,");
		ProcessorUtils.addCode(sbScript, "	TP_AUDITORIA NUMBER(1),");
		ProcessorUtils.addCode(sbScript, "	" + nameColumnId + " NUMBER(19),");
		ProcessorUtils.addCode(sbScript, "	DH_EXCLUSAO TIMESTAMP,");
		ProcessorUtils.addCode(sbScript, "	SQ_VERSAOREGISTRO NUMBER(6),");
		ProcessorUtils.addCode(sbScript, "	ID_MULTITENANT NUMBER(5),");
		ProcessorUtils.addCode(sbScript, "	DH_ALTERACAO TIMESTAMP,");
		ProcessorUtils.addCode(sbScript, "	ID_USUARIOALTERACAO NUMBER(19),");
		ProcessorUtils.addCode(sbScript, fieldForms.stream().map(f -> "	" + f.getTipo().getColumnSqlType(f.getCampoTabela(), false)).collect(Collectors.joining(",\n")).concat(","));
		// Audit key named as the main key with AUD appended, on ID_AUDITORIA.
		ProcessorUtils.addCode(sbScript, "	CONSTRAINT " + namePrimaryKey + "AUD PRIMARY KEY (ID_AUDITORIA));");
		try {
			// Same NUMBER and VARCHAR2 rewrite as the PostgreSQL and MySQL scripts.
			FileUtils.save(script, sbScript.toString().replace("NUMBER", "NUMERIC").replace("VARCHAR2", "VARCHAR"));
			ProcessorUtils.messageNote("PELVERIA Created ==> " + script.getAbsoluteFile(), element);
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}

	/**
	 * DB2 script: same layout as the Oracle one, saved without type rewriting.
	 */
	private void saveScriptDb2(String name, String tableName, List<FieldForm> fieldForms) {
		String nomeSemCaracterEspecial = ProcessorUtils.getNameWithoutCharEspecialCapitalize(name);
		File script = new File(this.folderScript.getAbsolutePath() + File.separator + nomeSemCaracterEspecial + "Db2.sql");
		if (ProcessorUtils.isFileExistsClientOrWebOrWs(script)) {
			return;
		}
		StringBuilder sbScript = new StringBuilder();
		ProcessorUtils.addCode(sbScript, "-- >>>>>>>>>>> SCRIPT FORMAT DATABASE DB2 <<<<<<<<<<<<<");
		ProcessorUtils.addCode(sbScript, "-- CREATE TABLE <SCHEMA>." + tableName.toUpperCase());
		ProcessorUtils.addCode(sbScript, "CREATE TABLE <SCHEMA>." + tableName.toUpperCase() + " (");
		// Key declared inline, named by ProcessorUtils.namePrimaryKey.
		ProcessorUtils.addCode(sbScript, "	" + ProcessorUtils.nameIdColumn(tableName).toUpperCase() + " NUMBER(19) NOT NULL CONSTRAINT " + ProcessorUtils.namePrimaryKey(tableName).toUpperCase() + " PRIMARY KEY,");
		ProcessorUtils.addCode(sbScript, "	DH_EXCLUSAO TIMESTAMP,");
		ProcessorUtils.addCode(sbScript, "	SQ_VERSAOREGISTRO NUMBER(6) NOT NULL,");
		ProcessorUtils.addCode(sbScript, "	ID_MULTITENANT NUMBER(5) NOT NULL,");
		ProcessorUtils.addCode(sbScript, "	DH_ALTERACAO TIMESTAMP,");
		ProcessorUtils.addCode(sbScript, "	ID_USUARIOALTERACAO NUMBER(19),");
		ProcessorUtils.addCode(sbScript, fieldForms.stream().map(f -> "	" + f.getTipo().getColumnSqlType(f.getCampoTabela(), f.isObrigatorio())).collect(Collectors.joining(",\n")));
		ProcessorUtils.addCode(sbScript, ");");
		ProcessorUtils.addLineBlank(sbScript);
		List<FieldForm> fieldFormEntitys = fieldForms.stream().filter(f -> f.getTipo().isEntity()).collect(Collectors.toList());
		if (!fieldFormEntitys.isEmpty()) {
			ProcessorUtils.addCode(sbScript, "-- CREATE FOREIGN KEYS FROM <SCHEMA>." + tableName.toUpperCase());
		}
		for (FieldForm fieldForm : fieldFormEntitys) {
			String nameColumn = fieldForm.getCampoTabela().toUpperCase();
			String nameForeignKey = "FK_".concat(tableName.substring(3).concat(nameColumn.substring(0, 6)).replace("_", "")).toUpperCase();
			String nameTableReference = nameColumn.replace("ID_", "TB_");
			ProcessorUtils.addCode(sbScript, "ALTER TABLE <SCHEMA>." + tableName.toUpperCase() + " ADD CONSTRAINT " + nameForeignKey + " FOREIGN KEY (" + nameColumn + ") REFERENCES " + nameTableReference + "(" + nameColumn + ");");
		}
		if (!fieldFormEntitys.isEmpty()) {
			ProcessorUtils.addLineBlank(sbScript);
		}
		List<FieldForm> fieldFormIndexes = fieldForms.stream().filter(f -> !f.getSearch().isEmpty()).collect(Collectors.toList());
		if (!fieldFormIndexes.isEmpty()) {
			ProcessorUtils.addCode(sbScript, "-- CREATE INDEXES FROM <SCHEMA>." + tableName.toUpperCase());
		}
		for (FieldForm fieldForm : fieldFormIndexes) {
			String nameIndex = "DX_".concat(tableName.substring(3).concat(fieldForm.getCampoTabela().substring(0, 6)).replace("_", "")).toUpperCase();
			ProcessorUtils.addCode(sbScript, "CREATE INDEX " + nameIndex + " ON <SCHEMA>." + tableName.toUpperCase() + "(" + fieldForm.getCampoTabela().toUpperCase() + ");");
		}
		ProcessorUtils.addLineBlank(sbScript);
		ProcessorUtils.addCode(sbScript, "-- CREATE SEQUENCE FROM <SCHEMA>." + tableName.toUpperCase() + " TO ID");
		// Same sequence statement as Oracle, including NOCACHE.
		ProcessorUtils.addCode(sbScript, "CREATE SEQUENCE <SCHEMA>." + ProcessorUtils.nameSequence(tableName).toUpperCase() + " NOCACHE START WITH 0 MINVALUE 0 MAXVALUE 999999999999;");
		ProcessorUtils.addLineBlank(sbScript);
		ProcessorUtils.addCode(sbScript, "-- CREATE TABLE AUDIT FROM <SCHEMA>." + tableName.toUpperCase());
		ProcessorUtils.addCode(sbScript, "CREATE TABLE <SCHEMA_AUDITORIA>." + tableName.toUpperCase() + "_AUD (");
		// The audit key constraint uses the name from ProcessorUtils.namePrimaryKey(tableName),
		// the same name as on the main table.
		ProcessorUtils.addCode(sbScript, "	ID_AUDITORIA NUMBER(19) NOT NULL CONSTRAINT " + ProcessorUtils.namePrimaryKey(tableName).toUpperCase() + " PRIMARY KEY,");
		ProcessorUtils.addCode(sbScript, "	TP_AUDITORIA NUMBER(1),");
		ProcessorUtils.addCode(sbScript, "	" + ProcessorUtils.nameIdColumn(tableName).toUpperCase() + " NUMBER(19),");
		ProcessorUtils.addCode(sbScript, "	DH_EXCLUSAO TIMESTAMP,");
		ProcessorUtils.addCode(sbScript, "	SQ_VERSAOREGISTRO NUMBER(6),");
		ProcessorUtils.addCode(sbScript, "	ID_MULTITENANT NUMBER(5),");
		ProcessorUtils.addCode(sbScript, "	DH_ALTERACAO TIMESTAMP,");
		ProcessorUtils.addCode(sbScript, "	ID_USUARIOALTERACAO NUMBER(19),");
		ProcessorUtils.addCode(sbScript, fieldForms.stream().map(f -> "	" + f.getTipo().getColumnSqlType(f.getCampoTabela(), false)).collect(Collectors.joining(",\n")));
		ProcessorUtils.addCode(sbScript, ");");
		try {
			// Saved as built, with NUMBER and VARCHAR2 left as written.
			FileUtils.save(script, sbScript.toString());
			ProcessorUtils.messageNote("PELVERIA Created ==> " + script.getAbsoluteFile(), element);
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}

	/**
	 * Sybase script: same layout as the Oracle and DB2 ones, saved without type rewriting.
	 */
	private void saveScriptSybase(String name, String tableName, List<FieldForm> fieldForms) {
		String nomeSemCaracterEspecial = ProcessorUtils.getNameWithoutCharEspecialCapitalize(name);
		File script = new File(this.folderScript.getAbsolutePath() + File.separator + nomeSemCaracterEspecial + "Sybase.sql");
		if (ProcessorUtils.isFileExistsClientOrWebOrWs(script)) {
			return;
		}
		StringBuilder sbScript = new StringBuilder();
		ProcessorUtils.addCode(sbScript, "-- >>>>>>>>>>> SCRIPT FORMAT DATABASE SYBASE <<<<<<<<<<<<<");
		ProcessorUtils.addCode(sbScript, "-- CREATE TABLE <SCHEMA>." + tableName.toUpperCase());
		ProcessorUtils.addCode(sbScript, "CREATE TABLE <SCHEMA>." + tableName.toUpperCase() + " (");
		// Key declared inline, named by ProcessorUtils.namePrimaryKey.
		ProcessorUtils.addCode(sbScript, "	" + ProcessorUtils.nameIdColumn(tableName).toUpperCase() + " NUMBER(19) NOT NULL CONSTRAINT " + ProcessorUtils.namePrimaryKey(tableName).toUpperCase() + " PRIMARY KEY,");
		ProcessorUtils.addCode(sbScript, "	DH_EXCLUSAO TIMESTAMP,");
		ProcessorUtils.addCode(sbScript, "	SQ_VERSAOREGISTRO NUMBER(6) NOT NULL,");
		ProcessorUtils.addCode(sbScript, "	ID_MULTITENANT NUMBER(5) NOT NULL,");
		ProcessorUtils.addCode(sbScript, "	DH_ALTERACAO TIMESTAMP,");
		ProcessorUtils.addCode(sbScript, "	ID_USUARIOALTERACAO NUMBER(19),");
		ProcessorUtils.addCode(sbScript, fieldForms.stream().map(f -> "	" + f.getTipo().getColumnSqlType(f.getCampoTabela(), f.isObrigatorio())).collect(Collectors.joining(",\n")));
		ProcessorUtils.addCode(sbScript, ");");
		ProcessorUtils.addLineBlank(sbScript);
		List<FieldForm> fieldFormEntitys = fieldForms.stream().filter(f -> f.getTipo().isEntity()).collect(Collectors.toList());
		if (!fieldFormEntitys.isEmpty()) {
			ProcessorUtils.addCode(sbScript, "-- CREATE FOREIGN KEYS FROM <SCHEMA>." + tableName.toUpperCase());
		}
		for (FieldForm fieldForm : fieldFormEntitys) {
			String nameColumn = fieldForm.getCampoTabela().toUpperCase();
			String nameForeignKey = "FK_".concat(tableName.substring(3).concat(nameColumn.substring(0, 6)).replace("_", "")).toUpperCase();
			String nameTableReference = nameColumn.replace("ID_", "TB_");
			ProcessorUtils.addCode(sbScript, "ALTER TABLE <SCHEMA>." + tableName.toUpperCase() + " ADD CONSTRAINT " + nameForeignKey + " FOREIGN KEY (" + nameColumn + ") REFERENCES " + nameTableReference + "(" + nameColumn + ");");
		}
		if (!fieldFormEntitys.isEmpty()) {
			ProcessorUtils.addLineBlank(sbScript);
		}
		List<FieldForm> fieldFormIndexes = fieldForms.stream().filter(f -> !f.getSearch().isEmpty()).collect(Collectors.toList());
		if (!fieldFormIndexes.isEmpty()) {
			ProcessorUtils.addCode(sbScript, "-- CREATE INDEXES FROM <SCHEMA>." + tableName.toUpperCase());
		}
		for (FieldForm fieldForm : fieldFormIndexes) {
			String nameIndex = "DX_".concat(tableName.substring(3).concat(fieldForm.getCampoTabela().substring(0, 6)).replace("_", "")).toUpperCase();
			ProcessorUtils.addCode(sbScript, "CREATE INDEX " + nameIndex + " ON <SCHEMA>." + tableName.toUpperCase() + "(" + fieldForm.getCampoTabela().toUpperCase() + ");");
		}
		ProcessorUtils.addLineBlank(sbScript);
		ProcessorUtils.addCode(sbScript, "-- CREATE SEQUENCE FROM <SCHEMA>." + tableName.toUpperCase() + " TO ID");
		// Same sequence statement as Oracle and DB2.
		ProcessorUtils.addCode(sbScript, "CREATE SEQUENCE <SCHEMA>." + ProcessorUtils.nameSequence(tableName).toUpperCase() + " NOCACHE START WITH 0 MINVALUE 0 MAXVALUE 999999999999;");
		ProcessorUtils.addLineBlank(sbScript);
		ProcessorUtils.addCode(sbScript, "-- CREATE TABLE AUDIT FROM <SCHEMA>." + tableName.toUpperCase());
		ProcessorUtils.addCode(sbScript, "CREATE TABLE <SCHEMA_AUDITORIA>." + tableName.toUpperCase() + "_AUD (");
		// As in DB2, the audit key constraint uses the main table's key name.
		ProcessorUtils.addCode(sbScript, "	ID_AUDITORIA NUMBER(19) NOT NULL CONSTRAINT " + ProcessorUtils.namePrimaryKey(tableName).toUpperCase() + " PRIMARY KEY,");
		ProcessorUtils.addCode(sbScript, "	TP_AUDITORIA NUMBER(1),");
		ProcessorUtils.addCode(sbScript, "	" + ProcessorUtils.nameIdColumn(tableName).toUpperCase() + " NUMBER(19),");
		ProcessorUtils.addCode(sbScript, "	DH_EXCLUSAO TIMESTAMP,");
		ProcessorUtils.addCode(sbScript, "	SQ_VERSAOREGISTRO NUMBER(6),");
		ProcessorUtils.addCode(sbScript, "	ID_MULTITENANT NUMBER(5),");
		ProcessorUtils.addCode(sbScript, "	DH_ALTERACAO TIMESTAMP,");
		ProcessorUtils.addCode(sbScript, "	ID_USUARIOALTERACAO NUMBER(19),");
		ProcessorUtils.addCode(sbScript, fieldForms.stream().map(f -> "	" + f.getTipo().getColumnSqlType(f.getCampoTabela(), false)).collect(Collectors.joining(",\n")));
		ProcessorUtils.addCode(sbScript, ");");
		try {
			// Saved as built; errors are logged and generation goes on.
			FileUtils.save(script, sbScript.toString());
			ProcessorUtils.messageNote("PELVERIA Created ==> " + script.getAbsoluteFile(), element);
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}

}
