package br.com.pelveria.apt.explicit;

import br.com.pelveria.apt.form.FieldForm;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * Generates the JPA AttributeConverter source for an enum-typed field.
 */
final class ConverterJpa {

	private ConverterJpa() {
		super();
	}
	
	static void create(File folder, String namePackage, FieldForm fieldForm) {		
		// Capitalises the attribute, e.g. "status" gives StatusType and StatusJpaConverter. An
		// empty attribute throws here.
		String name = fieldForm.getAtributo().substring(0, 1).toUpperCase()	+ fieldForm.getAtributo().substring(1);		
		String nameEnum = name + "Type";
		String nameEnumJpaConverter = name + "JpaConverter";
		File jpaConverter = new File(folder.getAbsolutePath(), name + "JpaConverter.java");
		// An existing converter in either module is never overwritten.
		if (ProcessorUtils.isFileExistsClientOrWeb(jpaConverter)) {
			return;
		}
		StringBuilder sbConverter = new StringBuilder();
		ProcessorUtils.addCode(sbConverter, "package " + namePackage + ";");
		ProcessorUtils.addLineBlank(sbConverter);
		ProcessorUtils.addCode(sbConverter, "import javax.persistence.AttributeConverter;");
		ProcessorUtils.addCode(sbConverter, "import javax.persistence.Converter;");
		ProcessorUtils.addLineBlank(sbConverter);
		// With autoApply, JPA uses this converter for every attribute of the enum type.
		ProcessorUtils.addCode(sbConverter, "@Converter(autoApply = true)");
		ProcessorUtils.addCode(sbConverter, "public class " + nameEnumJpaConverter + " implements AttributeConverter<" + nameEnum + ", String> {");
		ProcessorUtils.addLineBlank(sbConverter);
		ProcessorUtils.addCode(sbConverter, "\t@Override");
		ProcessorUtils.addCode(sbConverter, "\tpublic String convertToDatabaseColumn(" + nameEnum + " valueEnum) {");
		// The generated code expects the enum to have getSigla() and a static
		// siglaParaEnumerado(String). Null passes through in both directions.
		ProcessorUtils.addCode(sbConverter, "\t\treturn valueEnum == null ? null : valueEnum.getSigla();");
		ProcessorUtils.addCode(sbConverter, "\t}");
		ProcessorUtils.addLineBlank(sbConverter);
		ProcessorUtils.addCode(sbConverter, "\t@Override");
		ProcessorUtils.addCode(sbConverter, "\tpublic " + nameEnum + " convertToEntityAttribute(String valueDataBase) {");
		ProcessorUtils.addCode(sbConverter, "\t\treturn valueDataBase == null ? null : " + nameEnum + ".siglaParaEnumerado(valueDataBase);");
		ProcessorUtils.addCode(sbConverter, "\t}");
		ProcessorUtils.addCode(sbConverter, "}");
		try {
			FileUtils.save(jpaConverter, sbConverter.toString());
			ProcessorUtils.message("Create Class ==> " + jpaConverter.getAbsoluteFile());
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}

}
