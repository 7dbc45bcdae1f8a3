/*
 * Writes a Java enum source file for an enum-typed form field into the given folder and package,
 * unless that file already exists. The enum is named from the field's attribute with its first
 * letter upper-cased, plus Type. It gets three fixed constants, each with a short code and a
 * bundle key, plus accessors and lookup helpers.
 */
package br.com.pelveria.generate.explicit;

import static br.com.pelveria.generate.explicit.Utils.addCode;
import static br.com.pelveria.generate.explicit.Utils.addLineBlank;
import static br.com.pelveria.generate.explicit.Utils.isFileExistsClientOrWeb;

import br.com.pelveria.generate.FieldForm;

import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;

final class Enum {

	/**
	 * Static helper only; it is never instantiated.
	 */
	private Enum() {
	}

	/**
	 * For the attribute status, the enum is StatusType in StatusType.java. Nothing is written if
	 * isFileExistsClientOrWeb reports that file, or if the field type is not an enum.
	 */
	static void create(final File folder, final String namePackage, final FieldForm fieldForm) {
		final String name = fieldForm.getAtributo().substring(0, 1).toUpperCase() + fieldForm.getAtributo().substring(1);
		final String nameEnum = name + "Type";

		final File fileEnum = new File(folder.getAbsolutePath(), nameEnum + ".java");

		if (isFileExistsClientOrWeb(fileEnum)) {
			return;
		}

		if (!fieldForm.getTipo().isEnum()) {
			return;
		}

		final StringBuilder sbEnum = new StringBuilder();

		addCode(sbEnum, "package " + namePackage + ";");
		addLineBlank(sbEnum);
		addCode(sbEnum, "import com.arch.bundle.BundleUtils;");
		addCode(sbEnum, "import java.util.ArrayList;");
		addCode(sbEnum, "import java.util.Arrays;");
		addCode(sbEnum, "import java.util.Collection;");
		addCode(sbEnum, "import java.util.stream.Collectors;");
		addLineBlank(sbEnum);
		addCode(sbEnum, "public enum " + nameEnum + " {");
		addCode(sbEnum,
				"	PREENCHA_TIPO1(\"TP1\", \"label.tipo1\"), PREENCHA_TIPO2(\"TP2\", \"label.tipo2\"), PREENCHA_TIPO3(\"TP3\", \"label.tipo3\");");

		addLineBlank(sbEnum);
		addCode(sbEnum, "	private final String sigla;");
		addCode(sbEnum, "	private final String descricao;");
		addLineBlank(sbEnum);

		addCode(sbEnum, "	" + nameEnum + "(String sigla, String descricao) {");
		addCode(sbEnum, "		this.sigla = sigla;");
		addCode(sbEnum, "		this.descricao = descricao;");
		addCode(sbEnum, "	}");
		addLineBlank(sbEnum);

		addCode(sbEnum, "	public String getSigla () {");
		addCode(sbEnum, "		return sigla;");
		addCode(sbEnum, "	}");
		addLineBlank(sbEnum);

		addCode(sbEnum, "	public String getDescricao () {");
		// The generated getDescricao resolves the stored key through BundleUtils on each call
		// rather than returning the key itself.
		addCode(sbEnum, "		return BundleUtils.messageBundle(descricao);");
		addCode(sbEnum, "	}");
		addLineBlank(sbEnum);

		addCode(sbEnum, "	public static " + nameEnum + " siglaParaEnumerado (String sigla){");
		// The generated lookup returns null when no constant has the given code.
		addCode(sbEnum, "		return Arrays.stream(values()).filter(m -> m.getSigla().equals(sigla)).findAny().orElse(null);");
		addCode(sbEnum, "	}");
		addLineBlank(sbEnum);

		addCode(sbEnum, "	public static Collection<" + nameEnum + "> getCollection() {");
		addCode(sbEnum, "		return Arrays.stream(values()).collect(Collectors.toCollection(ArrayList::new));");
		addCode(sbEnum, "	}");
		addCode(sbEnum, "}");

		// Save errors are logged and not rethrown.
		try {
			FileUtils.save(fileEnum, sbEnum.toString());
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}

}
