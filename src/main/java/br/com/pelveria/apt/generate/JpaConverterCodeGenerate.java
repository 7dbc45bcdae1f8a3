/*
 * Writes a JPA AttributeConverter that stores an enum attribute as a String column, placing it in
 * the client module. generate derives the enum and converter names from the attribute and returns
 * early if the converter file already exists. Otherwise it emits the class and saves it.
 */
package br.com.pelveria.apt.generate;

import static br.com.pelveria.apt.util.ProcessorUtils.addCode;
import static br.com.pelveria.apt.util.ProcessorUtils.addLineBlank;
import static br.com.pelveria.apt.util.ProcessorUtils.isFileExistsClientOrWeb;
import static br.com.pelveria.apt.util.ProcessorUtils.messageNote;

import br.com.pelveria.apt.type.ModuleType;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;

import javax.lang.model.element.Element;

public final class JpaConverterCodeGenerate {

    /**
     * The class has only a static entry point; the private constructor blocks instances.
     */
    private JpaConverterCodeGenerate() {
        super();
    }

    /**
     * The converter goes beside the enum TypeCodeGenerate writes for the same attribute.
     */
    public static void generate(Element element, String attribute, String nameSubPackage) {

        File folder = ModuleType.CLIENT.getFolder(element, nameSubPackage);
        String namePackage = ModuleType.CLIENT.getNamePackage(element, nameSubPackage);

        // Only the first letter is upper-cased: attribute "status" gives StatusType,
        // StatusJpaConverter and StatusJpaConverter.java. An empty attribute makes substring
        // throw, and that exception is not caught here.
        String name = attribute.substring(0, 1).toUpperCase() + attribute.substring(1);
        String nameEnum = name + "Type";
        String nameEnumJpaConverter = name + "JpaConverter";

        File jpaConverter = new File(folder.getAbsolutePath(), name + "JpaConverter" + ".java");

        if (isFileExistsClientOrWeb(jpaConverter))
            return;

        StringBuilder sbJpaConverter = new StringBuilder();

        addCode(sbJpaConverter, "package " + namePackage + ";");
        addLineBlank(sbJpaConverter);
        addCode(sbJpaConverter, "import javax.persistence.AttributeConverter;");
        addCode(sbJpaConverter, "import javax.persistence.Converter;");
        addLineBlank(sbJpaConverter);
        // autoApply = true makes JPA use this converter for every attribute of the enum type, with
        // no @Convert annotation needed.
        addCode(sbJpaConverter, "@Converter(autoApply = true)");
        addCode(sbJpaConverter, "public class " + nameEnumJpaConverter + " implements AttributeConverter<" + nameEnum + ", String> {");
        addLineBlank(sbJpaConverter);
        addCode(sbJpaConverter, "\t@Override");
        addCode(sbJpaConverter, "\tpublic String convertToDatabaseColumn(" + nameEnum + " valueEnum) {");
        // Nulls pass through in both directions. Otherwise the enum must provide getAbbreviation
        // and a static abbreviationToEnum for the output to compile.
        addCode(sbJpaConverter, "\t\treturn valueEnum == null ? null : valueEnum.getAbbreviation();");
        addCode(sbJpaConverter, "\t}");
        addLineBlank(sbJpaConverter);
        addCode(sbJpaConverter, "\t@Override");
        addCode(sbJpaConverter, "\tpublic " + nameEnum + " convertToEntityAttribute(String valueDataBase) {");
        addCode(sbJpaConverter, "\t\treturn valueDataBase == null ? null : " + nameEnum + ".abbreviationToEnum(valueDataBase);");
        addCode(sbJpaConverter, "\t}");
        addCode(sbJpaConverter, "}");

        // Save failures are logged rather than thrown.
        try {
            FileUtils.save(jpaConverter, sbJpaConverter.toString());
            messageNote("PELVERIA Created ==> " + jpaConverter.getAbsoluteFile(), element);
        } catch (IOException e) {
            LogUtils.generate(e);
        }

    }
}
