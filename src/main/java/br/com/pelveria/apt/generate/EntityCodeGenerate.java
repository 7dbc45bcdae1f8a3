/*
 * Builds JPA entity source text and SQL scripts from the master, detail and sub-detail
 * descriptions of a PelveRiaGenerateCrud, and writes each result to disk through saveFile. The
 * static generate builds an instance whose constructor resolves the package and output folder;
 * create then walks the master, then each detail followed at once by that detail's sub-details.
 * For every entity, loadImportsFieldsGetsSetsEnums clears and refills the shared import, field,
 * accessor and constructor-column buffers, and saveEntity reads them, so those two calls must stay
 * paired and in that order. generateScriptDataBase sets folderScript before the six per-database
 * script builders use it. For details and sub-details the same pass also calls the search, JPQL,
 * service, repository and repository-implementation generators.
 */
package br.com.pelveria.apt.generate;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaGenerateCrud;
import br.com.pelveria.apt.form.FieldForm;
import br.com.pelveria.core.type.FieldType;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;
import br.com.pelveria.util.StringUtils;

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
 * Generates JPA entity sources and database scripts from one PelveRiaGenerateCrud: the master, each
 * detail and each sub-detail get an entity class plus one SQL file per database. Per-entity state
 * lives in shared instance fields, so one instance should serve one generate call at a time.
 */
public final class EntityCodeGenerate {

    /**
     * The annotated element being processed; every source path, package lookup, entity lookup and
     * compiler note is resolved against it.
     */
    private final Element element;
    private final PelveRiaGenerateCrud generateCrud;
    /**
     * Sub-package used for every output path and for the package line, so entities, enums,
     * embeddables and scripts all land under the same folder.
     */
    private final String nameSubPackage;
    private final boolean secret;
    private final boolean exclusionLogic;
    /**
     * A set, so an import line added from several branches (ConstantCore, Filter, Convert,
     * PelveRiaValidRequired) prints once; HashSet leaves the printed order unspecified.
     */
    private final Set<String> imports = new HashSet<>();
    /**
     * Holds "Type attribute" entries for fields that have an xhtml value. configureConstructors
     * reads this field directly instead of a parameter, so it must hold the current entity's
     * entries when saveEntity runs.
     */
    private final List<String> columnsDataTable = new ArrayList<>();
    /**
     * Complete field declarations, annotations included, one string per field, in fieldForms
     * order.
     */
    private final List<String> fields = new ArrayList<>();
    /**
     * Getter and setter pair for each field, kept apart from fields so configureGetSet can place
     * them after the id and master accessors.
     */
    private final List<String> getSets = new ArrayList<>();
    /**
     * Extra enum helper methods; only enum fields add entries, so this is often empty.
     */
    private final List<String> getSetEnums = new ArrayList<>();
    /**
     * Reassigned on each generateScriptDataBase call; the script builders dereference it, so
     * calling any of them before that method throws NullPointerException.
     */
    private File folderScript;
    /**
     * Set once by configEnviroment from the constructor and printed as the package line of every
     * entity this instance writes.
     */
    private String namePackage;

    /**
     * Uses a fresh instance per call, so the shared buffers and folderScript never carry state
     * between two annotations.
     */
    public static void generate(final Element element,
                                final PelveRiaGenerateCrud generateCrud) {
        new EntityCodeGenerate(element, generateCrud).create();
    }

    /**
     * Calls configEnviroment last, after nameSubPackage is stored, because it needs that value to
     * compute the package and the folder.
     */
    EntityCodeGenerate(final Element element,
                       final PelveRiaGenerateCrud generateCrud) {
        this.element = element;
        this.generateCrud = generateCrud;
        this.nameSubPackage = generateCrud.nameSubPackage();
        this.secret = generateCrud.secret();
        this.exclusionLogic = generateCrud.exclusionLogic();
        configEnviroment();
    }

    /**
     * The only step after construction; all generation happens inside this call.
     */
    public void create() {
        createLogicMasterSubDetail();
    }

    /**
     * Handles the master, then hands over to the detail loop. The master passes null as its own
     * master and as the script owner, so it gets no ManyToOne relation, no master accessors, no
     * owner column and no owner foreign key.
     */
    private void createLogicMasterSubDetail() {

        // Converts the annotation's field descriptors into FieldForm objects that every later step
        // reads.
        final List<FieldForm> fieldForms = ProcessorUtils.getListFieldForm(generateCrud.master().fields());
        // Refills the shared buffers for the master; saveEntity below prints exactly what this
        // call leaves in them.
        loadImportsFieldsGetsSetsEnums(fieldForms, imports, fields, columnsDataTable, getSets, getSetEnums);

        final String nameMaster = generateCrud.master().name();
        final String tableNameMaster = generateCrud.master().tableName();
        // The detail names become the master's OneToMany collections and their accessors. An empty
        // array gives no collections and skips the collection imports.
        final List<String> details = Arrays.stream(generateCrud.master().details()).map(PelveRiaGenerateCrud.Detail::name)
                .collect(Collectors.toList());
        // findAny leaves unspecified which field wins when several are flagged. If none is flagged
        // the result is null, and no @PelveRiaLookup is generated.
        final String codeLookup = fieldForms.stream().filter(FieldForm::isCodeLookup).map(FieldForm::getAtributo).findAny().orElse(null);
        // Same rule as codeLookup: both must be non-null and non-empty for @PelveRiaLookup to
        // appear.
        final String descriptionLookup = fieldForms.stream().filter(FieldForm::isDescriptionLookup).map(FieldForm::getAtributo).findAny().orElse(null);

        // Must run before the next loadImportsFieldsGetsSetsEnums call, which clears the buffers
        // this reads.
        saveEntity(nameMaster, tableNameMaster, imports, fields, getSets, getSetEnums, null, details, codeLookup, descriptionLookup, fieldForms);
        // Enum and address helpers are generated from the same field list, so an entity field
        // typed as an enum or embeddable has a matching class written alongside it.
        saveEnums(fieldForms);
        saveEnderecos(fieldForms);
        generateScriptDataBase(nameMaster, tableNameMaster, fieldForms, null);

        // Runs after the master has been written, so the shared buffers can be reused safely for
        // each detail.
        generateDetailFromMasterDetailSubDetail(nameMaster, tableNameMaster);
    }

    private void generateDetailFromMasterDetailSubDetail(final String nameMaster,
                                                         final String tableNameMaster) {
        // The detail array is read through the annotation on each pass; index i is also handed to
        // the sub-detail loop to reach the same detail.
        for (int i = 0; i < generateCrud.master().details().length; i++) {

            final List<FieldForm> fieldForms = ProcessorUtils.getListFieldForm(generateCrud.master().details()[i].fields());
            // Overwrites the master's buffered text; the master entity is already on disk at this
            // point.
            loadImportsFieldsGetsSetsEnums(fieldForms, imports, fields, columnsDataTable, getSets, getSetEnums);

            final String nameDetail = generateCrud.master().details()[i].name();
            final String tableNameDetail = generateCrud.master().details()[i].tableName();
            // For a detail, its sub-detail names play the role the detail names play for the
            // master: each becomes a OneToMany collection on this entity.
            final List<String> details = Arrays.stream(generateCrud.master().details()[i].subDetails())
                    .map(PelveRiaGenerateCrud.SubDetail::name).collect(Collectors.toList());
            final String codeLookup = fieldForms.stream().filter(FieldForm::isCodeLookup).map(FieldForm::getAtributo).findAny().orElse(null);
            final String descriptionLookup = fieldForms.stream().filter(FieldForm::isDescriptionLookup).map(FieldForm::getAtributo).findAny().orElse(null);

            // nameMaster is passed as this entity's master, which produces the ManyToOne field and
            // its getter and setter.
            saveEntity(nameDetail, tableNameDetail, imports, fields, getSets, getSetEnums, nameMaster, details, codeLookup, descriptionLookup,
                    fieldForms);
            saveEnums(fieldForms);
            saveEnderecos(fieldForms);
            // The master's table is the owner, so each script gets an owner id column and a
            // foreign key to it.
            generateScriptDataBase(nameDetail, tableNameDetail, fieldForms, tableNameMaster);

            // These extra generators run only for details and sub-details in this class, each
            // given the entity name and the sub-package.
            SearchCodeGenerate.generate(element, nameDetail, generateCrud.nameSubPackage());
            JpqlBuilderCodeGenerate.generate(element, nameDetail, generateCrud.nameSubPackage());
            ServiceCodeGenerate.generate(element, nameDetail, generateCrud.nameSubPackage());
            RepositoryCodeGenerate.generate(element, nameDetail, generateCrud.nameSubPackage());
            JpaRepositoryImplCodeGenerate.generate(element, nameDetail, generateCrud.nameSubPackage());

            // Sub-details of detail i are handled before the loop moves to detail i + 1, so output
            // order is depth first.
            generateSubDetailFromMasterDetailSubDetail(i, nameDetail, tableNameDetail);
        }
    }

    private void generateSubDetailFromMasterDetailSubDetail(final int i,
                                                            final String nameDetail,
                                                            final String tableNameDetail) {
        // Index j selects the sub-detail; i still points at its parent detail.
        for (int j = 0; j < generateCrud.master().details()[i].subDetails().length; j++) {

            final List<FieldForm> fieldForms = ProcessorUtils.getListFieldForm(generateCrud.master().details()[i].subDetails()[j].fields());
            // Clears and refills the buffers for this sub-detail; the parent detail has already
            // been written.
            loadImportsFieldsGetsSetsEnums(fieldForms, imports, fields, columnsDataTable, getSets, getSetEnums);

            final String nameSubDetail = generateCrud.master().details()[i].subDetails()[j].name();
            final String tableNameSubDetail = generateCrud.master().details()[i].subDetails()[j].tableName();

            // An empty list instead of names means a sub-detail never gets child collections. The
            // two lookup expressions are the same findAny rules used for masters and details.
            saveEntity(nameSubDetail, tableNameSubDetail, imports, fields, getSets, getSetEnums, nameDetail, new ArrayList<>(),
                    fieldForms.stream().filter(FieldForm::isCodeLookup).map(FieldForm::getAtributo).findAny().orElse(null),
                    fieldForms.stream().filter(FieldForm::isDescriptionLookup).map(FieldForm::getAtributo).findAny().orElse(null), fieldForms);
            saveEnums(fieldForms);
            saveEnderecos(fieldForms);
            // The parent detail's table is the owner here, giving a foreign key from the
            // sub-detail to the detail.
            generateScriptDataBase(nameSubDetail, tableNameSubDetail, fieldForms, tableNameDetail);

            SearchCodeGenerate.generate(element, nameSubDetail, generateCrud.nameSubPackage());
            JpqlBuilderCodeGenerate.generate(element, nameSubDetail, generateCrud.nameSubPackage());
            ServiceCodeGenerate.generate(element, nameSubDetail, generateCrud.nameSubPackage());
            RepositoryCodeGenerate.generate(element, nameSubDetail, generateCrud.nameSubPackage());
            JpaRepositoryImplCodeGenerate.generate(element, nameSubDetail, generateCrud.nameSubPackage());
        }
    }

