/*
 * Writes the source for a JPA AttributeConverter for an enum-typed field into the given folder and
 * package. The converter stores the enum as its getSigla() string and reads it back with
 * siglaParaEnumerado, passing null through in both directions. For example, atributo "status"
 * gives class StatusJpaConverter, converting StatusType, in StatusJpaConverter.java. The file is
 * not written if Utils.isFileExistsClientOrWeb reports that it exists.
 */
package br.com.pelveria.generate.explicit;

import br.com.pelveria.generate.FieldForm;

import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;

final class ConverterJpa {
	
	/**
	 * Private so the class is used only through its static create method.
	 */
	private ConverterJpa() { }
	
	static void create(File folder, String namePackage, FieldForm fieldForm){		
		final String name = fieldForm.getAtributo().substring(0, 1).toUpperCase()+fieldForm.getAtributo().substring(1);
		final String nameEnum = name+"Type";
		final String nameEnumJpaConverter = name+"JpaConverter";
		File jpaConverter = new File(folder.getAbsolutePath(), name+"JpaConverter.java");
		// An existing converter is never overwritten, so edits made to it by hand are kept.
		if (Utils.isFileExistsClientOrWeb(jpaConverter)) return;
		StringBuilder sbJpaConverter = new StringBuilder();
		Utils.addCode(sbJpaConverter, "package "+namePackage+";");
		Utils.addLineBlank(sbJpaConverter);
		Utils.addCode(sbJpaConverter, "import javax.persistence.AttributeConverter;");
		Utils.addCode(sbJpaConverter, "import javax.persistence.Converter;");
		Utils.addLineBlank(sbJpaConverter);
		// autoApply = true makes JPA use the converter for every attribute of the enum type,
		// without a @Convert on each attribute.
		Utils.addCode(sbJpaConverter, "@Converter(autoApply = true)");
		
		Utils.addCode(sbJpaConverter, "public class "+nameEnumJpaConverter+" implements AttributeConverter<"+nameEnum+", String> {");
		Utils.addLineBlank(sbJpaConverter);
		Utils.addCode(sbJpaConverter, "\t@Override");
		Utils.addCode(sbJpaConverter, "\tpublic String convertToDatabaseColumn("+nameEnum+" valueEnum) {");
		Utils.addCode(sbJpaConverter, "\t\treturn valueEnum == null ? null : valueEnum.getSigla();");
		Utils.addCode(sbJpaConverter, "\t}");
		Utils.addLineBlank(sbJpaConverter);
		Utils.addCode(sbJpaConverter, "\t@Override");
		Utils.addCode(sbJpaConverter, "\tpublic "+nameEnum+" convertToEntityAttribute(String valueDataBase) {");
		Utils.addCode(sbJpaConverter, "\t\treturn valueDataBase == null ? null : "+nameEnum+".siglaParaEnumerado(valueDataBase);");
		Utils.addCode(sbJpaConverter, "\t}");
		Utils.addCode(sbJpaConverter, "}");
		// A write failure is logged and not rethrown.
		try {
			FileUtils.save(jpaConverter, sbJpaConverter.toString());
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}	
}
