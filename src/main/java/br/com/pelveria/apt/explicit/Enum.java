/*
 * Generates, for an enum-typed form field, the source of a Java enum whose constants each carry a
 * short code and a message-bundle key, with a lookup by code and a collection of all constants.
 * create skips when the field is not an enum or when the target file is reported as existing. It
 * then builds the text with addCode, saves it, and logs any IOException instead of passing it on.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.apt.form.FieldForm;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;

import static br.com.pelveria.apt.util.ProcessorUtils.addCode;
import static br.com.pelveria.apt.util.ProcessorUtils.addLineBlank;
import static br.com.pelveria.apt.util.ProcessorUtils.isFileExistsClientOrWeb;
import static br.com.pelveria.apt.util.ProcessorUtils.message;

/**
 * Because this class is named Enum, it shadows java.lang.Enum inside this package, so code here
 * that means the platform type must use its full name.
 */
final class Enum {

	private Enum() {}

	static void create(File folder, String namePackage, FieldForm fieldForm) {
		if (!fieldForm.getTipo().isEnum()) {
			return;
		}
		String name = fieldForm.getAtributo().substring(0, 1).toUpperCase() + fieldForm.getAtributo().substring(1);
		// The generated enum is named after the capitalized attribute plus Type, so status gives
		// StatusType.java. An empty attribute throws from substring.
		String nameEnum = name + "Type";
		File fileEnum = new File(folder.getAbsolutePath(), nameEnum + ".java");
		if (isFileExistsClientOrWeb(fileEnum)) {
			return;
		}
		StringBuilder sbEnum = new StringBuilder();
		addCode(sbEnum, "package " + namePackage + ";");
		addLineBlank(sbEnum);
		addCode(sbEnum, "import br.com.pelveria.util.BundleUtils;");
		addCode(sbEnum, "import java.util.ArrayList;");
		addCode(sbEnum, "import java.util.Arrays;");
		addCode(sbEnum, "import java.util.Collection;");
		addCode(sbEnum, "import java.util.stream.Collectors;");
		addLineBlank(sbEnum);
		addCode(sbEnum, "public enum " + nameEnum + " {");
		addCode(sbEnum, "\tPREENCHA_TIPO1(\"TP1\", \"label.tipo1\"), PREENCHA_TIPO2(\"TP2\", \"label.tipo2\"), PREENCHA_TIPO3(\"TP3\", \"label.tipo3\");");
		addLineBlank(sbEnum);
		addCode(sbEnum, "\tprivate final String sigla;");
		addCode(sbEnum, "\tprivate final String descricao;");
		addLineBlank(sbEnum);
		addCode(sbEnum, "\t" + nameEnum + "(String sigla, String descricao) {");
		addCode(sbEnum, "\t\tthis.sigla = sigla;");
		addCode(sbEnum, "\t\tthis.descricao = descricao;");
		addCode(sbEnum, "\t}");
		addLineBlank(sbEnum);
		addCode(sbEnum, "\tpublic String getSigla () {");
		addCode(sbEnum, "\t\treturn sigla;");
		addCode(sbEnum, "\t}");
		addLineBlank(sbEnum);
		addCode(sbEnum, "\tpublic String getDescricao () {");
		// The generated getter returns the bundle text for the stored key, not the key itself.
		addCode(sbEnum, "\t\treturn BundleUtils.messageBundle(descricao);");
		addCode(sbEnum, "\t}");
		addLineBlank(sbEnum);
		addCode(sbEnum, "\tpublic static " + nameEnum + " siglaParaEnumerado (String sigla){");
		// The generated lookup calls equals on each constant's stored code, so an unknown or null
		// code yields null rather than an exception.
		addCode(sbEnum, "\t\treturn Arrays.stream(values()).filter(m -> m.getSigla().equals(sigla)).findAny().orElse(null);");
		addCode(sbEnum, "\t}");
		addLineBlank(sbEnum);
		addCode(sbEnum, "\tpublic static Collection<" + nameEnum + "> getCollection() {");
		// Each call of the generated getCollection returns a new mutable ArrayList.
		addCode(sbEnum, "\t\treturn Arrays.stream(values()).collect(Collectors.toCollection(ArrayList::new));");
		addCode(sbEnum, "\t}");
		addCode(sbEnum, "}");
		try {
			FileUtils.save(fileEnum, sbEnum.toString());
			message("Create Class ==> " + fileEnum.getAbsoluteFile());
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}

}