    private void saveEntity(final String name,
                            final String tableName,
                            final Set<String> imports,
                            final List<String> fields,
                            final List<String> getSets,
                            final List<String> getSetEnums,
                            final String nameMaster,
                            final List<String> details,
                            final String codeLookup,
                            final String descriptionLookup,
                            final List<FieldForm> fieldForms) {

        // Both name forms come from ProcessorUtils; the capitalized form names the class and file,
        // the lower-case form names the JPA entity and the mappedBy target.
        String nomeSemCaracterEspecial = ProcessorUtils.getNameWithoutCharEspecialCapitalize(name);
        String nomeSemCaracterEspecialMinusculo = ProcessorUtils.getNameWithoutCharEspecialStartLowerCase(name);
        // For a master entity nameMaster is null and these values go unused, because every
        // consumer below first checks nameMaster.
        String nameMasterSemCaracterEspecial = ProcessorUtils.getNameWithoutCharEspecialCapitalize(nameMaster);
        String nameMasterSemCaracterEspecialMinusculo = ProcessorUtils.getNameWithoutCharEspecialStartLowerCase(nameMaster);
        // Used by both @GeneratedValue and @SequenceGenerator; for a name whose capitalized form
        // is Pedido it is PedidoIdSequence, and the two annotations only link because they share
        // this string.
        String nomeSequenceGenerator = nomeSemCaracterEspecial + "IdSequence";

        // Adds the fixed JPA imports to the field-specific ones loadImportsFieldsGetsSetsEnums
        // left in the set; the set has to be complete before configureImport prints it.
        addImports(imports, nameMaster, details);
        // This is the same condition configureClass uses for @PelveRiaLookup. The two must change
        // together, or the annotation appears without its import, or the import without the
        // annotation.
        if (codeLookup != null && descriptionLookup != null && !codeLookup.isEmpty() && !descriptionLookup.isEmpty()) {
            imports.add("import br.com.pelveria.core.annotation.PelveRiaLookup;");
        }

        // Sections are appended in source order: package, imports, class annotations, id, master
        // relation, fields and collections, constructors, accessors, then the closing brace.
        StringBuilder sbEntity = new StringBuilder();

        configurePackage(sbEntity);
        configureImport(imports, sbEntity);
        configureClass(tableName, codeLookup, descriptionLookup, nomeSemCaracterEspecial, nomeSemCaracterEspecialMinusculo,
                nomeSequenceGenerator, sbEntity, fieldForms);
        configureFieldId(tableName, nomeSequenceGenerator, sbEntity);
        configureRelationMaster(nameMaster, nameMasterSemCaracterEspecial, nameMasterSemCaracterEspecialMinusculo, sbEntity);
        configureFields(fields, details, nomeSemCaracterEspecialMinusculo, sbEntity);
        configureConstructors(fieldForms, nomeSemCaracterEspecial, sbEntity);
        configureGetSet(getSets, getSetEnums, nameMaster, details, nameMasterSemCaracterEspecial, nameMasterSemCaracterEspecialMinusculo, sbEntity);

        // Closes the class opened by configureClass.
        ProcessorUtils.addCode(sbEntity, "}");

        // The file name is the capitalized name plus Entity.java, which must match the class name
        // configureClass prints.
        File fileEntity = new File(ProcessorUtils.getPathSource(element, nameSubPackage) + nomeSemCaracterEspecial + "Entity.java");
        saveFile(fileEntity, sbEntity.toString());
    }

    private void configureConstructors(final List<FieldForm> fieldForms,
                                       final String nomeSemCaracterEspecial,
                                       final StringBuilder sbEntity) {
        // findAny only checks whether any address field exists; the loop below then handles every
        // address field.
        Optional<FieldForm> fieldFormAddress = fieldForms.stream()
                .filter(f -> f.getTipo().isAddress()).findAny();
        // The no-argument constructor is always written.
        ProcessorUtils.addCode(sbEntity, "\tpublic " + nomeSemCaracterEspecial + "Entity() {");
        // Each address field is set to a new embeddable, so a freshly built entity never holds
        // null for an embedded address. For attribute endereco with capitalized form Endereco the
        // line is this.endereco = new EnderecoEmbeddable();.
        if (fieldFormAddress.isPresent()) {
            fieldForms.stream().filter(f -> f.getTipo().isAddress())
                    .forEach(f -> ProcessorUtils.addCode(sbEntity,
                            "\t\tthis." + f.getAtributo() + " = new " + f.getAtributoPrimeiroLetraMaiusculo() + "Embeddable();"));
        }
        ProcessorUtils.addCode(sbEntity, "\t}");

        ProcessorUtils.addLineBlank(sbEntity);

        // The second constructor lists id first, then the buffered columns in field order; with no
        // field carrying an xhtml value it is left out.
        if (!columnsDataTable.isEmpty()) {
            ProcessorUtils.addCode(sbEntity, "\tpublic " +
                    nomeSemCaracterEspecial +
                    "Entity(Long id, " +
                    columnsDataTable.stream().collect(Collectors.joining(", ")) + ") {");
            ProcessorUtils.addCode(sbEntity, "\t\tthis.id = id;");
            // Each entry has the form "Type attribute", so the text after the first space is the
            // attribute. For "String nome" this prints this.nome = nome;.
            columnsDataTable.forEach(c -> ProcessorUtils.addCode(sbEntity, "\t\tthis." + c.substring(c.indexOf(" ") + 1)
                    .concat(" = ").concat(c.substring(c.indexOf(" ") + 1)).concat(";")));
            ProcessorUtils.addCode(sbEntity, "\t}");
            ProcessorUtils.addLineBlank(sbEntity);
        }
    }

    /**
     * Accessor order is id, master, plain fields, child collections, then enum helpers.
     */
    private void configureGetSet(final List<String> getSets,
                                 final List<String> getSetEnums,
                                 final String nameMaster,
                                 final List<String> details,
                                 final String nameMasterSemCaracterEspecial,
                                 final String nameMasterSemCaracterEspecialMinusculo,
                                 final StringBuilder sbEntity) {
        // Written for every entity, whatever its fields.
        getSetId(sbEntity);
        getSetMaster(nameMaster, nameMasterSemCaracterEspecial, nameMasterSemCaracterEspecialMinusculo, sbEntity);
        getSets.forEach(getSet -> {
            ProcessorUtils.addCode(sbEntity, getSet);
            ProcessorUtils.addLineBlank(sbEntity);
        });
        // For each child whose capitalized name is Item this writes getListaItem, setListaItem and
        // addListaItem(ItemEntity item). The add method creates a HashSet on first use, so callers
        // can add to an entity that has none yet.
        details.forEach(detail -> {
            final String nameWithoutCharEspecialCapitalize = ProcessorUtils.getNameWithoutCharEspecialCapitalize(detail);
            ProcessorUtils.addCode(sbEntity, "\tpublic Set<" + nameWithoutCharEspecialCapitalize + "Entity> getLista" + nameWithoutCharEspecialCapitalize
                    + "() {\n\t\treturn lista" + nameWithoutCharEspecialCapitalize + "; \n\t}\n\n\tpublic void setLista" + nameWithoutCharEspecialCapitalize
                    + "(Set<" + nameWithoutCharEspecialCapitalize + "Entity> lista" + nameWithoutCharEspecialCapitalize
                    + ") { \n\t\tthis.lista" + nameWithoutCharEspecialCapitalize + " = lista" + nameWithoutCharEspecialCapitalize + "; \n\t}"
                    + "\n\n\tpublic void addLista" + nameWithoutCharEspecialCapitalize + "(" + nameWithoutCharEspecialCapitalize
                    + "Entity " + ProcessorUtils.getNameWithoutCharEspecialStartLowerCase(detail) + ") { "
                    + "\n\t\tif (lista" + nameWithoutCharEspecialCapitalize + " == null) {"
                    + "\n\t\t\tlista" + nameWithoutCharEspecialCapitalize + " = new HashSet<>();"
                    + "\n\t\t}\n\n\t\tlista" + nameWithoutCharEspecialCapitalize + ".add(" + ProcessorUtils.getNameWithoutCharEspecialStartLowerCase(detail)
                    + ");\n\t}");
            ProcessorUtils.addLineBlank(sbEntity);
        });
        // The enum helpers go last, after the collections.
        getSetEnums.forEach(getSetEnum -> {
            ProcessorUtils.addCode(sbEntity, getSetEnum);
            ProcessorUtils.addLineBlank(sbEntity);
        });
    }

