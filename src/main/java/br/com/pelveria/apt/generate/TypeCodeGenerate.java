/*
 * Generates the Java source text of an enum for the client module. The static generate entry point
 * builds an instance from the annotated element, use case and sub-package, and the inherited
 * generate call then asks this class for its module, code type and content. getContent appends the
 * package line, the imports and the enum body, in that order, into one StringBuilder through
 * ProcessorUtils. The inherited getName supplies the enum name and getNamePackage supplies the
 * package.
 */
package br.com.pelveria.apt.generate;

import br.com.pelveria.apt.type.CodeType;
import br.com.pelveria.apt.type.ModuleType;
import br.com.pelveria.apt.util.ProcessorUtils;

import javax.lang.model.element.Element;

public class TypeCodeGenerate extends BaseCodeGenerate {

	public static void generate(Element annotatedElement, String useCase, String nameSubPackage) {
		new TypeCodeGenerate(annotatedElement, useCase, nameSubPackage).generate();
	}

	TypeCodeGenerate(Element annotatedElement, String useCase, String nameSubPackage) {
		super(annotatedElement, useCase, nameSubPackage);
	}

	@Override
	public ModuleType getModule() {
		return ModuleType.CLIENT;
	}

	@Override
	public CodeType getType() {
		return CodeType.TYPE;
	}

	/**
	 * The order matters: the package declaration must come first and the imports must precede the
	 * type, or the emitted file will not compile.
	 */
	@Override
	public String getContent() {
		StringBuilder sbListCode = new StringBuilder();
		addPackage(sbListCode);
		addImports(sbListCode);
		addBody(sbListCode);
		return sbListCode.toString();
	}

	private void addPackage(StringBuilder sbListCode) {
		ProcessorUtils.addCode(sbListCode, "package " + getNamePackage() + ";");
		ProcessorUtils.addLineBlank(sbListCode);
	}

	/**
	 * These imports are fixed and do not depend on the element; each is used by the emitted body,
	 * BundleUtils by getDescription and the rest by the two static helpers.
	 */
	private void addImports(StringBuilder sbListCode) {
		ProcessorUtils.addCode(sbListCode, "import br.com.pelveria.core.util.BundleUtils;");
		ProcessorUtils.addCode(sbListCode, "import java.util.ArrayList;");
		ProcessorUtils.addCode(sbListCode, "import java.util.Arrays;");
		ProcessorUtils.addCode(sbListCode, "import java.util.Collection;");
		ProcessorUtils.addCode(sbListCode, "import java.util.stream.Collectors;");
		ProcessorUtils.addLineBlank(sbListCode);
	}

	private void addBody(StringBuilder sbListCode) {
		ProcessorUtils.addCode(sbListCode, "public enum " + getName() + " {");
		// Emits two constants, each pairing an abbreviation with a bundle key; the second ends in
		// a semicolon so field declarations can follow.
		ProcessorUtils.addCode(sbListCode, "\tSAMPLE1(\"SM1\", \"label.sample1\"),");
		ProcessorUtils.addCode(sbListCode, "\tSAMPLE2(\"SM2\", \"label.sample2\");");

		ProcessorUtils.addLineBlank(sbListCode);
		ProcessorUtils.addCode(sbListCode, "\tprivate final String abbreviation;");
		ProcessorUtils.addCode(sbListCode, "\tprivate final String description;");
		ProcessorUtils.addLineBlank(sbListCode);

		ProcessorUtils.addCode(sbListCode, "\t" + getName() + "(String abbreviation, String description) {");
		ProcessorUtils.addCode(sbListCode, "\t\tthis.abbreviation = abbreviation;");
		ProcessorUtils.addCode(sbListCode, "\t\tthis.description = description;");
		ProcessorUtils.addCode(sbListCode, "\t}");

		ProcessorUtils.addLineBlank(sbListCode);
		ProcessorUtils.addCode(sbListCode, "\tpublic String getAbbreviation() {");
		ProcessorUtils.addCode(sbListCode, "\t\treturn abbreviation;");
		ProcessorUtils.addCode(sbListCode, "\t}");

		ProcessorUtils.addLineBlank(sbListCode);
		ProcessorUtils.addCode(sbListCode, "\tpublic String getDescription() {");
		// The emitted getter resolves the stored key through BundleUtils.messageBundle, so
		// description holds a message key rather than display text.
		ProcessorUtils.addCode(sbListCode, "\t\treturn BundleUtils.messageBundle(description);");
		ProcessorUtils.addCode(sbListCode, "\t}");

		ProcessorUtils.addLineBlank(sbListCode);
		ProcessorUtils.addCode(sbListCode, "\tpublic static " + getName() + " abbreviationToEnum(String abbreviation){");
		// The emitted lookup returns the constant whose abbreviation equals the argument, or null
		// when none matches; for example "SM2" yields SAMPLE2.
		ProcessorUtils.addCode(sbListCode, "\t\treturn Arrays.stream(values()).filter(m -> m.getAbbreviation().equals(abbreviation)).findAny().orElse(null);");
		ProcessorUtils.addCode(sbListCode, "\t}");

		ProcessorUtils.addLineBlank(sbListCode);
		ProcessorUtils.addCode(sbListCode, "\tpublic static Collection<" + getName() + "> getCollection() {");
		// Each call returns a new ArrayList holding every constant in declaration order.
		ProcessorUtils.addCode(sbListCode, "\t\treturn Arrays.stream(values()).collect(Collectors.toCollection(ArrayList::new));");
		ProcessorUtils.addCode(sbListCode, "\t}");

		ProcessorUtils.addCode(sbListCode, "}");
	}
}
