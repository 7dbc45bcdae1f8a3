/*
 * Generates the Java source of a JPA @Embeddable address class implementing IAddress<String> and
 * Serializable for the client module, with BaseCodeGenerate supplying its name and package and
 * running the generation. Both static generate methods end in the four-argument one, which sets
 * required after construction and before generate(), because getContent reads that flag when it
 * emits the field annotations. getContent writes the package, the imports and the class body in
 * that order. The body declares six String fields, each with a column mapping and a size or CEP
 * check, plus a getter and a setter for each.
 */
package br.com.pelveria.apt.generate;

import br.com.pelveria.apt.type.CodeType;
import br.com.pelveria.apt.type.ModuleType;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaGenerateCrud;

import javax.lang.model.element.Element;

public class EmbeddableAddressCodeGenerate extends BaseCodeGenerate {

    protected boolean required;

    public static void generate(Element element, PelveRiaGenerateCrud generateCrud, boolean required) {
        EmbeddableAddressCodeGenerate.generate(element, generateCrud.master().name(), generateCrud.nameSubPackage(), required);
    }

    public static void generate(Element element, String useCase, String nameSubPackage, boolean required) {
        EmbeddableAddressCodeGenerate embeddableAddressCodeGenerate = new EmbeddableAddressCodeGenerate(element, useCase, nameSubPackage);
        embeddableAddressCodeGenerate.required = required;
        // Must come after setting required, since it leads to getContent, which reads the flag.
        embeddableAddressCodeGenerate.generate();
    }

    EmbeddableAddressCodeGenerate(Element element, String useCase, String nameSubPackage) {
        super(element, useCase, nameSubPackage);
    }

    @Override
    public ModuleType getModule() {
        return ModuleType.CLIENT;
    }

    @Override
    public CodeType getType() {
        return CodeType.EMBEDDABLE;
    }

    /**
     * Package, imports and body are appended in the order a Java source file needs.
     */
    @Override
    public String getContent() {
        StringBuilder sbListCode = new StringBuilder();

        this.addPackage(sbListCode);
        this.addImports(sbListCode);
        this.addBody(sbListCode);

        return sbListCode.toString();
    }

    private void addPackage(StringBuilder sbListCode) {
        ProcessorUtils.addCode(sbListCode, "package " + this.getNamePackage() + ";");
        ProcessorUtils.addLineBlank(sbListCode);
    }

    private void addImports(StringBuilder sbListCode) {
        ProcessorUtils.addCode(sbListCode, "import java.io.Serializable;");
        ProcessorUtils.addCode(sbListCode, "import javax.persistence.Column;");
        ProcessorUtils.addCode(sbListCode, "import javax.persistence.Embeddable;");
        ProcessorUtils.addCode(sbListCode, "import javax.validation.constraints.Size;");
        ProcessorUtils.addCode(sbListCode, "import br.com.pelveria.core.model.IAddress;");
        ProcessorUtils.addCode(sbListCode, "import br.com.pelveria.core.annotation.PelveRiaValidCep;");
        ProcessorUtils.addCode(sbListCode, "import br.com.pelveria.core.annotation.PelveRiaValidRequired;");
        ProcessorUtils.addLineBlank(sbListCode);
    }

    private void addBody(StringBuilder sbListCode) {
        ProcessorUtils.addCode(sbListCode, "@Embeddable");
        ProcessorUtils.addCode(sbListCode, "public class " + this.getName() + " implements IAddress<String>, Serializable {");
        ProcessorUtils.addLineBlank(sbListCode);
        this.addLinesFields(sbListCode);
        this.addLinesGetsSets(sbListCode);
        ProcessorUtils.addCode(sbListCode, "}");
    }

    /**
     * The field names here must match those in addLinesGetsSets, or the generated class has fields
     * without accessors or accessors for missing fields.
     */
    private void addLinesFields(StringBuilder sbListCode) {
        this.addLineField(sbListCode, "publicPlace", 100, "nm_logradouro");
        this.addLineField(sbListCode, "complement", 50, "ds_complemento");
        this.addLineField(sbListCode, "district", 100, "nm_bairro");
        this.addLineField(sbListCode, "county", 100, "nm_municipio");
        this.addLineField(sbListCode, "state", 2, "sg_uf");
        this.addLineField(sbListCode, "zipCode", 8, "nr_cep");
    }

    private void addLineField(StringBuilder sbListCode, String fieldName, int size, String columnName) {
        ProcessorUtils.addCode(sbListCode, "\t@Column(name = \"" + columnName + "\", length = " + size + ")");
        // zipCode gets @PelveRiaValidCep instead of @Size, so its limit of 8 appears only in the
        // column length.
        if (fieldName.equals("zipCode")) {
            ProcessorUtils.addCode(sbListCode, "\t@PelveRiaValidCep");
        } else {
            ProcessorUtils.addCode(sbListCode, "\t@Size(max = " + size + ")");
        }

        // The bundle key is "label." plus the field name, for example "label.zipCode".
        if (this.required) {
            ProcessorUtils.addCode(sbListCode, "\t@PelveRiaValidRequired(\"label." + fieldName + "\")");
        }
        ProcessorUtils.addCode(sbListCode, "\tprivate String " + fieldName + ";");
        ProcessorUtils.addLineBlank(sbListCode);
    }

    private void addLinesGetsSets(StringBuilder sbListCode) {
        this.addLinesGetSet(sbListCode, "publicPlace");
        this.addLinesGetSet(sbListCode, "complement");
        this.addLinesGetSet(sbListCode, "district");
        this.addLinesGetSet(sbListCode, "county");
        this.addLinesGetSet(sbListCode, "state");
        this.addLinesGetSet(sbListCode, "zipCode");
    }

    private void addLinesGetSet(StringBuilder sbListCode, String fieldName) {
        // Upper-cases only the first character, so "publicPlace" gives getPublicPlace and
        // setPublicPlace.
        String partialNameMethod = fieldName.substring(0, 1).toUpperCase().concat(fieldName.substring(1));

        ProcessorUtils.addCode(sbListCode, "\tpublic String get" + partialNameMethod + "() {");
        ProcessorUtils.addCode(sbListCode, "\t\treturn " + fieldName + ";");
        ProcessorUtils.addCode(sbListCode, "\t}");
        ProcessorUtils.addLineBlank(sbListCode);
        ProcessorUtils.addCode(sbListCode, "\tpublic void set" + partialNameMethod + "(String " + fieldName + ") {");
        ProcessorUtils.addCode(sbListCode, "\t\tthis." + fieldName + " = " + fieldName + ";");
        ProcessorUtils.addCode(sbListCode, "\t}");
        ProcessorUtils.addLineBlank(sbListCode);
    }
}
