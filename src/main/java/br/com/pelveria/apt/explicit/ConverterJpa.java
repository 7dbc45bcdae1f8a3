/*
 * Generates, for one field backed by an enum, the source of a JPA AttributeConverter that stores
 * the enum as its sigla string, and saves it in the given folder. The single static create method
 * derives the enum, class and file names from the field's attribute and skips all work when the
 * target file is reported to exist. Otherwise it builds the source line by line through
 * ProcessorUtils and saves it.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.apt.form.FieldForm;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;

final class ConverterJpa {

	private ConverterJpa() {
		super();
	}
	
	static void create(File folder, String namePackage, FieldForm fieldForm) {		
		// The attribute must be non-empty, since substring(0, 1) takes its first character;
		// attribute "status" gives name "Status", enum StatusType, class StatusJpaConverter and
		// file StatusJpaConverter.java.
		String name = fieldForm.getAtributo().substring(0, 1).toUpperCase()	+ fieldForm.getAtributo().substring(1);		
		String nameEnum = name + "Type";
		String nameEnumJpaConverter = name + "JpaConverter";
		File jpaConverter = new File(folder.getAbsolutePath(), name + "JpaConverter.java");
		// When this check returns true nothing is built or saved, so an existing file is left as
		// it is.
		if (ProcessorUtils.isFileExistsClientOrWeb(jpaConverter)) {
			return;
		}
		StringBuilder sbJpaConverter = new StringBuilder();
		ProcessorUtils.addCode(sbJpaConverter, "package " + namePackage + ";");
		ProcessorUtils.addLineBlank(sbJpaConverter);
		ProcessorUtils.addCode(sbJpaConverter, "import javax.persistence.AttributeConverter;");
		ProcessorUtils.addCode(sbJpaConverter, "import javax.persistence.Converter;");
		ProcessorUtils.addLineBlank(sbJpaConverter);
		ProcessorUtils.addCode(sbJpaConverter, "@Converter(autoApply = true)");
		ProcessorUtils.addCode(sbJpaConverter, "public class " + nameEnumJpaConverter + " implements AttributeConverter<" + nameEnum + ", String> {");
		ProcessorUtils.addLineBlank(sbJpaConverter);
		ProcessorUtils.addCode(sbJpaConverter, "\t@Override");
		ProcessorUtils.addCode(sbJpaConverter, "\tpublic String convertToDatabaseColumn(" + nameEnum + " valueEnum) {");
		// Both generated methods map null to null, and the generated code needs the enum to
		// provide getSigla and a static siglaParaEnumerado.
		ProcessorUtils.addCode(sbJpaConverter, "\t\treturn valueEnum == null ? null : valueEnum.getSigla();");
		ProcessorUtils.addCode(sbJpaConverter, "\t}");
		ProcessorUtils.addLineBlank(sbJpaConverter);
		ProcessorUtils.addCode(sbJpaConverter, "\t@Override");
		ProcessorUtils.addCode(sbJpaConverter, "\tpublic " + nameEnum + " convertToEntityAttribute(String valueDataBase) {");
		ProcessorUtils.addCode(sbJpaConverter, "\t\treturn valueDataBase == null ? null : " + nameEnum + ".siglaParaEnumerado(valueDataBase);");
		ProcessorUtils.addCode(sbJpaConverter, "\t}");
		ProcessorUtils.addCode(sbJpaConverter, "}");
		// A failed save is only logged through LogUtils and not rethrown, and the creation message
		// is sent only after a successful save.
		try {
			FileUtils.save(jpaConverter, sbJpaConverter.toString());
			ProcessorUtils.message("Create Class ==> " + jpaConverter.getAbsoluteFile());
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}

}
