/*
 * Generates the source of a query-builder class for one entity name during annotation processing.
 * The static generate call builds an instance, and its constructor derives the stripped name,
 * makes sure the target folder exists and fixes the output file and package. create then reads
 * those fields and returns early when the file already exists. Otherwise it assembles the class
 * text line by line through ProcessorUtils.addCode, saves it and reports a compiler note on the
 * element.
 */
package br.com.pelveria.apt.generate;

import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;
import br.com.pelveria.apt.util.ProcessorUtils;

import java.io.File;
import java.io.IOException;

import javax.lang.model.element.Element;

/**
 * Writes <Name>JpqlBuilder, a ClientJpql subclass bound to <Name>Entity, with a private
 * constructor and a static newInstance() factory.
 */
public final class JpqlBuilderCodeGenerate {

    /**
     * Set once in the constructor and read by create; the element is also the one the creation
     * note is attached to.
     */
    private Element element;
    private File fileJpqlBuilder;
    private String namePackage;
    private String nomeSemCaracterEspecial;

    public static void generate(Element element, String name, String nameSubPackage) {
        new JpqlBuilderCodeGenerate(element, name, nameSubPackage).create();
    }

    JpqlBuilderCodeGenerate(final Element element, final String name, final String nameSubPackage) {

        this.element = element;
        nomeSemCaracterEspecial = ProcessorUtils.getNameNoCharEspecial(name);
        // mkdir creates only the last folder of the path, so its parent must already exist.
        File folder = new File(ProcessorUtils.getPathSource(element, nameSubPackage));
        if (!folder.exists()) {
            folder.mkdir();
        }
        // The source path and the file name are joined with no separator added; for name "Cliente"
        // this yields the source path followed directly by ClienteJpqlBuilder.java.
        fileJpqlBuilder = new File(ProcessorUtils.getPathSource(element, nameSubPackage) + nomeSemCaracterEspecial + "JpqlBuilder.java");
        namePackage = ProcessorUtils.getPackage(element, nameSubPackage);
    }

    void create() {

        // An existing file on the client or web side is never overwritten, so hand edits survive
        // later compilations.
        if (ProcessorUtils.isFileExistsClientOrWeb(fileJpqlBuilder))
            return;

        StringBuilder sbJpqlBuilder = new StringBuilder();
        ProcessorUtils.addCode(sbJpqlBuilder, "package " + namePackage + ";");
        ProcessorUtils.addLineBlank(sbJpqlBuilder);
        ProcessorUtils.addCode(sbJpqlBuilder, "import br.com.pelveria.jpa.api.ClientJpql;");
        ProcessorUtils.addCode(sbJpqlBuilder, "import br.com.pelveria.jpa.api.ClientJpqlBuilder;");
        ProcessorUtils.addLineBlank(sbJpqlBuilder);
        // For name "Cliente" this emits "public class ClienteJpqlBuilder extends
        // ClientJpql<ClienteEntity> {"; the Entity class is referenced but not imported, so it
        // resolves only from the same package.
        ProcessorUtils.addCode(sbJpqlBuilder, "public class " + nomeSemCaracterEspecial + "JpqlBuilder extends ClientJpql<"
                + nomeSemCaracterEspecial + "Entity> {");
        ProcessorUtils.addLineBlank(sbJpqlBuilder);
        // The generated constructor is private, so users of the generated class get instances only
        // through newInstance.
        ProcessorUtils.addCode(sbJpqlBuilder, "\tprivate " + nomeSemCaracterEspecial + "JpqlBuilder() {");
        ProcessorUtils.addCode(sbJpqlBuilder, "\t\tsuper(" + nomeSemCaracterEspecial + "Entity.class);");
        ProcessorUtils.addCode(sbJpqlBuilder, "\t}");
        ProcessorUtils.addLineBlank(sbJpqlBuilder);
        ProcessorUtils.addCode(sbJpqlBuilder, "\tpublic static " + nomeSemCaracterEspecial + "JpqlBuilder newInstance() {");
        ProcessorUtils.addCode(sbJpqlBuilder, "\t\treturn new " + nomeSemCaracterEspecial + "JpqlBuilder();");
        ProcessorUtils.addCode(sbJpqlBuilder, "\t}");
        ProcessorUtils.addCode(sbJpqlBuilder, "}");

        // A failed save is only logged: no note is issued and create returns normally to generate.
        try {
            FileUtils.save(fileJpqlBuilder, sbJpqlBuilder.toString());
            ProcessorUtils.messageNote("PELVERIA Created ==> " + fileJpqlBuilder.getAbsoluteFile(), element);
        } catch (IOException e) {
            LogUtils.generate(e);
        }
    }
}
