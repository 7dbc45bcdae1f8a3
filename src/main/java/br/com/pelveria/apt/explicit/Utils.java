/*
 * Static helpers for an annotation processor. They work out output paths and package names from
 * where an element's package-info.java sits on disk, build identifier and EL strings from names,
 * append generated lines to a StringBuilder, and map PelveRiaField annotations to FieldForm
 * objects. getPathSource is the base path that getPackage, getPathTest, getPathBundle and
 * getPathPage all rewrite. It reads the fields "package_info" and "sourcefile" by reflection, so
 * it only works when the element's runtime class has them.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.apt.FieldForm;

import com.arch.annotation.PelveRiaField;
import com.arch.util.CaracterUtils;
import com.arch.util.ReflectionUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.processing.ProcessingEnvironment;
import javax.lang.model.element.Element;
import javax.tools.Diagnostic;

final class Utils {

	private Utils() {
	}

	static void message(final ProcessingEnvironment processingEnv, final Element element, final String message) {
		// Reported as MANDATORY_WARNING attached to the element, so it is shown as a warning
		// rather than an error.
		processingEnv.getMessager().printMessage(javax.tools.Diagnostic.Kind.MANDATORY_WARNING, message, element);
	}

	static String getPackage(final Element element, final String nameSubPackage) {
		String retorno = getPathSource(element, nameSubPackage);
		/** Identifica a posição */
		int posicao = retorno.indexOf("/src/");
		if (posicao < 0) {
			posicao = retorno.indexOf("\\src\\");
		}
		// If neither separator is found, the whole path is returned with only a trailing dot
		// trimmed.
		if (posicao > 0) {
			// Soma 5 posições para eliminar de /src
			posicao += 5;
			retorno = retorno.substring(posicao);
			retorno = retorno.replace("\\", ".").replace("/", ".");
			/*
			 * Elimina o prefixo main.java. do pacote
			 */
			if (retorno.startsWith("main.java.")) {
				retorno = retorno.replace("main.java.", "");
			}
		}

		/*
		 * Remove o ponto final, se existir
		 */
		if (retorno.endsWith(".")) {
			retorno = retorno.substring(0, retorno.length() - 1);
		}

		return retorno;
	}

	static String getPathSource(final Element element, final String nameSubPackage) {
		Object packageInfo = ReflectionUtils.getValueByField(element,
				ReflectionUtils.getField(element.getClass(), "package_info"));
		Object sourceFile = ReflectionUtils.getValueByField(packageInfo,
				ReflectionUtils.getField(packageInfo.getClass(), "sourcefile"));

		String result = sourceFile.toString();
		// The source file's toString is expected to look like
		// "RegularFileObject[/p/src/main/java/a/package-info.java]". With "sub", the wrapper,
		// brackets and file name are stripped, giving "/p/src/main/java/a/sub/".
		if (result.startsWith("SimpleFileObject")) {
			return result.replace("SimpleFileObject[", "").replace("]", "").replace("package-info.java", "")
					.concat(nameSubPackage).concat("/");
		}
		return result.replace("RegularFileObject[", "").replace("]", "").replace("package-info.java", "")
				.concat(nameSubPackage).concat("/");
	}

	static String getPathTest(final Element element, final String nameSubPackage) {
		// Only forward-slash paths match, so backslash paths are returned unchanged.
		return getPathSource(element, nameSubPackage).replace("/src/main/", "/src/test/");
	}

	static String getPathBundle(final Element element, final String nameSubPackage) {
		// The path must contain "java/". Example: "/p/src/main/java/a/sub/" becomes
		// "/p/src/main/resources/bundle/".
		return getPathSource(element, nameSubPackage)
				.substring(0, getPathSource(element, nameSubPackage).indexOf("java/")).concat("resources/bundle/");
	}

	static String getPathPage(final Element element, final String nameSubPackage) {
		// Same truncation, then "webapp/paginas/sub/" is added, and every "-client" becomes "-web"
		// to point at the web module.
		return getPathSource(element, nameSubPackage)
				.substring(0, getPathSource(element, nameSubPackage).indexOf("java/")).concat("webapp/paginas/")
				.concat(nameSubPackage).concat("/").replace("-client", "-web");
	}

	static String getNameNoCharEspecial(final String name) {
		if (name == null || name.isEmpty()) {
			return "";
		}
		return CaracterUtils.somenteLetraOuNumero(CaracterUtils.removeCaracteresEspeciais(name).replace(" ", ""));
	}

	static String getNameSemCaracterEspecialMinusculo(final String name) {
		if (name == null || name.isEmpty()) {
			return "";
		}
		// The cleaned name must be non-empty. Example: "NotaFiscal" becomes "notaFiscal".
		return getNameNoCharEspecial(name).substring(0, 1).toLowerCase() + getNameNoCharEspecial(name).substring(1);
	}

	static String getNomeEntity(final String name) {
		return CaracterUtils.somenteLetraOuNumero(CaracterUtils.removeCaracteresEspeciais(name).replace(" ", ""))
				.concat("Entity");
	}

	static String nameSequence(final String tableName) {
		// The first three characters are dropped. Example: "tb_nota_fiscal" gives
		// "sq_idnotafiscal"; names shorter than three characters throw.
		return "sq_id" + tableName.substring(3).replace("_", "").toLowerCase();
	}

	static String nameIdColumn(final String tableName) {
		// Example: "tb_nota_fiscal" gives "id_notafiscal".
		return "id_" + tableName.substring(3).replace("_", "").toLowerCase();
	}

	static void addCode(final StringBuilder sb, final String value) {
		sb.append(value.concat("\n"));
	}

	static void addLineBlank(final StringBuilder sb) {
		sb.append("\n");
	}

	static String expressionLanguageValueField(final boolean master, final String nomeAction, final String dataDetail,
			final FieldForm campo) {
		// Example: master gives "#{notaAction.entity.numero}"; a detail "itens" gives
		// "#{notaAction.itens.entity.numero}".
		return "#{" + nomeAction + "." + (master ? "" : dataDetail + ".") + "entity." + campo.getAtributo() + "}";
	}

	static List<FieldForm> getListFieldForm(final PelveRiaField[] fields) {

		// A width of 0 falls back to the field type's getWidthXhtml default.
		return Arrays.stream(fields)
				.map(f -> new FieldForm(
						f.fieldName(),f.fieldTable(), f.description(), f.type(), f.addView(), 
						f.width() == 0 ? f.type().getWidthXhtml().intValue() : f.width(), 
						f.rowSearch(), f.columnSearch(), f.spanSearch(), f.rowDataXhtml(), 
						f.columnDataXhtml(),f.required(), 
						f.showDataTable(), f.showSearch(),
						f.exclusive(), f.codeLookup(), f.descriptionLookup())).collect(Collectors.toList());
	}

	/**
	 * Verifica se o arquivo existe no próprio módulo ou no módulo
	 * correspondente (-client ou -web)
	 */
	static boolean isFileExistsClientOrWeb(File file) {

		boolean result = file.exists();

		if (result) {
			return result;
		}

		// If the file is missing, the sibling path is checked with "-client" and "-web" swapped. A
		// path containing neither returns false.
		if (file.getAbsolutePath().contains("-client")) {
			result = new File(file.getAbsolutePath().replace("-client", "-web")).exists();
		} else if (file.getAbsolutePath().contains("-web")) {
			result = new File(file.getAbsolutePath().replace("-web", "-client")).exists();
		}

		return result;
	}
}
