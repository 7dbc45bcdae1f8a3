/*
 * Generates JPA entity source files, at annotation-processing time, from the field descriptors
 * carried by one of three annotation kinds: a single CRUD entity, a master with details, or a
 * master with details that have sub-details. Each constructor stores one annotation plus its flags
 * and resolves the output package and folder, so the other two annotation fields stay null and
 * create() acts only for the stored kind. For every entity in the hierarchy, the code first
 * refills the shared import, field and accessor buffers from that entity's fields. saveEntity then
 * turns those buffers into source text and writes the file, and saveEnums writes an enum and
 * converter for each qualifying enum field. Because the four buffers are shared and cleared on
 * every load, each load must come directly before its own save.
 */
package br.com.pelveria.generate.explicit;

import br.com.pelveria.generate.FieldForm;

import com.arch.annotation.PelveRiaDetail;
import com.arch.annotation.PelveRiaDetailSubDetail;
import com.arch.annotation.PelveRiaLogicCrud;
import com.arch.annotation.PelveRiaLogicMasterDetail;
import com.arch.annotation.PelveRiaLogicMasterSubDetail;
import com.arch.annotation.PelveRiaSubDetail;
import br.com.pelveria.core.type.FieldType;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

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
     * Only one of these three annotation fields is set, by whichever constructor ran; the create
     * methods test them for null to choose the generator.
     */
    private PelveRiaLogicCrud pelveRiaLogicCrud;
    private PelveRiaLogicMasterDetail pelveRiaLogicMasterDetail;
    private PelveRiaLogicMasterSubDetail pelveRiaLogicMasterSubDetail;
    /**
     * Used twice through Utils, for the generated package name and for the output path, so
     * entities, enums and converters all land in the same place.
     */
    private String nameSubPackage;
    private boolean secret;
    private boolean exclusionLogic;

    /**
     * Assigned once by preparaAmbiente and shared with Enum.create and ConverterJpa.create in
     * saveEnums.
     */
    private File folder;
    private String namePackage;

    /**
     * A HashSet collapses imports added by several branches, such as Constant or Filter, into one
     * line, but its iteration order is unspecified, so the order of imports in the output is not
     * fixed.
     */
    private Set<String> imports  = new HashSet<>();
    /**
     * Field declarations, accessor text and enum helper text for the entity currently being
     * generated; loadImportsFieldsGetsSetsEnums clears and refills them each time.
     */
    private List<String> fields = new ArrayList<>();
    private List<String> getSets = new ArrayList<>();
    private List<String> getSetEnums = new ArrayList<>();

    Entity(Element element, PelveRiaLogicCrud pelveRiaLogicCrud) {
        this.element = element;
        this.pelveRiaLogicCrud = pelveRiaLogicCrud;
        this.nameSubPackage = pelveRiaLogicCrud.nameSubPackage();
        this.secret = pelveRiaLogicCrud.secret();
        this.exclusionLogic = pelveRiaLogicCrud.exclusionLogic();
        // Must run after nameSubPackage is assigned, because it reads that field to compute the
        // package and folder.
        preparaAmbiente();
    }

    Entity(Element element, PelveRiaLogicMasterDetail pelveRiaLogicMasterDetail) {
        this.element = element;
        this.pelveRiaLogicMasterDetail = pelveRiaLogicMasterDetail;
        this.nameSubPackage = pelveRiaLogicMasterDetail.nameSubPackage();
        this.secret = pelveRiaLogicMasterDetail.secret();
        this.exclusionLogic = pelveRiaLogicMasterDetail.exclusionLogic();
        preparaAmbiente();
    }

    Entity(Element element, PelveRiaLogicMasterSubDetail pelveRiaLogicMasterSubDetail) {
        this.element = element;
        this.pelveRiaLogicMasterSubDetail = pelveRiaLogicMasterSubDetail;
        this.nameSubPackage = pelveRiaLogicMasterSubDetail.nameSubPackage();
        this.secret = pelveRiaLogicMasterSubDetail.secret();
        this.exclusionLogic = pelveRiaLogicMasterSubDetail.exclusionLogic();
        preparaAmbiente();
    }

    /**
     * All three are called in turn, but each returns at once unless its annotation field was set
     * by the constructor.
     */
    void create() {
        createLogiCrud();
        createLogicMasterDetail();
        createLogicMasterSubDetail();
    }

    /**
     * Builds a three-level hierarchy: the master has no parent and one collection per detail; each
     * detail has the master as parent and one collection per sub-detail; each sub-detail has its
     * detail as parent and no collections.
     */
    private void createLogicMasterSubDetail() {

        if ( pelveRiaLogicMasterSubDetail != null ) {
            List<FieldForm> fieldForms = Utils.getListFieldForm(pelveRiaLogicMasterSubDetail.master().fields());
            // Refills the shared buffers with this entity's fields; saveEntity reads them
            // directly, so this call must come right before it.
            loadImportsFieldsGetsSetsEnums(fieldForms, imports, fields, getSets, getSetEnums);
            // The lookup attributes come from any field flagged as code or description lookup.
            // Either one is null when no such field exists, and that turns off @ArchLookup for
            // this entity.
            saveEntity(
                    pelveRiaLogicMasterSubDetail.master().name(),
                    pelveRiaLogicMasterSubDetail.master().tableName(),
                    imports, fields, getSets, getSetEnums, null,
                    Arrays.stream(pelveRiaLogicMasterSubDetail.details()).map(PelveRiaDetailSubDetail::name).collect(Collectors.toList()),
                    fieldForms.stream().filter(FieldForm::isCodeLookup).map(FieldForm::getAtributo).findAny().orElse(null),
                    fieldForms.stream().filter(FieldForm::isDescriptionLookup).map(FieldForm::getAtributo).findAny().orElse(null));
            // Runs even when saveEntity returned early because the entity file already existed, so
            // enum and converter files are still attempted.
            saveEnums(fieldForms);

            for ( int i = 0; i < pelveRiaLogicMasterSubDetail.details().length; i++ ) {

                fieldForms = Utils.getListFieldForm(pelveRiaLogicMasterSubDetail.details()[i].fields());
                // Clearing here discards the previous entity's imports and text, so a detail never
                // inherits the master's imports.
                loadImportsFieldsGetsSetsEnums(fieldForms, imports, fields, getSets, getSetEnums);
                saveEntity(
                        pelveRiaLogicMasterSubDetail.details()[i].name(),
                        pelveRiaLogicMasterSubDetail.details()[i].tableName(),
                        imports, fields, getSets, getSetEnums, pelveRiaLogicMasterSubDetail.master().name(),
                        Arrays.stream(pelveRiaLogicMasterSubDetail.details()[i].subDetails()).map(PelveRiaSubDetail::name).collect(Collectors.toList()),
                        fieldForms.stream().filter(FieldForm::isCodeLookup).map(FieldForm::getAtributo).findAny().orElse(null),
                        fieldForms.stream().filter(FieldForm::isDescriptionLookup).map(FieldForm::getAtributo).findAny().orElse(null));
                saveEnums(fieldForms);

                for ( int j = 0; j < pelveRiaLogicMasterSubDetail.details()[i].subDetails().length; j++ ) {
                    fieldForms = Utils.getListFieldForm(pelveRiaLogicMasterSubDetail.details()[i].subDetails()[j].fields());
                    loadImportsFieldsGetsSetsEnums(fieldForms, imports, fields, getSets, getSetEnums);
                    // The detail's name becomes the parent, giving this sub-detail a ManyToOne to
                    // it; the empty list means the sub-detail gets no collections.
                    saveEntity(
                            pelveRiaLogicMasterSubDetail.details()[i].subDetails()[j].name(),
                            pelveRiaLogicMasterSubDetail.details()[i].subDetails()[j].tableName(),
                            imports, fields, getSets, getSetEnums, pelveRiaLogicMasterSubDetail.details()[i].name(), new ArrayList<>(),
                            fieldForms.stream().filter(FieldForm::isCodeLookup).map(FieldForm::getAtributo).findAny().orElse(null),
                            fieldForms.stream().filter(FieldForm::isDescriptionLookup).map(FieldForm::getAtributo).findAny().orElse(null));
                    saveEnums(fieldForms);
                }
            }
        }
    }

    /**
     * Two-level version of the generator above: the master gets one collection per detail, and
     * each detail gets a ManyToOne back to the master and no collections.
     */
    private void createLogicMasterDetail() {

        if ( pelveRiaLogicMasterDetail != null ) {
            List<FieldForm> fieldForms = Utils.getListFieldForm(pelveRiaLogicMasterDetail.master().fields());
            loadImportsFieldsGetsSetsEnums(fieldForms, imports, fields, getSets, getSetEnums);
            saveEntity(
                    pelveRiaLogicMasterDetail.master().name(),
                    pelveRiaLogicMasterDetail.master().tableName(),
                    imports, fields, getSets, getSetEnums, null,
                    Arrays.stream(pelveRiaLogicMasterDetail.details()).map(PelveRiaDetail::name).collect(Collectors.toList()),
                    fieldForms.stream().filter(FieldForm::isCodeLookup).map(FieldForm::getAtributo).findAny().orElse(null),
                    fieldForms.stream().filter(FieldForm::isDescriptionLookup).map(FieldForm::getAtributo).findAny().orElse(null));
            saveEnums(fieldForms);

            for ( int i = 0; i < pelveRiaLogicMasterDetail.details().length; i++ ) {
                fieldForms = Utils.getListFieldForm(pelveRiaLogicMasterDetail.details()[i].fields());
                loadImportsFieldsGetsSetsEnums(fieldForms, imports, fields, getSets, getSetEnums);
                // Passing the master's name as nameMaster makes configureRelationMaster emit a
                // field whose name must match the mappedBy value written into the master's
                // collection.
                saveEntity(
                        pelveRiaLogicMasterDetail.details()[i].name(),
                        pelveRiaLogicMasterDetail.details()[i].tableName(),
                        imports, fields, getSets, getSetEnums, pelveRiaLogicMasterDetail.master().name(), new ArrayList<>(),
                        fieldForms.stream().filter(FieldForm::isCodeLookup).map(FieldForm::getAtributo).findAny().orElse(null),
                        fieldForms.stream().filter(FieldForm::isDescriptionLookup).map(FieldForm::getAtributo).findAny().orElse(null));
                saveEnums(fieldForms);
            }
        }
    }

    /**
     * Generates one standalone entity; the empty nameMaster and empty details list suppress both
     * the ManyToOne relation and any collections.
     */
    private void createLogiCrud() {

        if ( pelveRiaLogicCrud != null ) {
            List<FieldForm> fieldForms = Utils.getListFieldForm(pelveRiaLogicCrud.master().fields());
            loadImportsFieldsGetsSetsEnums(fieldForms, imports, fields, getSets, getSetEnums);
            saveEntity(
                    pelveRiaLogicCrud.master().name(),
                    pelveRiaLogicCrud.master().tableName(),
                    imports, fields, getSets, getSetEnums, "", new ArrayList<>(),
                    fieldForms.stream().filter(FieldForm::isCodeLookup).map(FieldForm::getAtributo).findAny().orElse(null),
                    fieldForms.stream().filter(FieldForm::isDescriptionLookup).map(FieldForm::getAtributo).findAny().orElse(null));
            saveEnums(fieldForms);
        }
    }

    /**
     * Writes one entity file from the buffers already loaded, plus the relation and collection
     * text derived from nameMaster and details. Both null and empty nameMaster mean there is no
     * parent.
     */
    private void saveEntity(String name, String tableName, Set<String> imports, List<String> fields, List<String> getSets,
            List<String> getSetEnums, String nameMaster, List<String> details, String codeLookup, String descriptionLookup) {

        String nomeSemCaracterEspecial = Utils.getNameNoCharEspecial(name);
        String nomeSemCaracterEspecialMinusculo = Utils.getNameSemCaracterEspecialMinusculo(name);
        String nameMasterSemCaracterEspecial = Utils.getNameNoCharEspecial(nameMaster);
        String nameMasterSemCaracterEspecialMinusculo = Utils.getNameSemCaracterEspecialMinusculo(nameMaster);
        // Example: if the cleaned name is "Cliente", the generator is "ClienteIdSequence", the
        // class is ClienteEntity, and the file is ClienteEntity.java.
        String nomeSequenceGenerator = nomeSemCaracterEspecial + "IdSequence";

        File entity = new File(Utils.getPathSource(element, nameSubPackage) + nomeSemCaracterEspecial + "Entity.java");
        // When Utils reports the file already exists, the method returns before writing anything,
        // so an existing entity file is never overwritten.
        if ( Utils.isFileExistsClientOrWeb(entity) ) {
            return;
        }

        // Adds the fixed JPA imports and the relation imports to the set already holding the
        // field-specific ones.
        addImports(imports, nameMaster, details);
        // Same non-null and non-empty test as in configureClass; the two must stay in sync, or the
        // annotation would be emitted without its import or the reverse.
        if ( codeLookup != null && descriptionLookup != null && !codeLookup.isEmpty() && !descriptionLookup.isEmpty() ) {
            imports.add("import com.arch.annotation.ArchLookup;");
        }

        // Sections are appended in source-file order: package, imports, class annotations and
        // header, id field, master field, other fields, accessors, and finally the closing brace.
        StringBuilder sbEntity = new StringBuilder();
        configurePackage(sbEntity);
        configureImport(imports, sbEntity);
        configureClass(tableName, codeLookup, descriptionLookup, nomeSemCaracterEspecial, nomeSemCaracterEspecialMinusculo, nomeSequenceGenerator, sbEntity);
        configureFieldId(tableName, nomeSequenceGenerator, sbEntity);
        configureRelationMaster(nameMaster, nameMasterSemCaracterEspecial, nameMasterSemCaracterEspecialMinusculo, sbEntity);
        configureFields(fields, details, nomeSemCaracterEspecialMinusculo, sbEntity);
        configureGetSet(getSets, getSetEnums, nameMaster, details, nameMasterSemCaracterEspecial, nameMasterSemCaracterEspecialMinusculo, sbEntity);

        Utils.addCode(sbEntity, "}");
        // An IOException is logged and not rethrown, so generation continues with the remaining
        // entities and enums.
        try {
            FileUtils.save(entity, sbEntity.toString());
        } catch (IOException e) {
            LogUtils.generate(e);
        }
    }

    /**
     * Accessors are emitted in this order: id, master, plain fields, detail collections, then enum
     * helper methods.
     */
    private void configureGetSet(List<String> getSets, List<String> getSetEnums, String nameMaster, List<String> details,
            String nameMasterSemCaracterEspecial, String nameMasterSemCaracterEspecialMinusculo, StringBuilder sbEntity) {

        getSetId(sbEntity);
        getSetMaster(nameMaster, nameMasterSemCaracterEspecial, nameMasterSemCaracterEspecialMinusculo, sbEntity);

        getSets.forEach(getSet -> {
            Utils.addCode(sbEntity, getSet);
            Utils.addLineBlank(sbEntity);
        });

        // Example: for a detail whose cleaned name is "Item", this emits getListaItem() and
        // setListaItem(Set<ItemEntity> listaItem), matching the field declared in configureFields.
        details.forEach(detail -> {
            Utils.addCode(sbEntity, "\tpublic Set<" + Utils.getNameNoCharEspecial(detail) + "Entity> getLista" + Utils.getNameNoCharEspecial(detail) + "() {\n"
                    + "\t\treturn lista" + Utils.getNameNoCharEspecial(detail) + "; \n\t}\n\n" +
                    "\tpublic void setLista" + Utils.getNameNoCharEspecial(detail) + "(Set<" + Utils.getNameNoCharEspecial(detail) + "Entity> lista" + Utils.getNameNoCharEspecial(detail) + ") { \n" +
                    "\t\tthis.lista" + Utils.getNameNoCharEspecial(detail) + " = lista" + Utils.getNameNoCharEspecial(detail) + "; \n\t}");
            Utils.addLineBlank(sbEntity);
        });

        getSetEnums.forEach(getSetEnum -> {
            Utils.addCode(sbEntity, getSetEnum);
            Utils.addLineBlank(sbEntity);

        });
    }

    private void getSetId(StringBuilder sbEntity) {
        Utils.addCode(sbEntity, "\t@Override");
        Utils.addCode(sbEntity, "\tpublic Long getId() {");
        Utils.addCode(sbEntity, "\t\treturn id;");
        Utils.addCode(sbEntity, "\t}");
        Utils.addLineBlank(sbEntity);
        Utils.addCode(sbEntity, "\t@Override");
        Utils.addCode(sbEntity, "\tpublic void setId(Long id) {");
        Utils.addCode(sbEntity, "\t\tthis.id = id;");
        Utils.addCode(sbEntity, "\t}");
        Utils.addLineBlank(sbEntity);
    }

    /**
     * Detail collections come after the plain fields. mappedBy uses this entity's lowercase
     * cleaned name, which must equal the field name that configureRelationMaster writes into each
     * detail entity.
     */
    private void configureFields(List<String> fields, List<String> details, String nomeSemCaracterEspecialMinusculo, StringBuilder sbEntity) {
        fields.forEach(f -> {
            Utils.addCode(sbEntity, f);
            Utils.addLineBlank(sbEntity);
        });

        details.forEach(d -> {
            // orphanRemoval with CascadeType.ALL ties each detail row's lifecycle to this parent
            // collection, and @ArchValidRequired marks the collection with a label built from the
            // detail's name.
            Utils.addCode(sbEntity, "\t@OneToMany(cascade = CascadeType.ALL, mappedBy = \"" + nomeSemCaracterEspecialMinusculo + "\", orphanRemoval = true)\n"
                    + "\t@ArchValidRequired(\"label." + Utils.getNameSemCaracterEspecialMinusculo(d) + "\") \n"
                    + "\t@ArchNoCloneId\n"
                    + "\t@Filter(name = Constant.TENANT)\n" + (exclusionLogic ? "\t@Where(clause = Constant.WHERE_LOGIC_EXCLUSION)\n" : "")
                    + "\tprivate Set<" + Utils.getNameNoCharEspecial(d) + "Entity> lista" + Utils.getNameNoCharEspecial(d) + ";");
            Utils.addLineBlank(sbEntity);
        });
    }

    private void configureFieldId(String tableName, String nomeSequenceGenerator, StringBuilder sbEntity) {
        Utils.addCode(sbEntity, "\t@Id");
        Utils.addCode(sbEntity, "\t@GeneratedValue(strategy = GenerationType.AUTO, generator = \"" + nomeSequenceGenerator + "\")");
        Utils.addCode(sbEntity, "\t@Column(name = \"" + Utils.nameIdColumn(tableName) + "\")");
        Utils.addCode(sbEntity, "\tprivate Long id;");
        Utils.addLineBlank(sbEntity);
    }

    private void configureClass(String tableName, String codeLookup, String descriptionLookup, String nomeSemCaracterEspecial, String nomeSemCaracterEspecialMinusculo, String nomeSequenceGenerator, StringBuilder sbEntity) {
        if ( codeLookup != null && descriptionLookup != null && !codeLookup.isEmpty() && !descriptionLookup.isEmpty() ) {
            Utils.addCode(sbEntity, "@ArchLookup(codeAttribute = \"" + codeLookup + "\", descriptionAttribute = \"" + descriptionLookup + "\")");
        }
        if ( secret ) {
            Utils.addCode(sbEntity, "@ArchConfidential");
        }
        if ( exclusionLogic ) {
            Utils.addCode(sbEntity, "@Where(clause = Constant.WHERE_LOGIC_EXCLUSION)\n");
        }
        Utils.addCode(sbEntity, "@Audited");
        Utils.addCode(sbEntity, "@Table(name = \""+tableName+"\")");
        // The JPA entity name is the lowercase cleaned name, not the class name.
        Utils.addCode(sbEntity, "@Entity(name = \""+nomeSemCaracterEspecialMinusculo+"\")");
        // allocationSize = 1 means one sequence value is fetched per inserted id.
        Utils.addCode(sbEntity, "@SequenceGenerator(name = \""+nomeSequenceGenerator+"\", sequenceName = \""+Utils.nameSequence(tableName)+"\", allocationSize = 1)");
        Utils.addCode(sbEntity, "public class " + nomeSemCaracterEspecial+"Entity extends CrudMultiTenantEntity {");
        Utils.addLineBlank(sbEntity);
    }

    private void configureImport(Set<String> imports, StringBuilder sbEntity) {
        // Emitted in the HashSet's iteration order.
        imports.forEach(imp -> Utils.addCode(sbEntity, imp));
        Utils.addLineBlank(sbEntity);
    }

    private void configurePackage(StringBuilder sbEntity) {
        Utils.addCode(sbEntity, "package " + namePackage + ";");
        Utils.addLineBlank(sbEntity);
    }

    /**
     * Emits get/set for the parent reference only when a non-empty master name exists; the names
     * match the field written by configureRelationMaster.
     */
    private void getSetMaster(String nameMaster, String nameMasterSemCaracterEspecial, String nameMasterSemCaracterEspecialMinusculo, StringBuilder sbEntity) {
        if ( nameMaster != null && !nameMaster.isEmpty() ) {
            Utils.addCode(sbEntity, "\tpublic " + nameMasterSemCaracterEspecial + "Entity get" + nameMasterSemCaracterEspecial + "() {");
            Utils.addCode(sbEntity, "\t\treturn " + nameMasterSemCaracterEspecialMinusculo + ";");
            Utils.addCode(sbEntity, "\t}");
            Utils.addLineBlank(sbEntity);
            Utils.addCode(sbEntity, "\tpublic void set" + nameMasterSemCaracterEspecial +  "(" + nameMasterSemCaracterEspecial + "Entity " + nameMasterSemCaracterEspecialMinusculo + ") {");
            Utils.addCode(sbEntity, "\t\tthis." + nameMasterSemCaracterEspecialMinusculo + " = " + nameMasterSemCaracterEspecialMinusculo + ";");
            Utils.addCode(sbEntity, "\t}");
            Utils.addLineBlank(sbEntity);
        }
    }

    /**
     * The join column is "id_" plus the lowercase master name and is non-nullable, so every detail
     * row must reference a master; for a master named "Pedido" whose lowercase cleaned name is
     * "pedido", the column is "id_pedido".
     */
    private void configureRelationMaster(String nameMaster, String nameMasterSemCaracterEspecial, String nameMasterSemCaracterEspecialMinusculo, StringBuilder sbEntity) {
        if ( nameMaster != null && !nameMaster.isEmpty() ) {
            Utils.addCode(sbEntity, "\t@ManyToOne");
            Utils.addCode(sbEntity, "\t@JoinColumn(name=\"id_"+nameMasterSemCaracterEspecialMinusculo+"\", nullable = false)");
            Utils.addCode(sbEntity, "\t@Filter(name = Constant.TENANT)");
            Utils.addCode(sbEntity, "\tprivate "+nameMasterSemCaracterEspecial+"Entity "+nameMasterSemCaracterEspecialMinusculo+";");
            Utils.addLineBlank(sbEntity);
        }
    }

    /**
     * Base JPA, auditing and validation imports are always added. Collection-related imports come
     * from details, and ManyToOne-related imports from a parent. An entity with no parent also
     * gets java.util.Set whether or not it has details. Constant and Filter can come from several
     * branches and appear only once thanks to the set.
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
        imports.add("import com.arch.annotation.ArchValidRequired;");
        imports.add("import com.arch.crud.entity.CrudMultiTenantEntity;");
        if ( !details.isEmpty() ) {
            imports.add("import javax.persistence.OneToMany;");
            imports.add("import com.arch.annotation.ArchNoCloneId;");
            imports.add("import com.arch.constant.Constant;");
            imports.add("import org.hibernate.annotations.Filter;");
            imports.add("import javax.persistence.CascadeType;");
            imports.add("import java.util.Set;");
        }
        if ( nameMaster != null && !nameMaster.isEmpty() ) {
            imports.add("import javax.persistence.JoinColumn;");
            imports.add("import javax.persistence.ManyToOne;");
            imports.add("import com.arch.constant.Constant;");
            imports.add("import org.hibernate.annotations.Filter;");
        } else {
            imports.add("import java.util.Set;");
        }
        // Covers the @Where annotations emitted on the class, on collections and on entity
        // references.
        if ( exclusionLogic ) {
            imports.add("import com.arch.constant.Constant;");
            imports.add("import org.hibernate.annotations.Where;");
        }
        if ( secret ) {
            imports.add("import com.arch.annotation.ArchConfidential;");
        }
    }

    /**
     * For each field, builds three text pieces: the annotated declaration, a getter/setter pair
     * and, for enums, helper methods. Imports are collected along the way. All four buffers are
     * cleared first, so they always describe exactly one entity.
     */
    private void loadImportsFieldsGetsSetsEnums(List<FieldForm> fieldForms, Set<String> imports, List<String> fields, List<String> getSets, List<String> getSetEnums) {

        imports.clear();
        fields.clear();
        getSets.clear();
        getSetEnums.clear();

        for ( FieldForm campoForm : fieldForms ) {

            String atributoPrimeiroMaisculo = campoForm.getAtributoPrimeiroLetraMaiusculo();
            String definicaoAtributo = "";

            // Entity reference fields get no @Column; their column is given by the @JoinColumn
            // added further down.
            if ( !campoForm.getTipo().equals(FieldType.ENTIDADE) ) {
                definicaoAtributo += "\t@Column(name = \"" + campoForm.getCampoTabela() + "\"";
                if ( campoForm.isObrigatorio() ) {
                    definicaoAtributo += ", nullable = false";
                }
                // Length is written only when the field type defines a positive database size.
                if ( campoForm.getTipo().getSizeColumnDatabase() > 0 ) {
                    definicaoAtributo += ", length = " + campoForm.getTipo().getSizeColumnDatabase();
                }
                // Example: a required VALOR field yields @Column(name = "<campoTabela>", nullable
                // = false, then length if sized, then scale = 2, precision = 12), while NUMERO,
                // QUANTIDADE and SEQUENCIAL get only precision = 8.
                if ( campoForm.getTipo() == FieldType.NUMERO || campoForm.getTipo() == FieldType.QUANTIDADE || campoForm.getTipo() == FieldType.SEQUENCIAL) {
                    definicaoAtributo += ", precision = 8";
                } else if ( campoForm.getTipo() == FieldType.TAXA || campoForm.getTipo() == FieldType.VALOR || campoForm.getTipo() == FieldType.PERCENTUAL ) {
                    definicaoAtributo += ", scale = 2, precision = 12";
                }
                definicaoAtributo += ")\n";
            }

            String tipo;
            // Checked first, so an enum-typed field never reaches the branches below. Example:
            // attribute "status" gets type StatusType, and Collection is imported for the helper
            // that returns all its values.
            if ( campoForm.getTipo().isEnum() ) {
                imports.add("import java.util.Collection;");
                tipo = campoForm.getAtributo().substring(0, 1).toUpperCase() + campoForm.getAtributo().substring(1) + "Type";
            } else if ( campoForm.getTipo().equals(FieldType.COMPETENCIA) ) {
                // Each temporal type adds its Java time class, a project JPA converter class and
                // the Convert import, and prefixes the declaration with @Convert.
                tipo = "YearMonth";
                imports.add("import com.arch.jpa.converter.YearMonthJpaConverter;");
                imports.add("import javax.persistence.Convert;");
                imports.add("import java.time.YearMonth;");
                definicaoAtributo += "\t@Convert(converter = YearMonthJpaConverter.class)\n";
            } else if ( campoForm.getTipo().equals(FieldType.BINARY) ) {
                // Binary content is declared as a lazily fetched @Lob byte array.
                tipo = "byte[]";
                definicaoAtributo += "\t@Lob\n";
                definicaoAtributo += "\t@Basic(fetch = FetchType.LAZY)\n";
                imports.add("import javax.persistence.Lob;");
                imports.add("import javax.persistence.Basic;");
                imports.add("import javax.persistence.FetchType;");
            } else if ( campoForm.getTipo().equals(FieldType.HORA) ) {
                tipo = "LocalTime";
                imports.add("import com.arch.jpa.converter.LocalTimeJpaConverter;");
                imports.add("import javax.persistence.Convert;");
                imports.add("import java.time.LocalTime;");
                definicaoAtributo += "\t@Convert(converter = LocalTimeJpaConverter.class)\n";
            } else if ( campoForm.getTipo().equals(FieldType.DATA) ) {
                tipo = "LocalDate";
                imports.add("import com.arch.jpa.converter.LocalDateJpaConverter;");
                imports.add("import javax.persistence.Convert;");
                imports.add("import java.time.LocalDate;");
                definicaoAtributo += "\t@Convert(converter = LocalDateJpaConverter.class)\n";
            } else if ( campoForm.getTipo().equals(FieldType.DATA_HORA) ) {
                tipo = "LocalDateTime";
                imports.add("import com.arch.jpa.converter.LocalDateTimeJpaConverter;");
                imports.add("import javax.persistence.Convert;");
                imports.add("import java.time.LocalDateTime;");
                definicaoAtributo += "\t@Convert(converter = LocalDateTimeJpaConverter.class)\n";
            } else if ( campoForm.getTipo().equals(FieldType.VALOR) || campoForm.getTipo().equals(FieldType.TAXA) || campoForm.getTipo().equals(FieldType.PERCENTUAL) ) {
                // VALOR, TAXA and PERCENTUAL map to BigDecimal, matching the scale and precision
                // set above.
                tipo = "BigDecimal";
                imports.add("import java.math.BigDecimal;");
            } else if ( campoForm.getTipo().equals(FieldType.QUANTIDADE) || campoForm.getTipo().equals(FieldType.SEQUENCIAL) || campoForm.getTipo().equals(FieldType.NUMERO) ) {
                tipo = "Long";
            } else if ( campoForm.getTipo().equals(FieldType.CNPJ) ) {
                // Each document or contact type stays a String but gains its own validation
                // annotation and import.
                imports.add("import com.arch.annotation.ArchValidCnpj;");
                tipo = STRING;
                definicaoAtributo += "\t@ArchValidCnpj\n";
            } else if ( campoForm.getTipo().equals(FieldType.CNPJ_BASE) ) {
                imports.add("import com.arch.annotation.ArchValidCnpjBase;");
                tipo = STRING;
                definicaoAtributo += "\t@ArchValidCnpjBase\n";
            } else if ( campoForm.getTipo().equals(FieldType.CPF) ) {
                imports.add("import com.arch.annotation.ArchValidCpf;");
                tipo = STRING;
                definicaoAtributo += "\t@ArchValidCpf\n";
            } else if ( campoForm.getTipo().equals(FieldType.CEP) ) {
                imports.add("import com.arch.annotation.ArchValidCep;");
                tipo = STRING;
                definicaoAtributo += "\t@ArchValidCep\n";
            } else if ( campoForm.getTipo().equals(FieldType.CPFCNPJ) ) {
                imports.add("import com.arch.annotation.ArchValidCpfCnpj;");
                tipo = STRING;
                definicaoAtributo += "\t@ArchValidCpfCnpj\n";
            } else if ( campoForm.getTipo().equals(FieldType.TELEFONE) || campoForm.getTipo().equals(FieldType.CELULAR) ) {
                imports.add("import com.arch.annotation.ArchValidPhone;");
                tipo = STRING;
                definicaoAtributo += "\t@ArchValidPhone\n";
            } else if ( campoForm.getTipo().equals(FieldType.BOOLEAN) ) {
                // Booleans are stored through a project converter rather than as a native boolean
                // column.
                imports.add("import com.arch.jpa.converter.br.BooleanSNJpaConverter;");
                imports.add("import javax.persistence.Convert;");
                tipo = "Boolean";
                definicaoAtributo += "\t@Convert(converter = BooleanSNJpaConverter.class)\n";
            } else if ( campoForm.getTipo().equals(FieldType.EMAIL) ) {
                imports.add("import com.arch.annotation.ArchValidEmail;");
                tipo = STRING;
                definicaoAtributo += "\t@ArchValidEmail\n";
            } else if ( campoForm.getTipo().equals(FieldType.SENHA) ) {
                tipo = STRING;
            } else if ( campoForm.getTipo().equals(FieldType.ENTIDADE) ) {
                imports.add("import javax.persistence.OneToOne;");
                // Example: attribute "cliente" gets type ClienteEntity, which refers to another
                // generated entity.
                tipo = campoForm.getAtributo().substring(0, 1).toUpperCase() + campoForm.getAtributo().substring(1) +"Entity";
            } else {
                // Any type not matched above falls back to a plain String.
                tipo = STRING;
            }

            if ( campoForm.isObrigatorio() ) {
                imports.add("import com.arch.annotation.ArchValidRequired;");
                definicaoAtributo += "\t@ArchValidRequired(\"" + campoForm.getBundleCodigoJava() + "\")\n";
            }
            // Because the test also requires tipo to be "String", typed fields such as Long or
            // LocalDate never get @Size even if their type defines a size.
            if ( campoForm.getTipo().getSizeColumnDatabase() > 0 && tipo.equals(STRING) ) {
                imports.add("import javax.validation.constraints.Size;");
                definicaoAtributo += "\t@Size(max = " +campoForm.getTipo().getSizeColumnDatabase()+ ", message = \"{message.maxSizeExceeded}\")\n";
            }

            // An entity reference becomes a one-to-one join on the field's table column. It is
            // non-nullable when the field is required, uses the tenant filter, and gets
            // logical-exclusion filtering when that flag is set.
            if ( campoForm.getTipo().equals(FieldType.ENTIDADE) ) {
                imports.add("import javax.persistence.JoinColumn;");
                imports.add("import com.arch.constant.Constant;");
                imports.add("import org.hibernate.annotations.Filter;");
                definicaoAtributo += "\t@OneToOne\n";
                definicaoAtributo += "\t@JoinColumn(name = \""+ campoForm.getCampoTabela()+"\"" + (campoForm.isObrigatorio() ? ", nullable = false" : "") + ")\n";
                definicaoAtributo += "\t@Filter(name = Constant.TENANT)\n";
                definicaoAtributo += (exclusionLogic ? "\t@Where(clause = Constant.WHERE_LOGIC_EXCLUSION)\n" : "");
            }
            if ( campoForm.isExclusive() ) {
                imports.add("import com.arch.annotation.ArchValidExclusive;");
                definicaoAtributo +=  "\t@ArchValidExclusive\n";
            }
            // The declaration comes after all its annotations, so the order of these steps decides
            // the order of annotations in the output.
            definicaoAtributo +=  "\tprivate " + tipo + " " + campoForm.getAtributo() + ";";
            fields.add(definicaoAtributo);

            // The getter prefix is always "get", Boolean fields included.
            String getIs = "get";
            String getSet = "\tpublic " + tipo + " " + getIs + atributoPrimeiroMaisculo + "() {\n\t   return " + campoForm.getAtributo() + ";\n\t}\n\n" +
                    "\tpublic void set" + atributoPrimeiroMaisculo + "(" + tipo + " " + campoForm.getAtributo() + ") {\n\t   this." + campoForm.getAtributo() + " = " + campoForm.getAtributo() + ";\n\t}";
            getSets.add(getSet);

            // Enum helpers go to a separate buffer because configureGetSet emits them after the
            // detail collection accessors.
            addGetSetEnum(getSetEnums, campoForm);
        }
    }

    /**
     * For an enum field, emits two methods: one listing all values through the enum type's static
     * getCollection(), and one returning the value's getDescricao(), or an empty string when the
     * field is null. The enum type must provide both of these.
     */
    private void addGetSetEnum(List<String> getSetEnums, FieldForm campoForm) {
        if ( campoForm.getTipo().isEnum() ) {
            String nomeEnum = campoForm.getAtributo().substring(0, 1).toUpperCase() + campoForm.getAtributo().substring(1) + "Type";
            getSetEnums.add("\tpublic Collection<" + nomeEnum + "> get" + campoForm.getAtributoPrimeiroLetraMaiusculo() + "s() {\n\t   return " + nomeEnum + ".getCollection();\n\t}\n\n" +
                    "\tpublic String get" + campoForm.getAtributoPrimeiroLetraMaiusculo() + "Descricao() {\n\t   return " + campoForm.getAtributo() + " == null ? \"\" : " + campoForm.getAtributo() + ".getDescricao();\n\t}");
        }
    }

    /**
     * Enum fields of any type except ENUMERATED get a generated enum class and a JPA converter,
     * both in this entity's folder and package; ENUMERATED fields are skipped here.
     */
    private void saveEnums(List<FieldForm> fieldForms) {
        fieldForms.stream().filter(f -> f.getTipo().isEnum())
                .filter(f -> !FieldType.ENUMERATED.equals(f.getTipo()))
                .forEach(
                fieldForm -> {
                    Enum.create(folder, namePackage, fieldForm);
                    ConverterJpa.create(folder, namePackage, fieldForm);
                });
    }

    /**
     * Resolves the package and output folder from the annotated element and sub-package. mkdir
     * creates only the final directory, and its result is not checked.
     */
    private void preparaAmbiente() {
        namePackage = Utils.getPackage(element, nameSubPackage);
        folder = new File(Utils.getPathSource(element, nameSubPackage));
        if ( !folder.exists() ) {
            folder.mkdir();
        }
    }
}