    private void getSetId(final StringBuilder sbEntity) {
        // The @Override markers compile only while CrudMultiTenantEntity or one of its supertypes
        // declares getId and setId.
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
     * Plain fields print first, then one Set per child entity.
     */
    private void configureFields(final List<String> fields,
                                 final List<String> details,
                                 final String nomeSemCaracterEspecialMinusculo,
                                 final StringBuilder sbEntity) {
        fields.forEach(f -> {
            ProcessorUtils.addCode(sbEntity, f);
            ProcessorUtils.addLineBlank(sbEntity);
        });
        details.forEach(d -> {
            // mappedBy must equal the field name the child declares for its parent.
            // configureRelationMaster builds that name on the child with the same lower-case
            // helper, applied to this entity's name, so the two names agree.
            ProcessorUtils.addCode(sbEntity, "\t@OneToMany(cascade = CascadeType.ALL, mappedBy = \"" + nomeSemCaracterEspecialMinusculo + "\", orphanRemoval = true)"
                    + "\n\t@PelveRiaValidRequired(\"label." + ProcessorUtils.getNameWithoutCharEspecialStartLowerCase(d) + "\") "
                    + "\n\t@PelveRiaNoCloneId"
                    + "\n\t@Filter(name = ConstantCore.TENANT)\n" + (exclusionLogic ? "\t@PelveRiaExclusionLogic\n" : "") + "\tprivate Set<" + ProcessorUtils.getNameWithoutCharEspecialCapitalize(d) + "Entity" + "> lista"
                    + ProcessorUtils.getNameWithoutCharEspecialCapitalize(d) + ";");
            ProcessorUtils.addLineBlank(sbEntity);
        });
    }

    private void configureFieldId(final String tableName,
                                  final String nomeSequenceGenerator,
                                  final StringBuilder sbEntity) {
        ProcessorUtils.addCode(sbEntity, "\t@Id");
        // The generator value must equal the name given in @SequenceGenerator in configureClass;
        // both come from nomeSequenceGenerator.
        ProcessorUtils.addCode(sbEntity, "\t@GeneratedValue(strategy = GenerationType.AUTO, generator = \"" + nomeSequenceGenerator + "\")");
        // Uses ProcessorUtils.nameIdColumn, the same helper the SQL builders use for the id
        // column, so entity and DDL name the column the same way.
        ProcessorUtils.addCode(sbEntity, "\t@Column(name = \"" + ProcessorUtils.nameIdColumn(tableName) + "\")");
        ProcessorUtils.addCode(sbEntity, "\tprivate Long id;");
        ProcessorUtils.addLineBlank(sbEntity);
    }

    private void configureClass(final String tableName,
                                final String codeLookup,
                                final String descriptionLookup,
                                final String nomeSemCaracterEspecial,
                                final String nomeSemCaracterEspecialMinusculo,
                                final String nomeSequenceGenerator,
                                final StringBuilder sbEntity,
                                final List<FieldForm> fieldForms) {
        // Written only when both lookup attributes are present and non-empty, the same test
        // saveEntity uses to add the import.
        if (codeLookup != null && descriptionLookup != null && !codeLookup.isEmpty() && !descriptionLookup.isEmpty()) {
            ProcessorUtils.addCode(sbEntity, "@PelveRiaLookup(codeAttribute = \"" + codeLookup + "\", descriptionAttribute = \"" + descriptionLookup + "\")");
        }
        if (secret) {
            ProcessorUtils.addCode(sbEntity, "@PelveRiaConfidential");
        }
        if (exclusionLogic) {
            ProcessorUtils.addCode(sbEntity, "@PelveRiaExclusionLogic");
        }
        ProcessorUtils.addCode(sbEntity, "@Audited");
        // One @Index per field with a non-empty search value, leaving out address fields. The name
        // drops the first three characters of the table, keeps the first six of the column and
        // removes underscores: table tb_cliente with column nm_cliente gives dx_clientenmcli. A
        // table shorter than three characters or a column shorter than six makes substring throw.
        ProcessorUtils.addCode(sbEntity, "@Table(name = \"" + tableName + "\", \n\t\tindexes = {"
                + "\n\t\t\t\t" + fieldForms.stream().filter(f -> !f.getSearch().isEmpty()).filter(f -> !f.getTipo().isAddress())
                .map(f -> "@Index(columnList = \"" + f.getCampoTabela() + "\", name = \""
                        + ("dx_".concat(tableName.substring(3).replace("_", "")
                        .concat(f.getCampoTabela().substring(0, 6).replace("_", "")))) + "\")").collect(Collectors.joining(",\n\t\t\t\t"))
                + "\n\t\t})");
        // The JPA entity name is the lower-case form, which is also the target of the children's
        // mappedBy.
        ProcessorUtils.addCode(sbEntity, "@Entity(name = \"" + nomeSemCaracterEspecialMinusculo + "\")");
        // sequenceName comes from ProcessorUtils.nameSequence, which the Oracle, PostgreSQL, Db2
        // and Sybase scripts also use to create the sequence. allocationSize 1 makes each insert
        // fetch one value from the sequence.
        ProcessorUtils.addCode(sbEntity, "@SequenceGenerator(name = \"" + nomeSequenceGenerator
                + "\", sequenceName = \"" + ProcessorUtils.nameSequence(tableName) + "\", allocationSize = 1)");
        // Every entity extends CrudMultiTenantEntity, which is why no tenant or version fields are
        // generated here.
        ProcessorUtils.addCode(sbEntity, "public class " + nomeSemCaracterEspecial + "Entity extends CrudMultiTenantEntity {");
        ProcessorUtils.addLineBlank(sbEntity);
    }

    private void configureImport(final Set<String> imports,
                                 final StringBuilder sbEntity) {
        // Prints the set in its iteration order, then a blank line before the class annotations.
        imports.forEach(imp -> ProcessorUtils.addCode(sbEntity, imp));
        ProcessorUtils.addLineBlank(sbEntity);
    }

    private void configurePackage(final StringBuilder sbEntity) {
        // namePackage comes from the constructor, so it is the same for every entity this instance
        // writes.
        ProcessorUtils.addCode(sbEntity, "package " + namePackage + ";");
        ProcessorUtils.addLineBlank(sbEntity);
    }

    private void getSetMaster(final String nameMaster,
                              final String nameMasterSemCaracterEspecial,
                              final String nameMasterSemCaracterEspecialMinusculo,
                              final StringBuilder sbEntity) {
        // Only entities that have a master get these accessors; the master entity, passed null,
        // gets none.
        if (nameMaster != null && !nameMaster.isEmpty()) {
            ProcessorUtils.addCode(sbEntity, "\tpublic " + nameMasterSemCaracterEspecial + "Entity get"
                    + nameMasterSemCaracterEspecial + "() {");
            ProcessorUtils.addCode(sbEntity, "\t\treturn " + nameMasterSemCaracterEspecialMinusculo + ";");
            ProcessorUtils.addCode(sbEntity, "\t}");
            ProcessorUtils.addLineBlank(sbEntity);

            ProcessorUtils.addCode(sbEntity, "\tpublic void set" + nameMasterSemCaracterEspecial + "(" + nameMasterSemCaracterEspecial
                    + "Entity " + nameMasterSemCaracterEspecialMinusculo + ") {");
            ProcessorUtils.addCode(sbEntity, "\t\tthis." + nameMasterSemCaracterEspecialMinusculo + " = " + nameMasterSemCaracterEspecialMinusculo + ";");
            ProcessorUtils.addCode(sbEntity, "\t}");
            ProcessorUtils.addLineBlank(sbEntity);
        }
    }

    private void configureRelationMaster(final String nameMaster,
                                         final String nameMasterSemCaracterEspecial,
                                         final String nameMasterSemCaracterEspecialMinusculo,
                                         final StringBuilder sbEntity) {
        // Must stay in step with getSetMaster: the field declared here is the one those accessors
        // read and write, and the one the parent's mappedBy names.
        if (nameMaster != null && !nameMaster.isEmpty()) {
            ProcessorUtils.addCode(sbEntity, "\t@ManyToOne");
            // The join column is id_ plus the parent's lower-case name, and nullable = false means
            // a child row cannot exist without its parent.
            ProcessorUtils.addCode(sbEntity, "\t@JoinColumn(name=\"id_" + nameMasterSemCaracterEspecialMinusculo + "\", nullable = false)");
            ProcessorUtils.addCode(sbEntity, "\t@Filter(name = ConstantCore.TENANT)");
            ProcessorUtils.addCode(sbEntity, "\tprivate " + nameMasterSemCaracterEspecial + "Entity " + nameMasterSemCaracterEspecialMinusculo + ";");
            ProcessorUtils.addLineBlank(sbEntity);
        }
    }

    /**
     * Adds the imports every entity needs, plus those for collections, the master relation,
     * exclusion logic and confidentiality. The set absorbs repeated lines such as ConstantCore and
     * Filter.
     */
    private void addImports(final Set<String> imports,
                            final String nameMaster,
                            final List<String> details) {
        imports.add("import jakarta.persistence.Column;");
        imports.add("import jakarta.persistence.Entity;");
        imports.add("import jakarta.persistence.GeneratedValue;");
        imports.add("import jakarta.persistence.GenerationType;");
        imports.add("import jakarta.persistence.Id;");
        imports.add("import jakarta.persistence.Index;");
        imports.add("import jakarta.persistence.SequenceGenerator;");
        imports.add("import jakarta.persistence.Table;");
        imports.add("import org.hibernate.envers.Audited;");
        imports.add("import br.com.pelveria.core.annotation.PelveRiaValidRequired;");
        imports.add("import br.com.pelveria.core.crud.entity.CrudMultiTenantEntity;");
        // Collection imports are only needed when configureFields will print Set fields with
        // OneToMany, CascadeType and Filter.
        if (!details.isEmpty()) {
            imports.add("import jakarta.persistence.OneToMany;");
            imports.add("import br.com.pelveria.core.annotation.PelveRiaNoCloneId;");
            imports.add("import br.com.pelveria.core.ConstantCore;");
            imports.add("import org.hibernate.annotations.Filter;");
            imports.add("import jakarta.persistence.CascadeType;");
            imports.add("import java.util.Set;");
            imports.add("import java.util.HashSet;");
        }
        // Matches the condition in configureRelationMaster and getSetMaster, which print
        // ManyToOne, JoinColumn and Filter.
        if (!StringUtils.isNullOrEmpty(nameMaster)) {
            imports.add("import jakarta.persistence.JoinColumn;");
            imports.add("import jakarta.persistence.ManyToOne;");
            imports.add("import br.com.pelveria.core.ConstantCore;");
            imports.add("import org.hibernate.annotations.Filter;");
        }
        // ConstantCore is added here too, although the class-level annotation does not use it.
        if (exclusionLogic) {
            imports.add("import br.com.pelveria.core.ConstantCore;");
            imports.add("import br.com.pelveria.core.annotation.PelveRiaExclusionLogic;");
        }
        if (secret) {
            imports.add("import br.com.pelveria.core.annotation.PelveRiaConfidential;");
        }
    }

    /**
     * Clears all five buffers, then builds one field declaration, one getter and setter pair, an
     * optional constructor column and optional enum helpers for each FieldForm, adding imports as
     * types need them. Everything lands in shared state that saveEntity reads next.
     */
    private void loadImportsFieldsGetsSetsEnums(final List<FieldForm> fieldForms,
                                                final Set<String> imports,
                                                final List<String> fields,
                                                final List<String> columnsDataTable,
                                                final List<String> getSets,
                                                final List<String> getSetEnums) {

        // Without this clear, one entity's fields and imports would leak into the next entity's
        // class.
        imports.clear();
        fields.clear();
        columnsDataTable.clear();
        getSets.clear();
        getSetEnums.clear();

        for (final FieldForm campoForm : fieldForms) {

            String atributoPrimeiroMaisculo = campoForm.getAtributoPrimeiroLetraMaiusculo();
            String definicaoAtributo = "";

            // @Column is only for plain values; entity-typed fields get @JoinColumn further down,
            // and address fields are embedded.
            if (!campoForm.getTipo().equals(FieldType.ENTITY) && !campoForm.getTipo().isAddress()) {

                definicaoAtributo += "\t@Column(name = \"" + campoForm.getCampoTabela() + "\"";

                if (campoForm.isObrigatorio()) {
                    definicaoAtributo += ", nullable = false";
                }

                // A positive size from the FieldType becomes the column length; zero or less
                // leaves length out.
                if (campoForm.getTipo().getSizeColumnDatabase() > 0) {
                    definicaoAtributo += ", length = " + campoForm.getTipo().getSizeColumnDatabase();
                }

                // Integers get precision 6, longs 8, decimals scale 2 with precision 12, so a
                // decimal column holds at most ten digits before the point.
                if (campoForm.getTipo().isInteger()) {
                    definicaoAtributo += ", precision = 6";
                } else if (campoForm.getTipo().isLong()) {
                    definicaoAtributo += ", precision = 8";
                } else if (campoForm.getTipo().isDecimal()) {
                    definicaoAtributo += ", scale = 2, precision = 12";
                }

                definicaoAtributo += ")\n";
            }

            final String tipo;

            // The first matching branch picks the Java type. Anything not matched by any branch
            // falls back to String.
            if (campoForm.getTipo().isEnum()) {
                imports.add("import java.util.Collection;");
                // The enum class name is the attribute with its first letter raised plus Type:
                // status gives StatusType. An empty attribute makes substring throw.
                tipo = campoForm.getAtributo().substring(0, 1).toUpperCase() + campoForm.getAtributo().substring(1) + "Type";
            } else if (campoForm.getTipo().isAddress()) {
                // The embeddable's class name follows the same rule with Embeddable, for example
                // endereco gives EnderecoEmbeddable, which is the class saveEnderecos asks
                // EmbeddableAddressCodeGenerate to write.
                imports.add("import jakarta.persistence.Embedded;");
                tipo = campoForm.getAtributo().substring(0, 1).toUpperCase() + campoForm.getAtributo().substring(1) + "Embeddable";
                definicaoAtributo += "\t@Embedded\n";
            } else if (campoForm.getTipo().equals(FieldType.BINARY)) {
                // Binary content maps to byte[] with @Lob and lazy fetch, so the bytes are not
                // loaded until the field is read.
                tipo = "byte[]";
                definicaoAtributo += "\t@Lob\n";
                definicaoAtributo += "\t@Basic(fetch = FetchType.LAZY)\n";
                imports.add("import jakarta.persistence.Lob;");
                imports.add("import jakarta.persistence.Basic;");
                imports.add("import jakarta.persistence.FetchType;");
            } else if (campoForm.getTipo().equals(FieldType.MONTH_YEAR)) {
                // Month-year, time, date and date-time values each get their own JPA converter and
                // the matching java.time import.
                tipo = "YearMonth";
                imports.add("import br.com.pelveria.core.jpa.converter.YearMonthJpaConverter;");
                imports.add("import jakarta.persistence.Convert;");
                imports.add("import java.time.YearMonth;");
                definicaoAtributo += "\t@Convert(converter = YearMonthJpaConverter.class)\n";
            } else if (campoForm.getTipo().equals(FieldType.HOUR)) {
                tipo = "LocalTime";
                imports.add("import br.com.pelveria.core.jpa.converter.LocalTimeJpaConverter;");
                imports.add("import jakarta.persistence.Convert;");
                imports.add("import java.time.LocalTime;");
                definicaoAtributo += "\t@Convert(converter = LocalTimeJpaConverter.class)\n";
            } else if (campoForm.getTipo().equals(FieldType.DATE)) {
                tipo = "LocalDate";
                imports.add("import br.com.pelveria.core.jpa.converter.LocalDateJpaConverter;");
                imports.add("import jakarta.persistence.Convert;");
                imports.add("import java.time.LocalDate;");
                definicaoAtributo += "\t@Convert(converter = LocalDateJpaConverter.class)\n";
            } else if (campoForm.getTipo().equals(FieldType.DATE_TIME)) {
                tipo = "LocalDateTime";
                imports.add("import br.com.pelveria.core.jpa.converter.LocalDateTimeJpaConverter;");
                imports.add("import jakarta.persistence.Convert;");
                imports.add("import java.time.LocalDateTime;");
                definicaoAtributo += "\t@Convert(converter = LocalDateTimeJpaConverter.class)\n";
            } else if (campoForm.getTipo().equals(FieldType.MONEY) ||
                    campoForm.getTipo().equals(FieldType.RATE) ||
                    campoForm.getTipo().equals(FieldType.PERCENTAGE)) {
                // Money, rate and percentage share BigDecimal; their scale and precision come from
                // the decimal branch above, if the FieldType reports isDecimal.
                tipo = "BigDecimal";
                imports.add("import java.math.BigDecimal;");
            } else if (campoForm.getTipo().equals(FieldType.QUANTITY)) {
                tipo = "Integer";
            } else if (campoForm.getTipo().equals(FieldType.SEQUENCE) ||
                    campoForm.getTipo().equals(FieldType.NUMBER)) {
                tipo = "Long";
            } else if (campoForm.getTipo().equals(FieldType.CNPJ)) {
                imports.add("import br.com.pelveria.core.annotation.PelveRiaValidCnpj;");
                tipo = "String";
                definicaoAtributo += "\t@PelveRiaValidCnpj\n";
            } else if (campoForm.getTipo().equals(FieldType.CNPJ_BASE)) {
                imports.add("import br.com.pelveria.core.annotation.PelveRiaValidCnpjBase;");
                tipo = "String";
                definicaoAtributo += "\t@PelveRiaValidCnpjBase\n";
            } else if (campoForm.getTipo().equals(FieldType.CPF)) {
                imports.add("import br.com.pelveria.core.annotation.PelveRiaValidCpf;");
                tipo = "String";
                definicaoAtributo += "\t@PelveRiaValidCpf\n";
            } else if (campoForm.getTipo().equals(FieldType.CEP)) {
                imports.add("import br.com.pelveria.core.annotation.PelveRiaValidCep;");
                tipo = "String";
                definicaoAtributo += "\t@PelveRiaValidCep\n";
            } else if (campoForm.getTipo().equals(FieldType.CPFCNPJ)) {
                imports.add("import br.com.pelveria.core.annotation.PelveRiaValidCpfCnpj;");
                tipo = "String";
                definicaoAtributo += "\t@PelveRiaValidCpfCnpj\n";
            } else if (campoForm.getTipo().equals(FieldType.TELEPHONE) ||
                    campoForm.getTipo().equals(FieldType.CELLPHONE)) {
                imports.add("import br.com.pelveria.core.annotation.PelveRiaValidPhone;");
                tipo = "String";
                definicaoAtributo += "\t@PelveRiaValidPhone\n";
            } else if (campoForm.getTipo().equals(FieldType.BOOLEAN)) {
                // Booleans are stored through BooleanSNJpaConverter rather than as a native
                // boolean column.
                imports.add("import br.com.pelveria.core.jpa.converter.br.BooleanSNJpaConverter;");
                imports.add("import jakarta.persistence.Convert;");
                tipo = "Boolean";
                definicaoAtributo += "\t@Convert(converter = BooleanSNJpaConverter.class)\n";
            } else if (campoForm.getTipo().equals(FieldType.EMAIL)) {
                imports.add("import br.com.pelveria.core.annotation.PelveRiaValidEmail;");
                tipo = "String";
                definicaoAtributo += "\t@PelveRiaValidEmail\n";
            } else if (campoForm.getTipo().equals(FieldType.PASSWORD)) {
                tipo = "String";
            } else if (campoForm.getTipo().equals(FieldType.ENTITY)) {
                imports.add("import jakarta.persistence.OneToOne;");
                // An entity-typed field's class is the attribute with its first letter raised plus
                // Entity, for example cliente gives ClienteEntity.
                tipo = campoForm.getAtributo().substring(0, 1).toUpperCase() + campoForm.getAtributo().substring(1) + "Entity";
            } else {
                tipo = "String";
            }

            // Required fields get @PelveRiaValidRequired with their bundle key, in addition to
            // nullable = false on the column.
            if (campoForm.isObrigatorio()) {
                imports.add("import br.com.pelveria.core.annotation.PelveRiaValidRequired;");
                definicaoAtributo += "\t@PelveRiaValidRequired(\"" + campoForm.getBundleCodigoJava() + "\")\n";
            }

            // @Size is added only for String fields with a positive length, and not for the
            // combined CPF/CNPJ type, so its max always equals the column length.
            if (campoForm.getTipo().getSizeColumnDatabase() > 0 && tipo.equals("String") && !campoForm.getTipo().isCpfCnpj()) {
                imports.add("import jakarta.validation.constraints.Size;");
                definicaoAtributo += "\t@Size(max = " + campoForm.getTipo().getSizeColumnDatabase() + ", message = \"{message.maxSizeExceeded}\")\n";
            }

            if (campoForm.getTipo().equals(FieldType.ENTITY)) {
                imports.add("import jakarta.persistence.JoinColumn;");
                imports.add("import br.com.pelveria.core.ConstantCore;");
                imports.add("import org.hibernate.annotations.Filter;");
                // The import is added only when ProcessorUtils finds the referenced entity;
                // otherwise the class name is printed without an import.
                if (ProcessorUtils.isExistsEntity(element, campoForm.getDescricao(), campoForm.getAtributo().toLowerCase())) {
                    final String packageEntityField = ProcessorUtils.getPackage(element, campoForm.getAtributo().toLowerCase());
                    final String nameEntityField = ProcessorUtils.getNomeEntity(campoForm.getDescricao());
                    imports.add("import " + packageEntityField.concat(".").concat(nameEntityField) + ";");
                }
                definicaoAtributo += "\t@OneToOne\n";
                // The join column uses the field's table column, and a required field's join is
                // non-nullable.
                definicaoAtributo += "\t@JoinColumn(name = \"" + campoForm.getCampoTabela() + "\"" + (campoForm.isObrigatorio() ? ", nullable = false" : "") + ")\n";
                definicaoAtributo += "\t@Filter(name = ConstantCore.TENANT)\n";
                // With exclusion logic on, referenced entities carry the same marker as child
                // collections.
                definicaoAtributo += (exclusionLogic ? "\t@PelveRiaExclusionLogic\n" : "");
            }

            if (campoForm.isExclusive()) {
                imports.add("import br.com.pelveria.core.annotation.PelveRiaValidExclusive;");
                definicaoAtributo += "\t@PelveRiaValidExclusive\n";
            }
            // Every branch ends with the declaration line, so each field's string holds its
            // annotations and then the field.
            definicaoAtributo += "\tprivate " + tipo + " " + campoForm.getAtributo() + ";";

            fields.add(definicaoAtributo);

            // Only fields with a non-empty xhtml value feed the second constructor, so its
            // parameter list can be shorter than the field list.
            if (!campoForm.getXhtml().isEmpty()) {
                columnsDataTable.add(tipo + " " + campoForm.getAtributo());
            }

            // Always get, so Boolean fields also get getX accessors rather than isX.
            String getIs = "get";

            final String getSet =
                    "\tpublic " + tipo + " " + getIs + atributoPrimeiroMaisculo + "() {\n\t\treturn " + campoForm.getAtributo() + ";"
                            + "\n\t}\n\n\tpublic void set" + atributoPrimeiroMaisculo + "(" + tipo + " " + campoForm.getAtributo() + ") {\n\t\tthis."
                            + campoForm.getAtributo() + " = " + campoForm.getAtributo() + ";\n\t}";

            getSets.add(getSet);

            // Adds helpers only for enum fields; the method returns early for every other type.
            addGetSetEnum(getSetEnums, campoForm);
        }
    }

    private void addGetSetEnum(final List<String> getSetEnums,
                               final FieldForm campoForm) {
        // Non-enum fields add nothing.
        if (!campoForm.getTipo().isEnum()) {
            return;
        }
        final String nomeEnum = campoForm.getAtributo().substring(0, 1).toUpperCase() + campoForm.getAtributo().substring(1) + "Type";
        // For attribute status this writes getStatuss(), returning StatusType.getCollection(), and
        // getStatusDescription(), which returns "" when the field is null. The s is appended to
        // the capitalized name as written.
        getSetEnums.add("\tpublic Collection<" + nomeEnum + "> get" + campoForm.getAtributoPrimeiroLetraMaiusculo() + "s() {" +
                "\n\t   return " + nomeEnum + ".getCollection();" +
                "\n\t}\n" +
                "\n\tpublic String get" + campoForm.getAtributoPrimeiroLetraMaiusculo() + "Description() {" +
                "\n\t   return " + campoForm.getAtributo() + " == null ? \"\" : " + campoForm.getAtributo() + ".getDescription();" +
                "\n\t}");
    }

    private void saveEnums(final List<FieldForm> fieldForms) {
        // Writes an enum type and a JPA converter for each enum field, except fields typed
        // FieldType.ENUMERATED, which get neither.
        fieldForms.stream()
                .filter(f -> f.getTipo().isEnum())
                .filter(f -> !FieldType.ENUMERATED.equals(f.getTipo()))
                .forEach(fieldForm -> {
                    TypeCodeGenerate.generate(element, fieldForm.getAtributo(), nameSubPackage);
                    JpaConverterCodeGenerate.generate(element, fieldForm.getAtributo(), nameSubPackage);
                });
    }

    private void saveEnderecos(final List<FieldForm> fieldForms) {
        // Writes one embeddable per address field and passes the field's required flag on to that
        // generator.
        fieldForms.stream()
                .filter(f -> f.getTipo().isAddress())
                .forEach(fieldForm -> EmbeddableAddressCodeGenerate.generate(element, fieldForm.getAtributo(), nameSubPackage, fieldForm.isObrigatorio()));
    }

    /**
     * Called from the constructor, so the package and the folder are ready before create writes
     * any file.
     */
    private void configEnviroment() {
        namePackage = ProcessorUtils.getPackage(element, nameSubPackage);
        File folder = new File(ProcessorUtils.getPathSource(element, nameSubPackage));

        // mkdir creates only the last directory level and its result is ignored; if the parent is
        // missing, nothing is created here.
        if (!folder.exists()) {
            folder.mkdir();
        }
    }

    private void generateScriptDataBase(final String name,
                                        final String tableName,
                                        final List<FieldForm> fieldForms,
                                        final String tableNameOwner) {

        // Rebuilt for every entity, from the same source path plus a sql sub-folder.
        folderScript = new File(ProcessorUtils.getPathSource(element, nameSubPackage) + File.separator + "sql");

        if (!folderScript.exists()) {
            folderScript.mkdir();
        }

        // Each builder writes its own file and shares only folderScript, so the order here does
        // not change any content.
        scriptOracle(name, tableName, fieldForms, tableNameOwner);
        scriptPostgreSql(name, tableName, fieldForms, tableNameOwner);
        scriptMySql(name, tableName, fieldForms, tableNameOwner);
        scriptSqlServer(name, tableName, fieldForms, tableNameOwner);
        scriptDb2(name, tableName, fieldForms, tableNameOwner);
        scriptSybase(name, tableName, fieldForms, tableNameOwner);
    }

    private void scriptOracle(final String name,
                              final String tableName,
                              final List<FieldForm> fieldForms,
                              final String tableNameOwner) {
        // The file name is the capitalized entity name plus the database suffix, for example
        // PedidoOracle.sql.
        final String nomeSemCaracterEspecial = ProcessorUtils.getNameWithoutCharEspecialCapitalize(name);
        final File fileScript = new File(folderScript.getAbsolutePath() + File.separator + nomeSemCaracterEspecial + "Oracle.sql");
        final StringBuilder sbScript = new StringBuilder();

        // Sections in order: table, foreign keys, indexes, sequence, audit table.
        addTableOracleSybase(sbScript, tableName, fieldForms, tableNameOwner);
        addForeignKeysOracle(sbScript, tableName, fieldForms, tableNameOwner);
        addIndexes(sbScript, tableName, fieldForms);
        // The sequence name comes from ProcessorUtils.nameSequence, the same value the entity's
        // @SequenceGenerator uses.
        addSequenceDb2OracleSybase(sbScript, tableName);
        addTableAudityOraclePostgreSql(sbScript, tableName, fieldForms, tableNameOwner);

        saveFile(fileScript, sbScript.toString());
    }

    private void scriptPostgreSql(final String name,
                                  final String tableName,
                                  final List<FieldForm> fieldForms,
                                  final String tableNameOwner) {
        // Reuses the Oracle audit builder and the foreign-key builder shared with MySQL and SQL
        // Server.
        final StringBuilder sbScript = new StringBuilder();
        addTablePostgreSql(sbScript, tableName, fieldForms, tableNameOwner);
        addForeignKeyPostgreSqlMySqlSqlServer(sbScript, tableName, fieldForms, tableNameOwner);
        addIndexes(sbScript, tableName, fieldForms);
        addSequencePostgreSql(sbScript, tableName);
        addTableAudityOraclePostgreSql(sbScript, tableName, fieldForms, tableNameOwner);

        final String nomeSemCaracterEspecial = ProcessorUtils.getNameWithoutCharEspecialCapitalize(name);
        final File fileScript = new File(folderScript.getAbsolutePath() + File.separator + nomeSemCaracterEspecial + "PostgreSQL.sql");
        // Oracle type names are rewritten after the whole script is built. The replace acts on
        // every occurrence in the text, names included, and NUMBER(19)-style sizes keep their
        // brackets as NUMERIC(19).
        saveFile(fileScript, sbScript.toString().replace("NUMBER", "NUMERIC").replace("VARCHAR2", "VARCHAR"));
    }

    private void addTableAudityOraclePostgreSql(final StringBuilder sbScript,
                                                final String tableName,
                                                final List<FieldForm> fieldForms,
                                                final String tableNameOwner) {
        // The audit table mirrors the data table with every column nullable and adds ID_AUDITORIA
        // and TP_AUDITORIA; this variant declares no primary key.
        addComentTableAuditScript(sbScript, tableName);
        ProcessorUtils.addCode(sbScript, "CREATE TABLE <SCHEMA_AUDITORIA>." + tableName.toUpperCase() + "_AUD (");
        ProcessorUtils.addCode(sbScript, "\tID_AUDITORIA NUMBER NOT NULL,");
        ProcessorUtils.addCode(sbScript, "\tTP_AUDITORIA NUMBER NOT NULL,");
        // The entity's own id column appears here as a plain nullable column, since one entity id
        // can have many audit rows.
        ProcessorUtils.addCode(sbScript, "\t" + ProcessorUtils.nameIdColumn(tableName).toUpperCase() + " NUMBER,");
        if (isHasTableOwner(tableNameOwner)) {
            ProcessorUtils.addCode(sbScript, "\t" + ProcessorUtils.nameIdColumn(tableNameOwner).toUpperCase() + " NUMBER,");
        }
        // DH_EXCLUSAO is written for every table, whatever exclusionLogic says.
        addColumnDateExclusion(sbScript);
        ProcessorUtils.addCode(sbScript, "\tSQ_VERSAOREGISTRO NUMBER,");
        ProcessorUtils.addCode(sbScript, "\tID_MULTITENANT NUMBER,");
        // Uses the nullable column list, so required fields are not enforced in the audit table.
        ProcessorUtils.addCode(sbScript, getScriptColumnsNullable(fieldForms));
        ProcessorUtils.addCode(sbScript, "\tDH_ALTERACAO TIMESTAMP,");
        ProcessorUtils.addCode(sbScript, "\tID_USUARIOALTERACAO NUMBER");
        ProcessorUtils.addCode(sbScript, ");");
    }

    private void addColumnDateExclusion(final StringBuilder sbScript) {
        ProcessorUtils.addCode(sbScript, "\tDH_EXCLUSAO TIMESTAMP,");
    }

    private void addSequencePostgreSql(final StringBuilder sbScript,
                                       final String tableName) {
        // Unlike the Oracle, Db2 and Sybase form, no NOCACHE clause is written.
        ProcessorUtils.addCode(sbScript, "-- CREATE SEQUENCE FROM <SCHEMA>." + tableName.toUpperCase() + " TO ID");
        ProcessorUtils.addCode(sbScript, "CREATE SEQUENCE <SCHEMA>." + ProcessorUtils.nameSequence(tableName).toUpperCase()
                + " START WITH 1 MINVALUE 1 MAXVALUE 999999999999;");
        ProcessorUtils.addLineBlank(sbScript);
    }

    private void addForeignKeyPostgreSqlMySqlSqlServer(final StringBuilder sbScript,
                                                       final String tableName,
                                                       final List<FieldForm> fieldForms,
                                                       final String tableNameOwner) {

        // Only entity-typed fields get a foreign key; the owner key below is added separately.
        List<FieldForm> fieldFormEntitys = fieldForms.stream().filter(f -> f.getTipo().isEntity()).collect(Collectors.toList());

        // The section header and keys are written only when there is an owner table or at least
        // one entity-typed field.
        if (!fieldFormEntitys.isEmpty() || isHasTableOwner(tableNameOwner)) {

            ProcessorUtils.addCode(sbScript, "-- CREATE FOREIGN KEY'S FROM <SCHEMA>." + tableName.toUpperCase());

            if (isHasTableOwner(tableNameOwner)) {
                final String nameColumn = ProcessorUtils.nameIdColumn(tableNameOwner).toUpperCase();
                // Name is FK_ plus the table name without its first three characters, plus the
                // first six characters of the column, with underscores removed: table tb_item and
                // column ID_PEDIDO give FK_ITEMIDPED. The column name must have at least six
                // characters or substring throws.
                final String nameForeignKey = "FK_".concat(tableName.substring(3).concat(nameColumn.substring(0, 6)).replace("_", "")).toUpperCase();
                // The referenced table is derived by replacing ID_ with TB_ in the column, so
                // ID_PEDIDO references TB_PEDIDO, keyed by the same column name.
                final String nameTableReference = nameColumn.replace("ID_", "TB_");
                ProcessorUtils.addCode(sbScript, "ALTER TABLE <SCHEMA>." + tableName.toUpperCase() + " ADD CONSTRAINT " + nameForeignKey + " FOREIGN KEY (" + nameColumn +
                        ") REFERENCES <SCHEMA>." + nameTableReference + "(" + nameColumn + ");");
            }

            // Entity keys use the same naming rule as the owner key, applied to the field's table
            // column.
            final String foreignKeys = fieldFormEntitys.stream().map(f -> {
                String nameColumn = f.getCampoTabela().toUpperCase();
                String nameForeignKey = "FK_".concat(tableName.substring(3).concat(nameColumn.substring(0, 6)).replace("_", "")).toUpperCase();
                String nameTableReference = nameColumn.replace("ID_", "TB_");
                return "ALTER TABLE <SCHEMA>." + tableName.toUpperCase() + " ADD CONSTRAINT " + nameForeignKey + " FOREIGN KEY (" + nameColumn +
                        ") REFERENCES <SCHEMA>." + nameTableReference + "(" + nameColumn + ");";
            }).collect(Collectors.joining("\n"));

            // The entity keys are joined with newlines into one string and added in one call.
            ProcessorUtils.addCode(sbScript, foreignKeys);

            ProcessorUtils.addLineBlank(sbScript);
        }
    }

    private void addTablePostgreSql(final StringBuilder sbScript,
                                    final String tableName,
                                    final List<FieldForm> fieldForms,
                                    final String tableNameOwner) {

        ProcessorUtils.addCode(sbScript, "-- >>>>>>>>>>> SCRIPT DATABASE <<<<<<<<<<<<<");
        ProcessorUtils.addCode(sbScript, "-- CREATE TABLE <SCHEMA>." + tableName.toUpperCase());
        ProcessorUtils.addCode(sbScript, "CREATE TABLE <SCHEMA>." + tableName.toUpperCase() + " (");

        // Drops the first three characters of the id column, so a column ID_ITEM gives constraint
        // PK_ITEM.
        final String namePrimaryKey = "PK_".concat(ProcessorUtils.nameIdColumn(tableName).toUpperCase().substring(3));

        // The id column is written as NUMERIC directly; the later NUMBER rewrite leaves it
        // unchanged.
        ProcessorUtils.addCode(sbScript, "\t" + ProcessorUtils.nameIdColumn(tableName).toUpperCase() + " NUMERIC CONSTRAINT "
                + namePrimaryKey + " PRIMARY KEY NOT NULL,");

        if (isHasTableOwner(tableNameOwner)) {
            // The owner id column is required here, matching the nullable = false join column on
            // the entity.
            ProcessorUtils.addCode(sbScript, "\t" + ProcessorUtils.nameIdColumn(tableNameOwner).toUpperCase() + " NUMBER NOT NULL,");
        }

        addColumnDateExclusion(sbScript);
        ProcessorUtils.addCode(sbScript, "\tSQ_VERSAOREGISTRO NUMBER NOT NULL,");
        ProcessorUtils.addCode(sbScript, "\tID_MULTITENANT NUMBER NOT NULL,");
        // The field columns come from each FieldType's own SQL text, keeping required fields NOT
        // NULL.
        ProcessorUtils.addCode(sbScript, getScriptColumnFromFieldForms(fieldForms));
        ProcessorUtils.addCode(sbScript, "\tDH_ALTERACAO TIMESTAMP,");
        ProcessorUtils.addCode(sbScript, "\tID_USUARIOALTERACAO NUMBER);");
        ProcessorUtils.addLineBlank(sbScript);
    }

    private void scriptMySql(final String name,
                             final String tableName,
                             final List<FieldForm> fieldForms,
                             final String tableNameOwner) {
        final String nomeSemCaracterEspecial = ProcessorUtils.getNameWithoutCharEspecialCapitalize(name);
        final File fileScript = new File(folderScript.getAbsolutePath() + File.separator + nomeSemCaracterEspecial + "MySql.sql");
        final StringBuilder sbScript = new StringBuilder();
        // MySQL gets no sequence section, because its id column uses AUTO_INCREMENT.
        addTableMySql(sbScript, tableName, fieldForms, tableNameOwner);
        addForeignKeyPostgreSqlMySqlSqlServer(sbScript, tableName, fieldForms, tableNameOwner);
        addIndexes(sbScript, tableName, fieldForms);
        addTableAuditMySql(sbScript, tableName, fieldForms, tableNameOwner);
        // NUMBER becomes BIGINT and VARCHAR2 becomes VARCHAR across the whole text.
        saveFile(fileScript, sbScript.toString().replace("NUMBER", "BIGINT").replace("VARCHAR2", "VARCHAR"));
    }

    private void addTableAuditMySql(final StringBuilder sbScript,
                                    final String tableName,
                                    final List<FieldForm> fieldForms,
                                    final String tableNameOwner) {

        addComentTableAuditScript(sbScript, tableName);
        ProcessorUtils.addCode(sbScript, "CREATE TABLE <SCHEMA_AUDITORIA>." + tableName.toUpperCase() + "_AUD (");
        ProcessorUtils.addCode(sbScript, "\tID_AUDITORIA NUMBER NOT NULL,");
        ProcessorUtils.addCode(sbScript, "\tTP_AUDITORIA NUMBER NOT NULL,");
        ProcessorUtils.addCode(sbScript, "\t" + ProcessorUtils.nameIdColumn(tableName).toUpperCase() + " NUMBER,");
        if (isHasTableOwner(tableNameOwner)) {
            ProcessorUtils.addCode(sbScript, "\t" + ProcessorUtils.nameIdColumn(tableNameOwner).toUpperCase() + " NUMBER,");
        }
        addColumnDateExclusion(sbScript);
        ProcessorUtils.addCode(sbScript, "\tSQ_VERSAOREGISTRO NUMBER,");
        ProcessorUtils.addCode(sbScript, "\tID_MULTITENANT NUMBER,");
        ProcessorUtils.addCode(sbScript, getScriptColumnsNullable(fieldForms));
        ProcessorUtils.addCode(sbScript, "\tDH_ALTERACAO TIMESTAMP,");
        ProcessorUtils.addCode(sbScript, "\tID_USUARIOALTERACAO NUMBER,");
        // The audit primary key name is the data table's key name plus AUD, on ID_AUDITORIA.
        final String namePrimaryKey = "PK_".concat(ProcessorUtils.nameIdColumn(tableName).toUpperCase().substring(3));
        ProcessorUtils.addCode(sbScript, "\tCONSTRAINT " + namePrimaryKey + "AUD PRIMARY KEY (ID_AUDITORIA));");
    }

    private void addComentTableAuditScript(final StringBuilder sbScript,
                                           final String tableName) {
        ProcessorUtils.addCode(sbScript, "-- CREATE TABLE AUDIT FROM <SCHEMA>." + tableName.toUpperCase());
    }

    private void addTableMySql(final StringBuilder sbScript,
                               final String tableName,
                               final List<FieldForm> fieldForms,
                               final String tableNameOwner) {

        ProcessorUtils.addCode(sbScript, "-- >>>>>>>>>>> SCRIPT DATABASE <<<<<<<<<<<<<");
        ProcessorUtils.addCode(sbScript, "-- CREATE TABLE <SCHEMA>." + tableName.toUpperCase());
        ProcessorUtils.addCode(sbScript, "CREATE TABLE <SCHEMA>." + tableName.toUpperCase() + " (");

        // AUTO_INCREMENT makes the database produce the id, so no sequence is created for MySQL.
        ProcessorUtils.addCode(sbScript, "	" + ProcessorUtils.nameIdColumn(tableName).toUpperCase() + " NUMBER AUTO_INCREMENT NOT NULL,");

        if (isHasTableOwner(tableNameOwner)) {
            ProcessorUtils.addCode(sbScript, "\t" + ProcessorUtils.nameIdColumn(tableNameOwner).toUpperCase() + " NUMBER NOT NULL,");
        }

        addColumnDateExclusion(sbScript);
        ProcessorUtils.addCode(sbScript, "\tSQ_VERSAOREGISTRO NUMBER NOT NULL,");
        ProcessorUtils.addCode(sbScript, "\tID_MULTITENANT NUMBER NOT NULL,");
        ProcessorUtils.addCode(sbScript, getScriptColumnFromFieldForms(fieldForms));
        ProcessorUtils.addCode(sbScript, "\tDH_ALTERACAO TIMESTAMP,");
        ProcessorUtils.addCode(sbScript, "\tID_USUARIOALTERACAO NUMBER,");

        final String namePrimaryKey = "PK_".concat(ProcessorUtils.nameIdColumn(tableName).toUpperCase().substring(3));

        // The primary key is declared at the end of the column list, so the line before it needs
        // its trailing comma.
        ProcessorUtils.addCode(sbScript, "\tCONSTRAINT " + namePrimaryKey + " PRIMARY KEY (" +
                ProcessorUtils.nameIdColumn(tableName).toUpperCase() + "));");
        ProcessorUtils.addLineBlank(sbScript);
    }

    private void scriptSqlServer(final String name,
                                 final String tableName,
                                 final List<FieldForm> fieldForms,
                                 final String tableNameOwner) {
        final String nomeSemCaracterEspecial = ProcessorUtils.getNameWithoutCharEspecialCapitalize(name);
        final File fileScript = new File(folderScript.getAbsolutePath() + File.separator + nomeSemCaracterEspecial + "SqlServer.sql");

        final StringBuilder sbScript = new StringBuilder();
        // Like MySQL, SQL Server gets no sequence section; its id column uses IDENTITY.
        addTableSqlServer(sbScript, tableName, fieldForms, tableNameOwner);
        addForeignKeyPostgreSqlMySqlSqlServer(sbScript, tableName, fieldForms, tableNameOwner);
        addIndexes(sbScript, tableName, fieldForms);
        addTableAuditSqlServer(sbScript, tableName, fieldForms, tableNameOwner);
        saveFile(fileScript, sbScript.toString().replace("NUMBER", "BIGINT").replace("VARCHAR2", "VARCHAR"));
    }

    private void addTableAuditSqlServer(final StringBuilder sbScript,
                                        final String tableName,
                                        final List<FieldForm> fieldForms,
                                        final String tableNameOwner) {
        addComentTableAuditScript(sbScript, tableName);
        ProcessorUtils.addCode(sbScript, "CREATE TABLE <SCHEMA_AUDITORIA>." + tableName.toUpperCase() + "_AUD (");
        ProcessorUtils.addCode(sbScript, "\tID_AUDITORIA NUMBER NOT NULL,");
        ProcessorUtils.addCode(sbScript, "\tTP_AUDITORIA NUMBER NOT NULL,");
        ProcessorUtils.addCode(sbScript, "\t" + ProcessorUtils.nameIdColumn(tableName).toUpperCase() + " NUMBER,");
        if (isHasTableOwner(tableNameOwner)) {
            ProcessorUtils.addCode(sbScript, "\t" + ProcessorUtils.nameIdColumn(tableNameOwner).toUpperCase() + " NUMBER,");
        }
        addColumnDateExclusion(sbScript);
        ProcessorUtils.addCode(sbScript, "\tSQ_VERSAOREGISTRO NUMBER,");
        ProcessorUtils.addCode(sbScript, "\tID_MULTITENANT NUMBER,");
        ProcessorUtils.addCode(sbScript, getScriptColumnsNullable(fieldForms));
        ProcessorUtils.addCode(sbScript, "\tDH_ALTERACAO TIMESTAMP,");
        // The trailing comma is needed because a constraint line follows, unlike the Oracle audit
        // table, which ends here.
        ProcessorUtils.addCode(sbScript, "\tID_USUARIOALTERACAO NUMBER,");
        final String namePrimaryKey = "PK_".concat(ProcessorUtils.nameIdColumn(tableName).toUpperCase().substring(3));
        // Same naming as the MySQL audit key: PK_ plus the id column without its first three
        // characters, plus AUD.
        ProcessorUtils.addCode(sbScript, "\tCONSTRAINT " + namePrimaryKey + "AUD PRIMARY KEY (ID_AUDITORIA));");
    }

    private void addTableSqlServer(final StringBuilder sbScript,
                                   final String tableName,
                                   final List<FieldForm> fieldForms,
                                   final String tableNameOwner) {
        ProcessorUtils.addCode(sbScript, "-- >>>>>>>>>>> SCRIPT DATABASE <<<<<<<<<<<<<");
        ProcessorUtils.addCode(sbScript, "-- CREATE TABLE <SCHEMA>." + tableName.toUpperCase());
        ProcessorUtils.addCode(sbScript, "CREATE TABLE <SCHEMA>." + tableName.toUpperCase() + " (");
        // IDENTITY(1,1) starts at 1 and steps by 1; after the rewrite the column reads BIGINT
        // IDENTITY(1,1).
        ProcessorUtils.addCode(sbScript, "	" + ProcessorUtils.nameIdColumn(tableName).toUpperCase() + " NUMBER IDENTITY(1,1) NOT NULL,");
        if (isHasTableOwner(tableNameOwner)) {
            ProcessorUtils.addCode(sbScript, "\t" + ProcessorUtils.nameIdColumn(tableNameOwner).toUpperCase() + " NUMBER NOT NULL,");
        }
        addColumnDateExclusion(sbScript);
        ProcessorUtils.addCode(sbScript, "\tSQ_VERSAOREGISTRO NUMBER NOT NULL,");
        ProcessorUtils.addCode(sbScript, "\tID_MULTITENANT NUMBER NOT NULL,");
        ProcessorUtils.addCode(sbScript, getScriptColumnFromFieldForms(fieldForms));
        ProcessorUtils.addCode(sbScript, "\tDH_ALTERACAO TIMESTAMP,");
        ProcessorUtils.addCode(sbScript, "\tID_USUARIOALTERACAO NUMBER,");
        final String namePrimaryKey = "PK_".concat(ProcessorUtils.nameIdColumn(tableName).toUpperCase().substring(3));
        ProcessorUtils.addCode(sbScript, "\tCONSTRAINT " + namePrimaryKey + " PRIMARY KEY (" +
                ProcessorUtils.nameIdColumn(tableName).toUpperCase() + "));");
        ProcessorUtils.addLineBlank(sbScript);
    }

    private void scriptDb2(final String name,
                           final String tableName,
                           final List<FieldForm> fieldForms,
                           final String tableNameOwner) {
        final String nomeSemCaracterEspecial = ProcessorUtils.getNameWithoutCharEspecialCapitalize(name);
        final File fileScript = new File(folderScript.getAbsolutePath() + File.separator + nomeSemCaracterEspecial + "Db2.sql");
        final StringBuilder sbScript = new StringBuilder();
        // Db2 reuses the Oracle and Sybase foreign-key, index, sequence and audit builders; only
        // the table text is its own.
        addTableDb2(sbScript, tableName, fieldForms, tableNameOwner);
        addForeignKeys(sbScript, tableName, fieldForms, tableNameOwner);
        addIndexes(sbScript, tableName, fieldForms);
        addSequenceDb2OracleSybase(sbScript, tableName);
        addTableAuditSybase(sbScript, tableName, fieldForms, tableNameOwner);
        // No type rewrite is applied, so the Oracle-style type names from the shared builders stay
        // as written.
        saveFile(fileScript, sbScript.toString());
    }

    private void addTableDb2(final StringBuilder sbScript,
                             final String tableName,
                             final List<FieldForm> fieldForms,
                             final String tableNameOwner) {

        ProcessorUtils.addCode(sbScript, "-- >>>>>>>>>>> SCRIPT DATABASE <<<<<<<<<<<<<");
        ProcessorUtils.addCode(sbScript, "-- CREATE TABLE <SCHEMA>." + tableName.toUpperCase());
        ProcessorUtils.addCode(sbScript, "CREATE TABLE <SCHEMA>." + tableName.toUpperCase() + " (");
        // The primary key name comes from ProcessorUtils.namePrimaryKey and is declared inline on
        // the id column.
        ProcessorUtils.addCode(sbScript, "	" + ProcessorUtils.nameIdColumn(tableName)
                .toUpperCase() + " NUMBER NOT NULL CONSTRAINT " + ProcessorUtils.namePrimaryKey(tableName).toUpperCase() + " PRIMARY KEY,");

        if (isHasTableOwner(tableNameOwner)) {
            ProcessorUtils.addCode(sbScript, "	" + ProcessorUtils.nameIdColumn(tableNameOwner).toUpperCase() + " NUMBER NOT NULL,");
        }
        // The rest of the column list matches the other databases, ending without a trailing comma
        // before the closing bracket.
        addColumnDateExclusion(sbScript);
        ProcessorUtils.addCode(sbScript, "\tSQ_VERSAOREGISTRO NUMBER NOT NULL,");
        ProcessorUtils.addCode(sbScript, "\tID_MULTITENANT NUMBER NOT NULL,");
        ProcessorUtils.addCode(sbScript, getScriptColumnFromFieldForms(fieldForms));
        ProcessorUtils.addCode(sbScript, "\tDH_ALTERACAO TIMESTAMP,");
        ProcessorUtils.addCode(sbScript, "\tID_USUARIOALTERACAO NUMBER");
        ProcessorUtils.addCode(sbScript, ");");
        ProcessorUtils.addLineBlank(sbScript);
    }

    private void scriptSybase(final String name,
                              final String tableName,
                              final List<FieldForm> fieldForms,
                              final String tableNameOwner) {
        final String nomeSemCaracterEspecial = ProcessorUtils.getNameWithoutCharEspecialCapitalize(name);
        final File fileScript = new File(folderScript.getAbsolutePath() + File.separator + nomeSemCaracterEspecial + "Sybase.sql");
        final StringBuilder sbScript = new StringBuilder();
        // Sybase shares the table builder with Oracle and the rest with Db2, so its script differs
        // from Db2's only in the table section.
        addTableOracleSybase(sbScript, tableName, fieldForms, tableNameOwner);
        addForeignKeys(sbScript, tableName, fieldForms, tableNameOwner);
        addIndexes(sbScript, tableName, fieldForms);
        addSequenceDb2OracleSybase(sbScript, tableName);
        addTableAuditSybase(sbScript, tableName, fieldForms, tableNameOwner);
        saveFile(fileScript, sbScript.toString());
    }

    private void addTableAuditSybase(final StringBuilder sbScript,
                                     final String tableName,
                                     final List<FieldForm> fieldForms,
                                     final String tableNameOwner) {
        addComentTableAuditScript(sbScript, tableName);
        ProcessorUtils.addCode(sbScript, "CREATE TABLE <SCHEMA_AUDITORIA>." + tableName.toUpperCase() + "_AUD (");
        // In this audit variant ID_AUDITORIA carries an inline primary key named by
        // ProcessorUtils.namePrimaryKey.
        ProcessorUtils.addCode(sbScript, "\tID_AUDITORIA NUMBER NOT NULL CONSTRAINT " +
                ProcessorUtils.namePrimaryKey(tableName).toUpperCase() + " PRIMARY KEY,");
        ProcessorUtils.addCode(sbScript, "\tTP_AUDITORIA NUMBER NOT NULL,");
        ProcessorUtils.addCode(sbScript, "\t" + ProcessorUtils.nameIdColumn(tableName).toUpperCase() + " NUMBER,");
        if (isHasTableOwner(tableNameOwner)) {
            ProcessorUtils.addCode(sbScript, "\t" + ProcessorUtils.nameIdColumn(tableNameOwner).toUpperCase() + " NUMBER,");
        }
        addColumnDateExclusion(sbScript);
        ProcessorUtils.addCode(sbScript, "\tSQ_VERSAOREGISTRO NUMBER,");
        ProcessorUtils.addCode(sbScript, "\tID_MULTITENANT NUMBER,");
        ProcessorUtils.addCode(sbScript, getScriptColumnsNullable(fieldForms));
        ProcessorUtils.addCode(sbScript, "\tDH_ALTERACAO TIMESTAMP,");
        ProcessorUtils.addCode(sbScript, "\tID_USUARIOALTERACAO NUMBER");
        ProcessorUtils.addCode(sbScript, ");");
    }

    private void addForeignKeys(final StringBuilder sbScript,
                                final String tableName,
                                final List<FieldForm> fieldForms,
                                final String tableNameOwner) {
        // Same rule as addForeignKeyPostgreSqlMySqlSqlServer, but each statement is added on its
        // own call rather than joined.
        final List<FieldForm> fieldFormEntitys = fieldForms.stream().filter(f -> f.getTipo().isEntity()).collect(Collectors.toList());

        // Neither an owner nor entity fields means no foreign-key section at all.
        if (!fieldFormEntitys.isEmpty() || isHasTableOwner(tableNameOwner)) {

            ProcessorUtils.addCode(sbScript, "-- CREATE FOREIGN KEYS FROM <SCHEMA>." + tableName.toUpperCase());

            if (isHasTableOwner(tableNameOwner)) {
                final String nameColumn = ProcessorUtils.nameIdColumn(tableNameOwner).toUpperCase();
                final String nameForeignKey = "FK_".concat(tableName.substring(3).concat(nameColumn.substring(0, 6)).replace("_", "")).toUpperCase();
                final String nameTableReference = nameColumn.replace("ID_", "TB_");
                ProcessorUtils.addCode(sbScript, "ALTER TABLE <SCHEMA>." + tableName.toUpperCase() + " ADD CONSTRAINT " + nameForeignKey + " FOREIGN KEY (" + nameColumn +
                        ") REFERENCES <SCHEMA>." + nameTableReference + "(" + nameColumn + ");");
            }

            for (final FieldForm fieldForm : fieldFormEntitys) {
                String nameColumn = fieldForm.getCampoTabela().toUpperCase();
                // Name follows the shared rule: FK_, the table without its first three characters,
                // the first six characters of the column, underscores removed.
                String nameForeignKey = "FK_".concat(tableName.substring(3).concat(nameColumn.substring(0, 6)).replace("_", "")).toUpperCase();
                String nameTableReference = nameColumn.replace("ID_", "TB_");
                ProcessorUtils.addCode(sbScript, "ALTER TABLE <SCHEMA>." + tableName.toUpperCase() + " ADD CONSTRAINT " + nameForeignKey + " FOREIGN KEY (" + nameColumn +
                        ") REFERENCES <SCHEMA>." + nameTableReference + "(" + nameColumn + ");");
            }

            ProcessorUtils.addLineBlank(sbScript);
        }
    }

    private void addTableOracleSybase(final StringBuilder sbScript,
                                      final String tableName,
                                      final List<FieldForm> fieldForms,
                                      final String tableNameOwner) {
        ProcessorUtils.addCode(sbScript, "-- >>>>>>>>>>> SCRIPT DATABASE <<<<<<<<<<<<<");
        ProcessorUtils.addCode(sbScript, "-- CREATE TABLE <SCHEMA>." + tableName.toUpperCase());
        ProcessorUtils.addCode(sbScript, "CREATE TABLE <SCHEMA>." + tableName.toUpperCase() + " (");
        // NUMBER(19) sizes the id for Oracle and Sybase; the constraint name comes from
        // ProcessorUtils.namePrimaryKey.
        ProcessorUtils.addCode(sbScript, "	" + ProcessorUtils.nameIdColumn(tableName).toUpperCase() + " NUMBER(19)" +
                " NOT NULL CONSTRAINT " + ProcessorUtils.namePrimaryKey(tableName).toUpperCase() + " PRIMARY KEY,");

        if (isHasTableOwner(tableNameOwner)) {
            // The owner id uses the same size as the id it points to.
            ProcessorUtils.addCode(sbScript, "	" + ProcessorUtils.nameIdColumn(tableNameOwner).toUpperCase() + " NUMBER(19) NOT NULL,");
        }

        addColumnDateExclusion(sbScript);
        // Unlike the other databases, the version column is nullable in this table.
        ProcessorUtils.addCode(sbScript, "\tSQ_VERSAOREGISTRO NUMBER,");
        // ID_MULTITENANT is limited to five digits here.
        ProcessorUtils.addCode(sbScript, "\tID_MULTITENANT NUMBER(5) NOT NULL,");
        ProcessorUtils.addCode(sbScript, getScriptColumnFromFieldForms(fieldForms));
        ProcessorUtils.addCode(sbScript, "\tDH_ALTERACAO TIMESTAMP,");
        ProcessorUtils.addCode(sbScript, "\tID_USUARIOALTERACAO NUMBER");
        ProcessorUtils.addCode(sbScript, ");");
        ProcessorUtils.addLineBlank(sbScript);
    }

    private boolean isHasTableOwner(final String tableNameOwner) {
        // Null, empty and whitespace-only names all count as no owner, so the master gets no owner
        // column or foreign key.
        return tableNameOwner != null && !tableNameOwner.isBlank();
    }

    private void addSequenceDb2OracleSybase(final StringBuilder sbScript,
                                            final String tableName) {
        ProcessorUtils.addCode(sbScript, "-- CREATE SEQUENCE FROM <SCHEMA>." + tableName.toUpperCase() + " TO ID");
        // NOCACHE makes each value come straight from the sequence; values run from 1 to
        // 999999999999.
        ProcessorUtils.addCode(sbScript, "CREATE SEQUENCE <SCHEMA>." + ProcessorUtils.nameSequence(tableName).toUpperCase() +
                " NOCACHE START WITH 1 MINVALUE 1 MAXVALUE 999999999999;");
        ProcessorUtils.addLineBlank(sbScript);
    }

    private void addIndexes(final StringBuilder sbScript,
                            final String tableName,
                            final List<FieldForm> fieldForms) {

        // Any field with a non-empty search value gets an index, address fields included, unlike
        // the @Index list in configureClass.
        final List<FieldForm> fieldFormIndexes = fieldForms.stream().filter(f -> !f.getSearch().isEmpty()).collect(Collectors.toList());

        if (!fieldFormIndexes.isEmpty()) {
            ProcessorUtils.addCode(sbScript, "-- CREATE INDEXES FROM <SCHEMA>." + tableName.toUpperCase());

            for (final FieldForm fieldForm : fieldFormIndexes) {
                // Same pattern as the entity @Index name but upper case: table tb_cliente and
                // column nm_cliente give DX_CLIENTENMCLI. The column must have at least six
                // characters or substring throws.
                final String nameIndex = "DX_".concat(tableName.substring(3).concat(fieldForm.getCampoTabela().
                        substring(0, 6)).replace("_", "")).toUpperCase();
                ProcessorUtils.addCode(sbScript, "CREATE INDEX " + nameIndex + " ON <SCHEMA>." + tableName.toUpperCase() + "(" +
                        fieldForm.getCampoTabela().toUpperCase() + ");");
            }

            ProcessorUtils.addLineBlank(sbScript);
        }
    }

    private void addForeignKeysOracle(final StringBuilder sbScript,
                                      final String tableName,
                                      final List<FieldForm> fieldForms,
                                      final String tableNameOwner) {

        // Same logic as addForeignKeys, with the owner test computed once.
        final boolean hasTableOnwer = isHasTableOwner(tableNameOwner);

        final List<FieldForm> fieldFormEntitys = fieldForms.stream()
                .filter(f -> f.getTipo().isEntity())
                .collect(Collectors.toList());

        if (!fieldFormEntitys.isEmpty() || hasTableOnwer) {

            ProcessorUtils.addCode(sbScript, "-- CREATE FOREIGN KEYS FROM <SCHEMA>." + tableName.toUpperCase());

            if (hasTableOnwer) {
                final String nameColumn = ProcessorUtils.nameIdColumn(tableNameOwner).toUpperCase();
                // Owner key name and referenced table follow the shared rule: FK_ plus trimmed
                // table plus six column characters, and ID_ replaced by TB_.
                final String nameForeignKey = "FK_".concat(tableName.substring(3).concat(nameColumn.substring(0, 6)).replace("_", "")).toUpperCase();
                final String nameTableReference = nameColumn.replace("ID_", "TB_");
                ProcessorUtils.addCode(sbScript, "ALTER TABLE <SCHEMA>." + tableName.toUpperCase() + " ADD CONSTRAINT " + nameForeignKey + " FOREIGN KEY (" + nameColumn +
                        ") REFERENCES <SCHEMA>." + nameTableReference + "(" + nameColumn + ");");
            }

            for (final FieldForm fieldForm : fieldFormEntitys) {
                final String nameColumn = fieldForm.getCampoTabela().toUpperCase();
                final String nameForeignKey = "FK_".concat(tableName.substring(3).concat(nameColumn.substring(0, 6)).replace("_", "")).toUpperCase();
                final String nameTableReference = nameColumn.replace("ID_", "TB_");
                ProcessorUtils.addCode(sbScript, "ALTER TABLE <SCHEMA>." + tableName.toUpperCase() + " ADD CONSTRAINT " + nameForeignKey + " FOREIGN KEY (" + nameColumn +
                        ") REFERENCES <SCHEMA>." + nameTableReference + "(" + nameColumn + ");");
            }

            ProcessorUtils.addLineBlank(sbScript);
        }
    }

    private String getScriptColumnFromFieldForms(final List<FieldForm> fieldForms) {
        // Joins one line per field with a comma and newline, then appends a final comma so the
        // fixed columns that follow continue the list. An empty field list yields a lone comma.
        return fieldForms.stream()
                .map(f -> "\t" + f.getTipo().getColumnSqlType(f.getCampoTabela(), f.isObrigatorio()))
                .collect(Collectors.joining(",\n")).concat(",");
    }

    private String getScriptColumnsNullable(final List<FieldForm> fieldForms) {
        // Same as getScriptColumnFromFieldForms but passes false for required, so every column is
        // nullable; used for the audit tables.
        return fieldForms.stream()
                .map(f -> "\t" + f.getTipo().getColumnSqlType(f.getCampoTabela(), false))
                .collect(Collectors.joining(",\n")).concat(",");
    }

    private void saveFile(final File file,
                          final String content) {
        // When ProcessorUtils.isFileExistsClientOrWebOrWs reports true for the file, the method
        // returns without writing it and without a note.
        try {
            if (ProcessorUtils.isFileExistsClientOrWebOrWs(file)) {
                return;
            }
            FileUtils.save(file, content);
            // Each written file is reported as a compiler note tied to the element.
            ProcessorUtils.messageNote("PELVERIA Created ==> " + file.getAbsoluteFile(), element);
        } catch (IOException e) {
            // A write failure is logged and generation goes on with the next file, so one failed
            // write does not stop the others.
            LogUtils.generate(e);
        }
    }
}
