/*
 * Builds Java source text for one binary field of a generated controller: a PrimeFaces
 * UploadedFile field, its getter and setter, and an upload listener that copies the uploaded bytes
 * into the entity's field. Every generated name joins a prefix, getNameNoCharEspecial(name) and
 * the field name with its first letter upper-cased.
 */
package br.com.pelveria.apt.explicit;

import static br.com.pelveria.apt.util.ProcessorUtils.getNameNoCharEspecial;

public class BynaryFile {

    private String name;
    private String field;
    /**
     * When true the listener sets the field on getEntity(); when false it goes through the
     * dataDetail field that the controller declares for that detail.
     */
    private boolean master;

    public BynaryFile(String name, String field, boolean master) {
        this.name = name;
        this.field = field;
        this.master = master;
    }

    public String getFieldInject() {
        return "\tprivate UploadedFile " + getFieldNameFile() + ";\n";
    }

    public String getMethodGetterSetter() {
        return "\tpublic UploadedFile " + getMethodGetterFile() + "() {\n" +
                "\t\treturn " + getFieldNameFile() + ";\n" +
                "\t}\n\n" +
                "\tpublic void " + getMethodSetterFile() + "(UploadedFile " + getFieldNameFile() + ") {\n" +
                "\t\tthis." + getFieldNameFile() + " = " + getFieldNameFile() + ";\n" +
                "\t}\n\n" +
                "\tpublic void fileUploadListener" + getNameNoCharEspecial(name) + field.substring(0, 1).toUpperCase().concat(field.substring(1)) + "(FileUploadEvent event) {\n" +
                "\t\t" + getSetterEntity() + "\n" +
                "\t}\n";
    }

    private String getSetterEntity() {
        return (master ? "getEntity().set" + field.substring(0, 1).toUpperCase().concat(field.substring(1))
                : "dataDetail" + getNameNoCharEspecial(name) + ".getEntity().set" + field.substring(0, 1).toUpperCase().concat(field.substring(1))) + "(event.getFile().getContent());";
    }

    private String getFieldNameFile() {
        // For field "photo" this gives "file" + cleaned name + "Photo"; an empty field makes
        // substring throw StringIndexOutOfBoundsException.
        return "file" + getNameNoCharEspecial(name) + field.substring(0, 1).toUpperCase() + field.substring(1);
    }

    private String getMethodGetterFile() {
        return "getFile" + getNameNoCharEspecial(name) + field.substring(0, 1).toUpperCase() + field.substring(1);
    }

    private String getMethodSetterFile() {
        return "setFile" + getNameNoCharEspecial(name) + field.substring(0, 1).toUpperCase() + field.substring(1);
    }

}
