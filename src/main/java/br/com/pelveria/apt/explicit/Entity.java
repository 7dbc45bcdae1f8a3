/*
 * Generates JPA entity source files for an annotated element from one of three annotation shapes:
 * a single CRUD master, a master with details, or a master whose details each carry sub-details.
 * Each constructor copies the sub-package name and the secret and logical-exclusion flags from its
 * annotation, then fixes the target package and folder. create runs all three generators, but only
 * the one whose annotation field was set does any work. At each level,
 * loadImportsFieldsGetsSetsEnums refills the shared imports, fields, getSets and getSetEnums
 * collections from the field forms. saveEntity then assembles the class text with its master and
 * detail relations and writes it, and saveEnums and saveEnderecos write companion classes. Because
 * every load clears the shared collections first, they hold one entity's pieces at a time, so a
 * load must always come right before its saveEntity.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.annotation.PelveRiaGenerateDetail;
import br.com.pelveria.annotation.PelveRiaGenerateDetailSubDetail;
import br.com.pelveria.annotation.PelveRiaGenerateLogicCrud;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterDetail;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterSubDetail;
import br.com.pelveria.annotation.PelveRiaGenerateSubDetail;
import br.com.pelveria.apt.form.FieldForm;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;
import br.com.pelveria.core.type.FieldType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.lang.model.element.Element;

final class Entity {

	private final String STRING = "String";
	private Element element;
	/**
	 * Exactly one of these three annotation fields is set, by whichever constructor ran; the other
	 * two stay null, and create relies on that null check to pick a generator.
	 */
	private PelveRiaGenerateLogicCrud generateLogicCrud;
	private PelveRiaGenerateLogicMasterDetail generateLogicMasterDetail;
	private PelveRiaGenerateLogicMasterSubDetail generateLogicMasterSubDetail;
	private String nameSubPackage;
	private boolean secret;
	private boolean exclusionLogic;
	private File folder;
	private String namePackage;
	/**
	 * Being a HashSet, imports added by several branches (Constant, Filter, Convert) appear only
	 * once, and the emitted import lines follow hash order rather than insertion order.
	 */
	private Set<String> imports = new HashSet<>();
	/**
	 * Per-entity source fragments; cleared and rebuilt for every entity written, including each
	 * detail and sub-detail.
	 */
	private List<String> fields = new ArrayList<>();
	private List<String> getSets = new ArrayList<>();
	private List<String> getSetEnums = new ArrayList<>();
	private List<String> getSetEnderecos = new ArrayList<>();

	/**
	 * preparaAmbiente must run last, because it reads nameSubPackage to compute the package and
	 * folder.
	 */
	Entity(Element element, PelveRiaGenerateLogicCrud generateLogicCrud) {
		this.element = element;
		this.generateLogicCrud = generateLogicCrud;
		nameSubPackage = generateLogicCrud.nameSubPackage();
		secret = generateLogicCrud.secret();
		exclusionLogic = generateLogicCrud.exclusionLogic();
		preparaAmbiente();
	}

	Entity(Element element, PelveRiaGenerateLogicMasterDetail generateLogicMasterDetail) {
		this.element = element;
		this.generateLogicMasterDetail = generateLogicMasterDetail;
		nameSubPackage = generateLogicMasterDetail.nameSubPackage();
		secret = generateLogicMasterDetail.secret();
		exclusionLogic = generateLogicMasterDetail.exclusionLogic();
		preparaAmbiente();
	}

	Entity(Element element, PelveRiaGenerateLogicMasterSubDetail generateLogicMasterSubDetail) {
		this.element = element;
		this.generateLogicMasterSubDetail = generateLogicMasterSubDetail;
		nameSubPackage = generateLogicMasterSubDetail.nameSubPackage();
		secret = generateLogicMasterSubDetail.secret();
		exclusionLogic = generateLogicMasterSubDetail.exclusionLogic();
		preparaAmbiente();
	}

	/**
	 * Only one of these calls produces output, since each returns at once when its annotation
	 * field is null.
	 */
	void create() {
		createLogiCrud();
		createLogicMasterDetail();
		createLogicMasterSubDetail();
	}

	private void createLogiCrud() {
		if (generateLogicCrud != null) {
			List<FieldForm> fieldForms = ProcessorUtils.getListFieldForm(generateLogicCrud.master().fields());
			loadImportsFieldsGetsSetsEnums(fieldForms, imports, fields, getSets, getSetEnums);
			// The lookup attributes are whichever fields carry the code-lookup and
			// description-lookup flags; if several are flagged only one is used, and null means no
			// @PelveRiaLookup is generated.
			saveEntity(generateLogicCrud.master().name(), generateLogicCrud.master().tableName(), imports, fields,
					getSets, getSetEnums, "", new ArrayList<>(),
					fieldForms.stream().filter(f -> f.isCodeLookup()).map(f -> f.getAtributo()).findAny().orElse(null),
					fieldForms.stream().filter(f -> f.isDescriptionLookup()).map(f -> f.getAtributo()).findAny()
							.orElse(null),
					fieldForms);
			// Enum and embeddable companions are written even when saveEntity skipped an existing
			// entity file.
			saveEnums(fieldForms);
			saveEnderecos(fieldForms);
		}
	}

	private void createLogicMasterDetail() {
		if (generateLogicMasterDetail != null) {
			List<FieldForm> fieldForms = ProcessorUtils.getListFieldForm(generateLogicMasterDetail.master().fields());
			loadImportsFieldsGetsSetsEnums(fieldForms, imports, fields, getSets, getSetEnums);
			saveEntity(generateLogicMasterDetail.master().name(), generateLogicMasterDetail.master().tableName(),
					imports, fields, getSets, getSetEnums, null,
					Arrays.stream(generateLogicMasterDetail.details()).map(PelveRiaGenerateDetail::name)
							.collect(Collectors.toList()),
					fieldForms.stream().filter(f -> f.isCodeLookup()).map(f -> f.getAtributo()).findAny().orElse(null),
					fieldForms.stream().filter(f -> f.isDescriptionLookup()).map(f -> f.getAtributo()).findAny()
							.orElse(null),
					fieldForms);
			saveEnums(fieldForms);
			saveEnderecos(fieldForms);
			for (int i = 0; i < generateLogicMasterDetail.details().length; i++) {
				// fieldForms is reassigned per detail and the load clears the shared collections,
				// so a detail never inherits the master's fields or imports.
				fieldForms = ProcessorUtils.getListFieldForm(generateLogicMasterDetail.details()[i].fields());
				loadImportsFieldsGetsSetsEnums(fieldForms, imports, fields, getSets, getSetEnums);
				saveEntity(generateLogicMasterDetail.details()[i].name(),
						generateLogicMasterDetail.details()[i].tableName(), imports, fields, getSets, getSetEnums,
						generateLogicMasterDetail.master().name(), new ArrayList<>(),
						fieldForms.stream().filter(f -> f.isCodeLookup()).map(f -> f.getAtributo()).findAny()
								.orElse(null),
						fieldForms.stream().filter(f -> f.isDescriptionLookup()).map(f -> f.getAtributo()).findAny()
								.orElse(null),
						fieldForms);
				saveEnums(fieldForms);
				saveEnderecos(fieldForms);
			}
		}
	}

	/**
	 * Three levels are generated: the master owns the details, and each detail is both a child of
	 * the master (through its master name) and a parent of its own sub-details (through its list
	 * of sub-detail names).
	 */
	private void createLogicMasterSubDetail() {
		if (generateLogicMasterSubDetail != null) {
			List<FieldForm> fieldForms = ProcessorUtils
					.getListFieldForm(generateLogicMasterSubDetail.master().fields());
			loadImportsFieldsGetsSetsEnums(fieldForms, imports, fields, getSets, getSetEnums);
			saveEntity(generateLogicMasterSubDetail.master().name(), generateLogicMasterSubDetail.master().tableName(),
					imports, fields, getSets, getSetEnums, null,
					Arrays.stream(generateLogicMasterSubDetail.details()).map(PelveRiaGenerateDetailSubDetail::name)
							.collect(Collectors.toList()),
					fieldForms.stream().filter(f -> f.isCodeLookup()).map(f -> f.getAtributo()).findAny().orElse(null),
					fieldForms.stream().filter(f -> f.isDescriptionLookup()).map(f -> f.getAtributo()).findAny()
							.orElse(null),
					fieldForms);
			saveEnums(fieldForms);
			saveEnderecos(fieldForms);
			for (int i = 0; i < generateLogicMasterSubDetail.details().length; i++) {
				fieldForms = ProcessorUtils.getListFieldForm(generateLogicMasterSubDetail.details()[i].fields());
				loadImportsFieldsGetsSetsEnums(fieldForms, imports, fields, getSets, getSetEnums);
				saveEntity(generateLogicMasterSubDetail.details()[i].name(),
						generateLogicMasterSubDetail.details()[i].tableName(), imports, fields, getSets, getSetEnums,
						generateLogicMasterSubDetail.master().name(),
						Arrays.stream(generateLogicMasterSubDetail.details()[i].subDetails())
								.map(PelveRiaGenerateSubDetail::name).collect(Collectors.toList()),
						fieldForms.stream().filter(f -> f.isCodeLookup()).map(f -> f.getAtributo()).findAny()
								.orElse(null),
						fieldForms.stream().filter(f -> f.isDescriptionLookup()).map(f -> f.getAtributo()).findAny()
								.orElse(null),
						fieldForms);
				saveEnums(fieldForms);
				saveEnderecos(fieldForms);
				// A sub-detail's master is its own detail, not the top master, so its @ManyToOne
				// points one level up only.
				for (int j = 0; j < generateLogicMasterSubDetail.details()[i].subDetails().length; j++) {
					fieldForms = ProcessorUtils
							.getListFieldForm(generateLogicMasterSubDetail.details()[i].subDetails()[j].fields());
					loadImportsFieldsGetsSetsEnums(fieldForms, imports, fields, getSets, getSetEnums);
					saveEntity(generateLogicMasterSubDetail.details()[i].subDetails()[j].name(),
							generateLogicMasterSubDetail.details()[i].subDetails()[j].tableName(), imports, fields,
							getSets, getSetEnums, generateLogicMasterSubDetail.details()[i].name(), new ArrayList<>(),
							fieldForms.stream().filter(f -> f.isCodeLookup()).map(f -> f.getAtributo()).findAny()
									.orElse(null),
							fieldForms.stream().filter(f -> f.isDescriptionLookup()).map(f -> f.getAtributo()).findAny()
									.orElse(null),
							fieldForms);
					saveEnums(fieldForms);
					saveEnderecos(fieldForms);
				}
			}
		}
	}

	/**
	 * Builds one entity class in a fixed order: package, imports, class annotations and
	 * constructor, id, master relation, fields, accessors, closing brace. A null or empty
	 * nameMaster means no master relation, and an empty details list means no child collections.
	 */
	private void saveEntity(String name, String tableName, Set<String> imports, List<String> fields,
							List<String> getSets, List<String> getSetEnums, String nameMaster, List<String> details,
							String codeLookup, String descriptionLookup, List<FieldForm> fieldForms) {
		String nomeSemCaracterEspecial = ProcessorUtils.getNameNoCharEspecial(name);
		String nomeSemCaracterEspecialMinusculo = ProcessorUtils.getNameSemCaracterEspecialMinusculo(name);
		String nameMasterSemCaracterEspecial = ProcessorUtils.getNameNoCharEspecial(nameMaster);
		String nameMasterSemCaracterEspecialMinusculo = ProcessorUtils
				.getNameSemCaracterEspecialMinusculo(nameMaster);
		// The generator name ties the @GeneratedValue on the id to the @SequenceGenerator on the
		// class, so both must use this exact string.
		String nomeSequenceGenerator = nomeSemCaracterEspecial + "IdSequence";
		File entity = new File(
				ProcessorUtils.getPathSource(element, nameSubPackage) + nomeSemCaracterEspecial + "Entity.java");
		// Returning here, before any import is added, leaves an existing entity file untouched;
		// the caller still writes enums and addresses afterwards.
		if (ProcessorUtils.isFileExistsClientOrWeb(entity)) {
			return;
		}
		// Base and relation imports are added to the same set that already holds the
		// field-specific imports from the preceding load.
		addImports(imports, nameMaster, details);
		// Same condition as in configureClass; the import and the @PelveRiaLookup annotation must
		// appear together, so the two checks have to stay identical.
		if (codeLookup != null && descriptionLookup != null && !codeLookup.isEmpty() && !descriptionLookup.isEmpty()) {
			imports.add("import br.com.pelveria.annotation.PelveRiaLookup;");
		}
		StringBuilder sbEntity = new StringBuilder();
		configurePackage(sbEntity);
		configureImport(imports, sbEntity);
		configureClass(tableName, codeLookup, descriptionLookup, nomeSemCaracterEspecial,
				nomeSemCaracterEspecialMinusculo, nomeSequenceGenerator, sbEntity, fieldForms);
		configureFieldId(tableName, nomeSequenceGenerator, sbEntity);
		configureRelationMaster(nameMaster, nameMasterSemCaracterEspecial, nameMasterSemCaracterEspecialMinusculo,
				sbEntity);
		configureFields(fields, details, nomeSemCaracterEspecialMinusculo, sbEntity);
		configureGetSet(getSets, getSetEnums, nameMaster, details, nameMasterSemCaracterEspecial,
				nameMasterSemCaracterEspecialMinusculo, sbEntity);
		ProcessorUtils.addCode(sbEntity, "}");
		// An IOException is only logged, so generation goes on with the next entity instead of
		// aborting the whole run.
		try {
			FileUtils.save(entity, sbEntity.toString());
			ProcessorUtils.message("Create Class ==> " + entity.getAbsoluteFile());
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}

	/**
	 * Accessor order in the generated class: id, master, plain fields, detail collections, then
	 * the extra enum accessors.
	 */
	private void configureGetSet(List<String> getSets, List<String> getSetEnums, String nameMaster,
			List<String> details, String nameMasterSemCaracterEspecial,
			String nameMasterSemCaracterEspecialMinusculo, StringBuilder sbEntity) {
		getSetId(sbEntity);
		getSetMaster(nameMaster, nameMasterSemCaracterEspecial, nameMasterSemCaracterEspecialMinusculo, sbEntity);
		getSets.forEach(getSet -> {
			ProcessorUtils.addCode(sbEntity, getSet);
			ProcessorUtils.addLineBlank(sbEntity);
		});
		// Each detail name yields getLista<Name> and setLista<Name>, matching the lista<Name>
		// field that configureFields declares from the same cleaned name.
		details.forEach(detail -> {
			ProcessorUtils.addCode(sbEntity, "\tpublic Set<" + ProcessorUtils.getNameNoCharEspecial(detail)
					+ "Entity> getLista" + ProcessorUtils.getNameNoCharEspecial(detail) + "() {\n\t\treturn lista"
					+ ProcessorUtils.getNameNoCharEspecial(detail) + "; \n\t}\n\n\tpublic void setLista"
					+ ProcessorUtils.getNameNoCharEspecial(detail) + "(Set<"
					+ ProcessorUtils.getNameNoCharEspecial(detail) + "Entity> lista"
					+ ProcessorUtils.getNameNoCharEspecial(detail) + ") { \n\t\tthis.lista"
					+ ProcessorUtils.getNameNoCharEspecial(detail) + " = lista"
					+ ProcessorUtils.getNameNoCharEspecial(detail) + "; \n\t}");
			ProcessorUtils.addLineBlank(sbEntity);
		});
		getSetEnums.forEach(getSetEnum -> {
			ProcessorUtils.addCode(sbEntity, getSetEnum);
			ProcessorUtils.addLineBlank(sbEntity);
		});
	}

	private void getSetId(StringBuilder sbEntity) {
		ProcessorUtils.addCode(sbEntity, "\t@Override");
		ProcessorUtils.addCode(sbEntity, "\tpublic Long getId() {");
		ProcessorUtils.addCode(sbEntity, "\t\treturn id;");
		ProcessorUtils.addCode(sbEntity, "\t}");
		ProcessorUtils.addLineBlank(sbEntity);
		ProcessorUtils.addCode(sbEntity, "\t@Override");
		ProcessorUtils.addCode(sbEntity, "\tpublic void setId(Long id) {");
		ProcessorUtils.addCode(sbEntity, "\t\tthis.id = id;");
		ProcessorUtils.addCode(sbEntity, "\t}");
		ProcessorUtils.addLineBlank(sbEntity);
	}

	/**
	 * Plain fields are emitted first, then one child collection per detail.
	 */
	private void configureFields(List<String> fields, List<String> details, String nomeSemCaracterEspecialMinusculo,
			StringBuilder sbEntity) {
		fields.forEach(f -> {
			ProcessorUtils.addCode(sbEntity, f);
			ProcessorUtils.addLineBlank(sbEntity);
		});
		details.forEach(d -> {
			// mappedBy is this entity's own lower-cased name, which is the field name
			// configureRelationMaster gives the child when the child is saved with this entity as
			// its master. The @Where line is added only when logical exclusion is on, mirroring
			// the import added in addImports.
			ProcessorUtils.addCode(sbEntity,
					"\t@OneToMany(cascade = CascadeType.ALL, mappedBy = \"" + nomeSemCaracterEspecialMinusculo
							+ "\", orphanRemoval = true)\n\t@PelveRiaValidRequired(\"label."
							+ ProcessorUtils.getNameSemCaracterEspecialMinusculo(d)
							+ "\") \n\t@PelveRiaNoCloneId\n\t@Filter(name = Constant.TENANT)\n"
							+ (exclusionLogic ? "\t@Where(clause = Constant.WHERE_LOGIC_EXCLUSION)\n" : "")
							+ "\tprivate Set<" + ProcessorUtils.getNameNoCharEspecial(d) + "Entity> lista"
							+ ProcessorUtils.getNameNoCharEspecial(d) + ";");
			ProcessorUtils.addLineBlank(sbEntity);
		});
	}

	/**
	 * The id column name comes from the table name through ProcessorUtils.nameIdColumn.
	 */
	private void configureFieldId(String tableName, String nomeSequenceGenerator, StringBuilder sbEntity) {
		ProcessorUtils.addCode(sbEntity, "\t@Id");
		ProcessorUtils.addCode(sbEntity,
				"\t@GeneratedValue(strategy = GenerationType.AUTO, generator = \"" + nomeSequenceGenerator + "\")");
		ProcessorUtils.addCode(sbEntity, "\t@Column(name = \"" + ProcessorUtils.nameIdColumn(tableName) + "\")");
		ProcessorUtils.addCode(sbEntity, "\tprivate Long id;");
		ProcessorUtils.addLineBlank(sbEntity);
	}

	private void configureClass(String tableName, String codeLookup, String descriptionLookup,
			String nomeSemCaracterEspecial, String nomeSemCaracterEspecialMinusculo, String nomeSequenceGenerator,
			StringBuilder sbEntity, List<FieldForm> fieldForms) {
		if (codeLookup != null && descriptionLookup != null && !codeLookup.isEmpty() && !descriptionLookup.isEmpty()) {
			ProcessorUtils.addCode(sbEntity, "@PelveRiaLookup(codeAttribute = \"" + codeLookup + "\", descriptionAttribute = \""
					+ descriptionLookup + "\")");
		}
		if (secret) {
			ProcessorUtils.addCode(sbEntity, "@PelveRiaConfidential");
		}
		if (exclusionLogic) {
			ProcessorUtils.addCode(sbEntity, "@Where(clause = Constant.WHERE_LOGIC_EXCLUSION)");
		}
		ProcessorUtils.addCode(sbEntity, "@Audited");
		ProcessorUtils.addCode(sbEntity, "@Table(name = \"" + tableName + "\")");
		ProcessorUtils.addCode(sbEntity, "@Entity(name = \"" + nomeSemCaracterEspecialMinusculo + "\")");
		ProcessorUtils.addCode(sbEntity,
				"@SequenceGenerator(name = \"" + nomeSequenceGenerator + "\", sequenceName = \""
						+ ProcessorUtils.nameSequence(tableName) + "\", allocationSize = 1)");
		ProcessorUtils.addCode(sbEntity,
				"public class " + nomeSemCaracterEspecial + "Entity extends CrudMultiTenantEntity {");
		ProcessorUtils.addLineBlank(sbEntity);
		ProcessorUtils.addCode(sbEntity, "\tpublic " + nomeSemCaracterEspecial + "Entity() {");
		// Address fields are created in the constructor so the embedded object is never null; the
		// type name here comes from getAtributoPrimeiroLetraMaiusculo, while the field's declared
		// type is built by upper-casing the first character of getAtributo, so the two must agree
		// for the output to compile.
		fieldForms.stream().filter(f -> f.getTipo().isAddress()).forEach(f -> ProcessorUtils.addCode(sbEntity,
				"\t\tthis." + f.getAtributo() + " = new " + f.getAtributoPrimeiroLetraMaiusculo() + "Embeddable();"));
		ProcessorUtils.addCode(sbEntity, "\t}");
		ProcessorUtils.addLineBlank(sbEntity);
	}

	/**
	 * Writes every collected import, then a blank line before the class annotations.
	 */
	private void configureImport(Set<String> imports, StringBuilder sbEntity) {
		imports.forEach(imp -> ProcessorUtils.addCode(sbEntity, imp));
		ProcessorUtils.addLineBlank(sbEntity);
	}

	private void configurePackage(StringBuilder sbEntity) {
		ProcessorUtils.addCode(sbEntity, "package " + namePackage + ";");
		ProcessorUtils.addLineBlank(sbEntity);
	}

	/**
	 * Both null and empty master names skip this, matching the check in configureRelationMaster so
	 * the field and its accessors exist together.
	 */
	private void getSetMaster(String nameMaster, String nameMasterSemCaracterEspecial,
			String nameMasterSemCaracterEspecialMinusculo, StringBuilder sbEntity) {
		if (nameMaster != null && !nameMaster.isEmpty()) {
			ProcessorUtils.addCode(sbEntity,
					"\tpublic " + nameMasterSemCaracterEspecial + "Entity get" + nameMasterSemCaracterEspecial + "() {");
			ProcessorUtils.addCode(sbEntity, "\t\treturn " + nameMasterSemCaracterEspecialMinusculo + ";");
			ProcessorUtils.addCode(sbEntity, "\t}");
			ProcessorUtils.addLineBlank(sbEntity);
			ProcessorUtils.addCode(sbEntity,
					"\tpublic void set" + nameMasterSemCaracterEspecial + "(" + nameMasterSemCaracterEspecial
							+ "Entity " + nameMasterSemCaracterEspecialMinusculo + ") {");
			ProcessorUtils.addCode(sbEntity, "\t\tthis." + nameMasterSemCaracterEspecialMinusculo + " = "
					+ nameMasterSemCaracterEspecialMinusculo + ";");
			ProcessorUtils.addCode(sbEntity, "\t}");
			ProcessorUtils.addLineBlank(sbEntity);
		}
	}

	/**
	 * The join column is "id_" plus the lower-cased master name; a master whose cleaned lower-case
	 * name is "pedido" yields id_pedido, and the column is declared not null.
	 */
	private void configureRelationMaster(String nameMaster, String nameMasterSemCaracterEspecial,
			String nameMasterSemCaracterEspecialMinusculo, StringBuilder sbEntity) {
		if (nameMaster != null && !nameMaster.isEmpty()) {
			ProcessorUtils.addCode(sbEntity, "\t@ManyToOne");
			ProcessorUtils.addCode(sbEntity, "\t@JoinColumn(name=\"id_" + nameMasterSemCaracterEspecialMinusculo
					+ "\", nullable = false)");
			ProcessorUtils.addCode(sbEntity, "\t@Filter(name = Constant.TENANT)");
			ProcessorUtils.addCode(sbEntity, "\tprivate " + nameMasterSemCaracterEspecial + "Entity "
					+ nameMasterSemCaracterEspecialMinusculo + ";");
			ProcessorUtils.addLineBlank(sbEntity);
		}
	}

	/**
	 * Imports needed by every entity are added unconditionally; the rest depend on whether the
	 * entity has details, a master, logical exclusion or the secret flag, and overlaps such as
	 * Constant collapse in the set.
	 */
	private void addImports(Set<String> imports, String nameMaster, List<String> details) {
		imports.add("import javax.persistence.Column;");
		imports.add("import javax.persistence.Entity;");
		imports.add("import javax.persistence.GeneratedValue;");
		imports.add("import javax.persistence.GenerationType;");
		imports.add("import javax.persistence.Id;");
		imports.add("import javax.persistence.SequenceGenerator;");
		imports.add("import javax.persistence.Table;");
		imports.add("import org.hibernate.envers.Audited;");
		imports.add("import br.com.pelveria.annotation.PelveRiaValidRequired;");
		imports.add("import br.com.pelveria.crud.entity.CrudMultiTenantEntity;");
		if (!details.isEmpty()) {
			imports.add("import javax.persistence.OneToMany;");
			imports.add("import br.com.pelveria.annotation.PelveRiaNoCloneId;");
			imports.add("import br.com.pelveria.model.Constant;");
			imports.add("import org.hibernate.annotations.Filter;");
			imports.add("import javax.persistence.CascadeType;");
			imports.add("import java.util.Set;");
		}
		if (nameMaster != null && !nameMaster.isEmpty()) {
			imports.add("import javax.persistence.JoinColumn;");
			imports.add("import javax.persistence.ManyToOne;");
			imports.add("import br.com.pelveria.model.Constant;");
			imports.add("import org.hibernate.annotations.Filter;");
		}
		if (exclusionLogic) {
			imports.add("import br.com.pelveria.model.Constant;");
			imports.add("import org.hibernate.annotations.Where;");
		}
		if (secret) {
			imports.add("import br.com.pelveria.annotation.PelveRiaConfidential;");
		}
	}

	/**
	 * Turns each field form into three pieces: an annotated field declaration, a getter/setter
	 * pair and, for enums, extra accessors. The three output lists stay in the same order as
	 * fieldForms.
	 */
	private void loadImportsFieldsGetsSetsEnums(List<FieldForm> fieldForms, Set<String> imports, List<String> fields,
			List<String> getSets, List<String> getSetEnums) {
		imports.clear();
		fields.clear();
		getSets.clear();
		getSetEnums.clear();
		for (FieldForm campoForm : fieldForms) {
			String atributoPrimeiroMaisculo = campoForm.getAtributoPrimeiroLetraMaiusculo();
			String definicaoAtributo = "";
			// Entity references and address embeddables get no @Column, since they map through
			// @JoinColumn and @Embedded instead.
			if (!campoForm.getTipo().equals(FieldType.ENTIDADE) && !campoForm.getTipo().isAddress()) {
				definicaoAtributo += "\t@Column(name = \"" + campoForm.getCampoTabela() + "\"";
				if (campoForm.isObrigatorio()) {
					definicaoAtributo += ", nullable = false";
				}
				// For a required VALOR field on column vl_total whose type size is 0, this block
				// yields: @Column(name = "vl_total", nullable = false, scale = 2, precision = 12).
				if (campoForm.getTipo().getSizeColumnDatabase() > 0) {
					definicaoAtributo += ", length = " + campoForm.getTipo().getSizeColumnDatabase();
				}
				if ((campoForm.getTipo() == FieldType.NUMERO) || (campoForm.getTipo() == FieldType.QUANTIDADE)
						|| (campoForm.getTipo() == FieldType.SEQUENCIAL)) {
					definicaoAtributo += ", precision = 8";
				} else if ((campoForm.getTipo() == FieldType.TAXA) || (campoForm.getTipo() == FieldType.VALOR)
						|| (campoForm.getTipo() == FieldType.PERCENTUAL)) {
					definicaoAtributo += ", scale = 2, precision = 12";
				}
				definicaoAtributo += ")\n";
			}
			String tipo;
			// Enum is checked first, so an enum kind takes this branch before any other. The type
			// name is the attribute with its first letter upper-cased plus "Type", for example
			// status becomes StatusType; substring(0, 1) throws on an empty attribute name.
			if (campoForm.getTipo().isEnum()) {
				imports.add("import java.util.Collection;");
				tipo = campoForm.getAtributo().substring(0, 1).toUpperCase() + campoForm.getAtributo().substring(1) + "Type";
			} else if (campoForm.getTipo().isAddress()) {
				imports.add("import javax.persistence.Embedded;");
				tipo = campoForm.getAtributo().substring(0, 1).toUpperCase() + campoForm.getAtributo().substring(1) + "Embeddable";
				definicaoAtributo += "\t@Embedded\n";
			} else if (campoForm.getTipo().equals(FieldType.BINARY)) {
				tipo = "byte[]";
				definicaoAtributo += "\t@Lob\n";
				definicaoAtributo += "\t@Basic(fetch = FetchType.LAZY)\n";
				imports.add("import javax.persistence.Lob;");
				imports.add("import javax.persistence.Basic;");
				imports.add("import javax.persistence.FetchType;");
			} else if (campoForm.getTipo().equals(FieldType.COMPETENCIA)) {
				tipo = "YearMonth";
				imports.add("import br.com.pelveria.jpa.converter.YearMonthJpaConverter;");
				imports.add("import javax.persistence.Convert;");
				imports.add("import java.time.YearMonth;");
				definicaoAtributo += "\t@Convert(converter = YearMonthJpaConverter.class)\n";
			} else if (campoForm.getTipo().equals(FieldType.HORA)) {
				tipo = "LocalTime";
				imports.add("import br.com.pelveria.jpa.converter.LocalTimeJpaConverter;");
				imports.add("import javax.persistence.Convert;");
				imports.add("import java.time.LocalTime;");
				definicaoAtributo += "\t@Convert(converter = LocalTimeJpaConverter.class)\n";
			} else if (campoForm.getTipo().equals(FieldType.DATA)) {
				tipo = "LocalDate";
				imports.add("import br.com.pelveria.jpa.converter.LocalDateJpaConverter;");
				imports.add("import javax.persistence.Convert;");
				imports.add("import java.time.LocalDate;");
				definicaoAtributo += "\t@Convert(converter = LocalDateJpaConverter.class)\n";
			} else if (campoForm.getTipo().equals(FieldType.DATA_HORA)) {
				tipo = "LocalDateTime";
				imports.add("import br.com.pelveria.jpa.converter.LocalDateTimeJpaConverter;");
				imports.add("import javax.persistence.Convert;");
				imports.add("import java.time.LocalDateTime;");
				definicaoAtributo += "\t@Convert(converter = LocalDateTimeJpaConverter.class)\n";
			} else if ((campoForm.getTipo().equals(FieldType.VALOR)) || (campoForm.getTipo().equals(FieldType.TAXA))
					|| (campoForm.getTipo().equals(FieldType.PERCENTUAL))) {
				tipo = "BigDecimal";
				imports.add("import java.math.BigDecimal;");
			} else if ((campoForm.getTipo().equals(FieldType.QUANTIDADE)) || (campoForm.getTipo().equals(FieldType.SEQUENCIAL))
					|| (campoForm.getTipo().equals(FieldType.NUMERO))) {
				tipo = "Long";
			} else if (campoForm.getTipo().equals(FieldType.CNPJ)) {
				imports.add("import br.com.pelveria.annotation.PelveRiaValidCnpj;");
				tipo = STRING;
				definicaoAtributo += "\t@PelveRiaValidCnpj\n";
			} else if (campoForm.getTipo().equals(FieldType.CNPJ_BASE)) {
				imports.add("import br.com.pelveria.annotation.PelveRiaValidCnpjBase;");
				tipo = STRING;
				definicaoAtributo += "\t@PelveRiaValidCnpjBase\n";
			} else if (campoForm.getTipo().equals(FieldType.CPF)) {
				imports.add("import br.com.pelveria.annotation.PelveRiaValidCpf;");
				tipo = STRING;
				definicaoAtributo += "\t@PelveRiaValidCpf\n";
			} else if (campoForm.getTipo().equals(FieldType.CEP)) {
				imports.add("import br.com.pelveria.annotation.PelveRiaValidCep;");
				tipo = STRING;
				definicaoAtributo += "\t@PelveRiaValidCep\n";
			} else if (campoForm.getTipo().equals(FieldType.CPFCNPJ)) {
				imports.add("import br.com.pelveria.annotation.PelveRiaValidCpfCnpj;");
				tipo = STRING;
				definicaoAtributo += "\t@PelveRiaValidCpfCnpj\n";
			} else if ((campoForm.getTipo().equals(FieldType.TELEFONE)) || (campoForm.getTipo().equals(FieldType.CELULAR))) {
				imports.add("import br.com.pelveria.annotation.PelveRiaValidPhone;");
				tipo = STRING;
				definicaoAtributo += "\t@PelveRiaValidPhone\n";
			} else if (campoForm.getTipo().equals(FieldType.BOOLEAN)) {
				imports.add("import br.com.pelveria.jpa.converter.br.BooleanSNJpaConverter;");
				imports.add("import javax.persistence.Convert;");
				tipo = "Boolean";
				definicaoAtributo += "\t@Convert(converter = BooleanSNJpaConverter.class)\n";
			} else if (campoForm.getTipo().equals(FieldType.EMAIL)) {
				imports.add("import br.com.pelveria.annotation.PelveRiaValidEmail;");
				tipo = STRING;
				definicaoAtributo += "\t@PelveRiaValidEmail\n";
			} else if (campoForm.getTipo().equals(FieldType.SENHA)) {
				tipo = STRING;
			} else if (campoForm.getTipo().equals(FieldType.ENTIDADE)) {
				imports.add("import javax.persistence.OneToOne;");
				tipo = campoForm.getAtributo().substring(0, 1).toUpperCase() + campoForm.getAtributo().substring(1) + "Entity";
			} else {
				tipo = STRING;
			}
			// The required check uses the field's bundle key as its message label.
			if (campoForm.isObrigatorio()) {
				imports.add("import br.com.pelveria.annotation.PelveRiaValidRequired;");
				definicaoAtributo += "\t@PelveRiaValidRequired(\"" + campoForm.getBundleCodigoJava() + "\")\n";
			}
			// Only String fields with a positive size get @Size, so its max equals the length
			// written into @Column.
			if ((campoForm.getTipo().getSizeColumnDatabase() > 0) && tipo.equals(STRING)) {
				imports.add("import javax.validation.constraints.Size;");
				definicaoAtributo += "\t@Size(max = " + campoForm.getTipo().getSizeColumnDatabase() + ", message = \"{message.maxSizeExceeded}\")\n";
			}
			// Entity references get @OneToOne with a join column named after the table field;
			// nullable = false mirrors the required flag, and @Where is added only with logical
			// exclusion.
			if (campoForm.getTipo().equals(FieldType.ENTIDADE)) {
				imports.add("import javax.persistence.JoinColumn;");
				imports.add("import br.com.pelveria.model.Constant;");
				imports.add("import org.hibernate.annotations.Filter;");
				definicaoAtributo += "\t@OneToOne\n";
				definicaoAtributo += "\t@JoinColumn(name = \"" + campoForm.getCampoTabela() + "\"" + (campoForm.isObrigatorio() ? ", nullable = false" : "") + ")\n";
				definicaoAtributo += "\t@Filter(name = Constant.TENANT)\n";
				definicaoAtributo += exclusionLogic ? "\t@Where(clause = Constant.WHERE_LOGIC_EXCLUSION)\n" : "";
			}
			if (campoForm.isExclusive()) {
				imports.add("import br.com.pelveria.annotation.PelveRiaValidExclusive;");
				definicaoAtributo += "\t@PelveRiaValidExclusive\n";
			}
			// The declaration comes last, after every annotation built above.
			definicaoAtributo += "\tprivate " + tipo + " " + campoForm.getAtributo() + ";";
			fields.add(definicaoAtributo);
			// Every field, including enums and entity references, gets a getter and a setter named
			// from the capitalized attribute.
			getSets.add("\tpublic " + tipo + " get" + atributoPrimeiroMaisculo + "() {\n\t   return " + campoForm.getAtributo() + ";\n\t}\n\n"
					+ "\tpublic void set" + atributoPrimeiroMaisculo + "(" + tipo + " " + campoForm.getAtributo() + ") {\n\t   this."
					+ campoForm.getAtributo() + " = " + campoForm.getAtributo() + ";\n\t}");
			addGetSetEnum(getSetEnums, campoForm);
		}
	}

	/**
	 * Non-enum fields add nothing. For an enum field it adds a plural getter (the capitalized name
	 * plus "s") returning the enum type's getCollection(), and a Descricao getter that returns ""
	 * when the field is null.
	 */
	private void addGetSetEnum(List<String> getSetEnums, FieldForm campoForm) {
		if (!campoForm.getTipo().isEnum()) {
			return;
		}
		String nomeEnum = campoForm.getAtributo().substring(0, 1).toUpperCase() + campoForm.getAtributo().substring(1) + "Type";
		getSetEnums.add("\tpublic Collection<" + nomeEnum + "> get" + campoForm.getAtributoPrimeiroLetraMaiusculo() + "s() {\n\t   return " + nomeEnum
				+ ".getCollection();\n\t}\n\n\tpublic String get" + campoForm.getAtributoPrimeiroLetraMaiusculo() + "Descricao() {\n\t   return "
				+ campoForm.getAtributo() + " == null ? \"\" : " + campoForm.getAtributo() + ".getDescricao();\n\t}");
	}

	/**
	 * ENUMERATED fields are skipped, so they get no generated enum or converter class; every other
	 * enum kind gets both, written to this entity's folder and package.
	 */
	private void saveEnums(List<FieldForm> fieldForms) {
		fieldForms.stream().filter(f -> f.getTipo().isEnum()).filter(f -> !FieldType.ENUMERATED.equals(f.getTipo()))
				.forEach(fieldForm -> {
					br.com.pelveria.apt.explicit.Enum.create(folder, namePackage, fieldForm);
					ConverterJpa.create(folder, namePackage, fieldForm);
				});
	}

	/**
	 * Each address field gets its own embeddable class in the same folder and package.
	 */
	private void saveEnderecos(List<FieldForm> fieldForms) {
		fieldForms.stream().filter(f -> f.getTipo().isAddress())
				.forEach(fieldForm -> EmbeddableAddress.create(folder, namePackage, fieldForm));
	}

	/**
	 * Computes the package and source folder from the element and sub-package; mkdir creates only
	 * the last directory level, so the parent folder must already exist.
	 */
	private void preparaAmbiente() {
		namePackage = ProcessorUtils.getPackage(element, nameSubPackage);
		folder = new File(ProcessorUtils.getPathSource(element, nameSubPackage));
		if (!folder.exists()) {
			folder.mkdir();
		}
	}
}
