/*
 * Static helpers shared by the generators. They cover path and package resolution from an
 * annotated element, name cleaning, sequence and column naming, line appends, EL expressions,
 * conversion of field annotations to FieldForm lists, and the existence check that stops
 * generators from overwriting files. Most path helpers build on getPathSource.
 */
package br.com.pelveria.generate.explicit;

import br.com.pelveria.generate.FieldForm;

import com.arch.annotation.PelveRiaField;
import com.arch.util.CaracterUtils;
import com.arch.util.ReflectionUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.lang.model.element.Element;

final class Utils {

  private Utils() {

  }

  /**
   * Turns the folder path into a package name: /w/app/src/main/java/br/x/cad/ gives br.x.cad.
   * Without a /src/ segment past position 0, the path is returned as it is, except that a trailing
   * dot is dropped.
   */
  static String getPackage(final Element element, final String nameSubPackage) {
    String retorno = Utils.getPathSource(element, nameSubPackage);

    int posicao = retorno.indexOf("/src/");
    if (posicao < 0) {
      posicao = retorno.indexOf("\\src\\");
    }
    if (posicao > 0) {
      posicao += 5;
      retorno = retorno.substring(posicao, retorno.length());
      retorno = retorno.replace("\\", ".").replace("/", ".");
      if (retorno.startsWith("main.java.")) {
        retorno = retorno.replace("main.java.", "");
      }
    }

    if (retorno.endsWith(".")) {
      retorno = retorno.substring(0, (retorno.length() - 1));
    }

    return retorno;
  }

  static String getPathSource(final Element element, final String nameSubPackage) {
    // Reads fields named package_info and sourcefile by reflection, so the element's runtime class
    // must have them. Their text looks like
    // RegularFileObject[/w/src/main/java/br/x/package-info.java], which with sub-package cad
    // becomes /w/src/main/java/br/x/cad/.
    final Object packageInfo = ReflectionUtils
        .getValueByField(element, ReflectionUtils.getField(element.getClass(), "package_info"));
    final Object sourceFile = ReflectionUtils
        .getValueByField(packageInfo, ReflectionUtils
            .getField(packageInfo.getClass(), "sourcefile"));

    final String result = sourceFile.toString();

    if (result.startsWith("SimpleFileObject")) {

      return result
          .replace("SimpleFileObject[", "")
          .replace("]", "")
          .replace("package-info.java", "")
          .concat(nameSubPackage)
          .concat("/");
    } else {

      return result
          .replace("RegularFileObject[", "")
          .replace("]", "")
          .replace("package-info.java", "")
          .concat(nameSubPackage)
          .concat("/");
    }
  }

  static String getPathTest(final Element element, final String nameSubPackage) {
    return Utils.getPathSource(element, nameSubPackage).replace("/src/main/", "/src/test/");
  }

  static String getPathBundle(final Element element, final String nameSubPackage) {
    // Cuts the path at the first java/, so /w/src/main/java/br/x/cad/ gives
    // /w/src/main/resources/bundle/; a path without java/ makes substring throw.
    return Utils
        .getPathSource(element, nameSubPackage).substring(0,
            getPathSource(element, nameSubPackage).indexOf("java/"))
        .concat("resources/bundle/");
  }

  static String getPathPage(final Element element, final String nameSubPackage) {
    // Makes the same cut as the bundle path, then adds webapp/paginas/ and the sub-package.
    // Swapping -client for -web turns /w/app-client/src/main/java/br/x/cad/ into
    // /w/app-web/src/main/webapp/paginas/cad/.
    return Utils
        .getPathSource(element, nameSubPackage).substring(0,
            getPathSource(element, nameSubPackage).indexOf("java/"))
        .concat("webapp/paginas/")
        .concat(nameSubPackage)
        .concat("/")
        .replace("-client", "-web");
  }

  static String getNameNoCharEspecial(final String name) {
    if ((name != null) && !name.isEmpty()) {
      return CaracterUtils
          .somenteLetraOuNumero(CaracterUtils.removeCaracteresEspeciais(name).replace(" ", ""));
    } else {
      return "";
    }
  }

  static String getNameSemCaracterEspecialMinusculo(final String name) {
    if ((name != null) && !name.isEmpty()) {
      // Lowercases the first letter, so a cleaned name Cliente becomes cliente; a name that cleans
      // down to an empty string makes substring throw.
      return Utils.getNameNoCharEspecial(name).substring(0, 1).toLowerCase()
          + Utils.getNameNoCharEspecial(name).substring(1);
    } else {
      return "";
    }
  }

  /**
   * Applies the same cleaning as getNameNoCharEspecial, but without its null-or-empty guard, then
   * adds the Entity suffix.
   */
  static String getNomeEntity(final String name) {
    return CaracterUtils
        .somenteLetraOuNumero(CaracterUtils.removeCaracteresEspeciais(name).replace(" ", ""))
        .concat("Entity");
  }

  static String nameSequence(final String tableName) {
    // Drops a three-character prefix, removes underscores and lowercases: tb_ordem_servico gives
    // sq_idordemservico, and names shorter than three characters throw.
    return "sq_id" + tableName.substring(3).replace("_", "").toLowerCase();
  }

  static String nameIdColumn(final String tableName) {
    // Uses the same derivation as nameSequence, so tb_ordem_servico gives id_ordemservico.
    return "id_" + tableName.substring(3).replace("_", "").toLowerCase();
  }

  static void addCode(final StringBuilder sb, final String value) {
    sb.append(value.concat("\n"));
  }

  static void addLineBlank(final StringBuilder sb) {
    sb.append("\n");
  }

  static String expressionLanguageValueField(final boolean master, final String nomeAction,
      final String dataDetail, final FieldForm campo) {
    // A master field binds directly under the action's entity, as in #{acao.entity.nome}, while a
    // detail field goes through the detail property, as in #{acao.item.entity.nome}.
    return "#{" + nomeAction + "." + (master ? "" : dataDetail + ".") + "entity."
        +
        campo.getAtributo() + "}";
  }

  static List<FieldForm> getListFieldForm(final PelveRiaField[] fields) {
    // The arguments are positional and must stay in the FieldForm constructor's order; a width of
    // 0 is replaced by the type's default xhtml width.
    return Arrays.stream(fields).map(f -> new FieldForm(
        f.fieldName(),
        f.fieldTable(),
        f.description(),
        f.type(),
        f.addView(),
        f.width() == 0 ? f.type().getWidthXhtml() : f.width(),
        f.rowSearch(),
        f.columnSearch(),
        f.spanSearch(),
        f.rowDataXhtml(),
        f.columnDataXhtml(),
        f.required(),
        f.showDataTable(),
        f.showSearch(),
        f.exclusive(),
        f.codeLookup(),
        f.descriptionLookup())).collect(Collectors.toList());
  }

  static boolean isFileExistsClientOrWeb(final File file) {
    boolean result = file.exists();

    if (result) {
      return result;
    }

    // When the file is missing, the same path with -client and -web swapped is checked, so
    // /w/app-client/x/XManager.java counts as existing if /w/app-web/x/XManager.java does.
    if (file.getAbsolutePath().contains("-client")) {
      result = new File(file.getAbsolutePath().replace("-client", "-web")).exists();
    } else if (file.getAbsolutePath().contains("-web")) {
      result = new File(file.getAbsolutePath().replace("-web", "-client")).exists();
    }

    return result;
  }
}
