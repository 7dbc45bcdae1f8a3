/*
 * Static helpers for the annotation processors. They send diagnostics through the shared
 * processingEnvironment's Messager. They turn a package-info source path into package names and
 * into folders for generated sources, tests, bundles and pages. They build names and
 * expression-language text for generated code, map field annotations to FieldForm lists, and check
 * annotated elements: tenant filters, scoped beans needing Serializable, search and column
 * annotations, and ISecretData. Overloads without a ProcessingEnvironment parameter read the
 * static field, so a processor must assign it before calling them. Every path helper starts from
 * getPathSource, and getPackage reduces that path to a dotted name. Problems found by the checks
 * are reported as ERROR diagnostics on the element.
 */
package br.com.pelveria.apt.util;

import br.com.pelveria.apt.FieldForm;
import br.com.pelveria.annotation.PelveRiaGenerateField;
import com.arch.annotation.ArchApplicationScoped;
import com.arch.annotation.ArchRequestScoped;
import com.arch.annotation.ArchSearchField;
import com.arch.annotation.ArchSearchFieldCheckbox;
import com.arch.annotation.ArchSearchFieldCombobox;
import com.arch.annotation.ArchSearchFieldComboboxCommandJpa;
import com.arch.annotation.ArchSessionScoped;
import com.arch.annotation.ArchViewScoped;
import com.arch.annotation.PelveRiaField;
import com.arch.crud.entity.IBaseEntity;
import br.com.pelveria.core.crud.entity.IBaseMultiTenantEntity;
import br.com.pelveria.core.crud.entity.ICrudMultiTenantEntity;
import br.com.pelveria.core.annotation.PelveRiaColumnDataTable;
import br.com.pelveria.core.annotation.PelveRiaColumnsDataTable;
import br.com.pelveria.core.annotation.PelveRiaSearchField;
import br.com.pelveria.core.annotation.PelveRiaSearchFieldCheckbox;
import br.com.pelveria.core.annotation.PelveRiaSearchFieldCombobox;
import br.com.pelveria.core.annotation.PelveRiaSearchFieldComboboxCommandJpa;
import br.com.pelveria.core.annotation.PelveRiaSearchFieldLookup;
import br.com.pelveria.core.annotation.PelveRiaSearchTab;
import br.com.pelveria.core.crud.entity.ISecretData;
import br.com.pelveria.core.type.FieldType;
import com.arch.util.CaracterUtils;
import com.arch.util.ReflectionUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.processing.Completion;
import javax.annotation.processing.Completions;
import javax.annotation.processing.ProcessingEnvironment;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.RequestScoped;
import javax.enterprise.context.SessionScoped;
import javax.faces.view.ViewScoped;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.type.WildcardType;
import javax.tools.Diagnostic;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Filters;

/**
 * Static helpers shared by the annotation processors; processingEnvironment must be assigned
 * before any message call.
 */
public final class ProcessorUtils {

    /**
     * Text pieces for writing generated Java source. The ones placed before a name end with a
     * space, so a caller can append the name directly.
     */
    public static final String DEPRECATED = "@Deprecated";
    public static final String ENTITY = "Entity";
    public static final String PUBLIC_CLASS = "public class ";
    public static final String PUBLIC_FINAL_CLASS = "public final class ";
    public static final String PUBLIC_INTERFACE = "public interface ";
    public static final String ARCH_GERANDO_CLASSE = "ARCH: Gerando classe ";
    public static final String PACKAGE = "package ";

    /**
     * validFilterTenant reports this as an ERROR on an attribute whose type is tenant-bound but
     * which has no filter with "tenant" in its name.
     */
    public static final String MESSAGE_ATRIBUTE_NO_FILTER_TENANT =
            "PELVERIA ERROR: Atributo de relacionamento com outra entidade sem anotação de filtro de tenant @Filter(name = Constant.TENANT)";

    /**
     * Type-name suffixes like these are what isExists puts in place of "Entity" in a qualified
     * class name.
     */
    public static final String FACHADA = "Fachada";
    public static final String MANAGER = "Manager";

    /**
     * The Arch search validators that take a ProcessingEnvironment look for this text in an
     * annotation's toString to detect an unset clazzEntity.
     */
    public static final String CLAZZ_ENTITY_EQUAL_VOID = "clazzEntity=void";
    public static final String FACADE = "Facade";
    /**
     * Mutable static state; the message methods read it on every call.
     */
    public static ProcessingEnvironment processingEnvironment;

    /**
     * The class holds only static members, and this private constructor stops it being
     * instantiated.
     */
    private ProcessorUtils() {
        //não faz nada
    }

    /**
     * MANDATORY_WARNING reports without failing the build; use the Kind overload to raise an
     * error.
     */
    public static void message(String message) {
        // This throws NullPointerException if processingEnvironment was never assigned, and so
        // does every other helper that reads the static field.
        processingEnvironment.getMessager().
                printMessage(Diagnostic.Kind.MANDATORY_WARNING, message);
    }

    /**
     * Delegates to message(String), so the kind is MANDATORY_WARNING.
     */
    public static void messageMandatoryWarning(String message) {
        message(message);
    }

    /**
     * NOTE kind with no element attached, so the compiler shows no source position for it.
     */
    public static void messageNote(String message) {
        processingEnvironment.getMessager().printMessage(Diagnostic.Kind.NOTE, message);
    }

    /**
     * Attaching the element lets the compiler point the note at that declaration's source
     * position.
     */
    public static void messageNote(String message, Element element) {
        processingEnvironment.getMessager().printMessage(Diagnostic.Kind.NOTE, message, element);
    }

    /**
     * ERROR kind. Once any error is printed through the Messager, the compilation is marked as
     * failed.
     */
    public static void messageError(String message) {
        processingEnvironment.getMessager().printMessage(Diagnostic.Kind.ERROR, message);
    }

    /**
     * Element-positioned error. Every messageError call in this class uses this overload.
     */
    public static void messageError(String message, Element element) {
        processingEnvironment.getMessager().printMessage(Diagnostic.Kind.ERROR, message, element);
    }

    /**
     * WARNING reported at the element. Unlike ERROR, it lets compilation succeed.
     */
    public static void messageWarning(String message, Element element) {
        processingEnvironment.getMessager().printMessage(Diagnostic.Kind.WARNING, message, element);
    }

    /**
     * Example: PelveRiaSearchField.class with the element for class com.a.Pessoa prints the note
     * "Analyzing: PelveRiaSearchField ==> com.a.Pessoa" at that element.
     */
    public static void messageAnalyzing(Class<?> clazz, Element element) {
        messageNote("Analyzing: " + clazz.getSimpleName() + " ==> " + element, element);
    }

    /**
     * Element-positioned form of message(String), also MANDATORY_WARNING. The element comes first
     * and the text second, the reverse of messageNote and messageError.
     */
    public static void message(Element element, String message) {
        processingEnvironment.getMessager().
                printMessage(Diagnostic.Kind.MANDATORY_WARNING, message, element);
    }

    /**
     * The caller chooses the kind; passing Diagnostic.Kind.ERROR here fails the build just as
     * messageError does.
     */
    public static void message(Diagnostic.Kind kind, Element element, String message) {
        processingEnvironment.getMessager().
                printMessage(kind, message, element);
    }

    /**
     * Example: "/p/src/main/java/com/a/cad/" becomes "main/java/com/a/cad/" after the 5-character
     * "/src/" (or "\src\") marker, then "com.a.cad." with separators as dots, then "com.a.cad".
     * With no marker, or a marker at index 0, the path is kept and only the trailing dots are
     * dropped. A blank sub package leaves two ("/p/src/main/java/com/a//"), both dropped.
     */
    public static String getPackage(Element element, String nameSubPackage) {
        // Converte o caminho a partir de /src/ em nome de pacote separado por pontos
        String retorno = getPathSource(element, nameSubPackage);

        // The forward-slash marker is tried first, and the backslash form covers Windows-style
        // paths.
        int posicao = retorno.indexOf("/src/");
        if (posicao < 0) {
            posicao = retorno.indexOf("\\src\\");
        }
        if (posicao > 0) {
            posicao = posicao + 5;
            retorno = retorno.substring(posicao);
            // Both separator kinds become dots, so a path mixing them still gives a dotted name.
            retorno = retorno.replace("\\", ".").replace("/", ".");
            // replace removes every "main.java." in the text, not only the leading one.
            if (retorno.startsWith("main.java.")) {
                retorno = retorno.replace("main.java.", "");
            }
        }
        while (retorno.endsWith(".")) {
            retorno = retorno.substring(0, retorno.length() - 1);
        }

        return retorno;
    }

    /**
     * Reads the fields "package_info" and "sourcefile" by reflection, so the element's runtime
     * class must have them. The file object's text is expected as "SimpleFileObject[path]" or
     * "RegularFileObject[path]"; any other prefix goes to the second branch and is kept. Every "]"
     * is removed. Example: "RegularFileObject[/p/src/main/java/com/a/package-info.java]" with
     * "cad" gives "/p/src/main/java/com/a/cad/".
     */
    public static String getPathSource(Element element, String nameSubPackage) {
        // Two reflective reads follow the element's own fields: package_info on the element, then
        // sourcefile on that object. The file object's toString gives the text parsed below.
        Object packageInfo = ReflectionUtils
                .getValueByField(element, ReflectionUtils.getField(element.getClass(), "package_info"));
        Object sourceFile = ReflectionUtils
                .getValueByField(packageInfo, ReflectionUtils.getField(packageInfo.getClass(), "sourcefile"));
        String result = sourceFile.toString();
        // Only the wrapper prefix differs between the branches. Each branch strips "]" and
        // "package-info.java" and then appends the sub package and a slash, so the result always
        // ends in "/".
        if (result.startsWith("SimpleFileObject")) {
            return result.replace("SimpleFileObject[", "")
                    .replace("]", "")
                    .replace("package-info.java", "")
                    .concat(nameSubPackage)
                    .concat("/");
        } else {
            return result.replace("RegularFileObject[", "")
                    .replace("]", "")
                    .replace("package-info.java", "")
                    .concat(nameSubPackage)
                    .concat("/");
        }
    }

    /**
     * Only forward-slash paths are changed; every "/src/main/" is replaced.
     */
    public static String getPathTest(Element element, String nameSubPackage) {
        // Example: "/p/src/main/java/com/a/cad/" gives "/p/src/test/java/com/a/cad/".
        return getPathSource(element, nameSubPackage).replace("/src/main/", "/src/test/");
    }

    /**
     * The path is cut at the first "java/", so it must contain one or substring throws. Example:
     * "/p/src/main/java/com/a/cad/" gives "/p/src/main/resources/bundle/".
     */
    public static String getPathBundle(Element element, String nameSubPackage) {
        // getPathSource runs twice here, so both reflective reads happen twice. Both calls give
        // the same text, so the index found in one is valid for the string cut from the other.
        return getPathSource(element, nameSubPackage)
                .substring(0, getPathSource(element, nameSubPackage).indexOf("java/"))
                .concat("resources/bundle/");
    }

    /**
     * Every "-client" in the path becomes "-web", so pages of a client module are written under
     * the web module.
     */
    public static String getPathPage(Element element, String nameSubPackage) {
        // Example: "/p/app-client/src/main/java/com/a/cad/" with "cad" becomes
        // "/p/app-client/src/main/webapp/paginas/cad/" and then
        // "/p/app-web/src/main/webapp/paginas/cad/". The sub package names the page folder.
        return getPathSource(element, nameSubPackage)
                .substring(0, getPathSource(element, nameSubPackage).indexOf("java/"))
                .concat("webapp/paginas/")
                .concat(nameSubPackage)
                .concat("/")
                .replace("-client", "-web");
    }

    /**
     * The name passes through CaracterUtils.removeCaracteresEspeciais, has every space removed,
     * then passes through CaracterUtils.somenteLetraOuNumero. A null or empty name returns ""
     * without calling either helper.
     */
    public static String getNameNoCharEspecial(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }

        return CaracterUtils.somenteLetraOuNumero(CaracterUtils.removeCaracteresEspeciais(name).replace(" ", ""));
    }

    /**
     * substring(0, 1) needs the cleaned name to be non-empty.
     */
    public static String getNameSemCaracterEspecialMinusculo(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }

        // The name is cleaned twice, once for the first character and once for the rest. Only the
        // first character is lowered, and the rest keeps whatever case the cleaning returns.
        return getNameNoCharEspecial(name).substring(0, 1).toLowerCase() + getNameNoCharEspecial(name).substring(1);
    }

    /**
     * Same result and the same empty-name rule as getNameSemCaracterEspecialMinusculo.
     */
    public static String getNameWithoutCharEspecialStartLowerCase(String name) {
        return getNameSemCaracterEspecialMinusculo(name);
    }

    /**
     * The test is on the cleaned result, so a name that cleans to nothing gives "" here. A null
     * name reaches getNameNoCharEspecial, which returns "".
     */
    public static String getNameWithoutCharEspecialCapitalize(String name) {
        String result = getNameNoCharEspecial(name);
        return result.isEmpty() ? result : result.substring(0, 1).toUpperCase() + result.substring(1);
    }

    /**
     * Unlike the helpers above, there is no null or empty guard here.
     */
    public static String getNomeEntity(String name) {
        // Appends ENTITY after the same cleaning as getNameNoCharEspecial, giving the simple class
        // name that isExistsEntity looks up.
        return CaracterUtils.somenteLetraOuNumero(CaracterUtils.removeCaracteresEspeciais(name)
                .replace(" ", "")).concat(ENTITY);
    }

    /**
     * The first three characters are dropped whatever they are, so the name needs at least three.
     * Example: "tb_pessoa_fisica" gives "sq_idpessoafisica".
     */
    public static String nameSequence(String tableName) {
        return "sq_id" + tableName.substring(3).replace("_", "").toLowerCase();
    }

    /**
     * Same rule as nameSequence. Example: "tb_pessoa_fisica" gives "id_pessoafisica".
     */
    public static String nameIdColumn(String tableName) {
        return "id_" + tableName.substring(3).replace("_", "").toLowerCase();
    }

    /**
     * Same rule as nameSequence. Example: "tb_pessoa_fisica" gives "pk_pessoafisica".
     */
    public static String namePrimaryKey(String tableName) {
        return "pk_" + tableName.substring(3).replace("_", "").toLowerCase();
    }

    /**
     * The entity must come from a previous compilation, in the package of the sub-package.
     */
    public static boolean isExistsEntity(Element element, String name, String nameSubPackage) {
        // Joins the package from getPackage with the name from getNomeEntity. getTypeElement
        // returns null when the compiler knows no such type, which gives false.
        return processingEnvironment.getElementUtils()
                .getTypeElement(getPackage(element, nameSubPackage) + "." + getNomeEntity(name)) != null;
    }

    public static void addCode(StringBuilder sb, String value) {
        // Each call ends the fragment with a newline, so each value becomes one line of the
        // generated text.
        sb.append(value.concat("\n"));
    }

    public static void addLineBlank(StringBuilder sb) {
        sb.append("\n");
    }

    /**
     * Example: action "acao", field "nome": master gives "#{acao.entity.nome}", and detail "itens"
     * gives "#{acao.itens.entity.nome}".
     */
    public static String expressionLanguageValueField(boolean master, String nomeAction, String dataDetail, FieldForm campo) {
        return "#{" + nomeAction + "." + (master ? "" : dataDetail + ".") + "entity." + campo.getAtributo() + "}";
    }

    /**
     * Builds one FieldForm per PelveRiaField, in array order. A width of 0 counts as unset and
     * takes the field type's getWidthXhtml; any other width is kept. Example: width 0 with a type
     * whose getWidthXhtml is 40 gives 40, and width 25 gives 25.
     */
    public static List<FieldForm> getListFieldForm(PelveRiaField[] fields) {
        return Arrays.stream(fields).map(f ->
                new FieldForm(
                        f.fieldName(),
                        f.fieldTable(),
                        f.description(),
                        f.type(),
                        f.addView(),
                        (f.width() == 0 ? f.type().getWidthXhtml() : f.width()),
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
						f.descriptionLookup())
        ).collect(Collectors.toList());
    }

    /**
     * A file counts as present if it exists in the sibling module, trying "-client" first and
     * replacing every occurrence.
     */
    public static boolean isFileExistsClientOrWeb(File file) {
        boolean result = file.exists();

        if (result) {
            return result;
        }

        // Only the first marker that matches is swapped, so a path containing "-client" is never
        // tried with "-ws". Example: a missing "/p/app-client/x.xhtml" is then looked up as
        // "/p/app-web/x.xhtml".
        if (file.getAbsolutePath().contains("-client")) {
            result = new File(file.getAbsolutePath().replace("-client", "-web")).exists();
        } else if (file.getAbsolutePath().contains("-web")) {
            result = new File(file.getAbsolutePath().replace("-web", "-client")).exists();
        }

        return result;
    }

    /**
     * As isFileExistsClientOrWeb, with the "-ws" module as a third sibling.
     */
    public static boolean isFileExistsClientOrWebOrWs(File file) {
        // The first marker found, in the order client, web, ws, decides the swap. Every module is
        // tried, including the path itself when other equals module, and the method returns false
        // at once if none exists, so later markers are not tried. A path with no marker falls back
        // to a plain exists check.
        String path = file.getAbsolutePath();
        for (String module : new String[]{"-client", "-web", "-ws"}) {
            if (path.contains(module)) {
                for (String other : new String[]{"-client", "-web", "-ws"}) {
                    if (new File(path.replace(module, other)).exists()) {
                        return true;
                    }
                }
                return false;
            }
        }
        return file.exists();
    }

    /**
     * Same check, using the shared static environment.
     */
    public static void validFilterTenant(Element element) {
        validFilterTenant(processingEnvironment, element);
    }

    public static void validFilterTenant(ProcessingEnvironment processingEnv, Element element) {
        // Method elements are skipped; every other kind of element goes through the type test
        // below.
        if (element.getKind() == ElementKind.METHOD) {
            return;
        }

        // Both tenant interfaces must be visible to the compiler. getTypeElement returns null
        // otherwise, and calling asType on that null throws.
        TypeMirror baseMultiTenant = processingEnv.getElementUtils().getTypeElement(IBaseMultiTenantEntity.class.getName()).asType();
        TypeMirror crudMultiTenant = processingEnv.getElementUtils().getTypeElement(ICrudMultiTenantEntity.class.getName()).asType();

        // Example: "java.util.List<com.a.PessoaEntity>" checks "com.a.PessoaEntity". Every type
        // argument is checked, a wildcard by its upper bound, so a map's key and value both count.
        if (element.asType().toString().contains("<")) {
            // An unbounded "?" and a "? super X" have no extends bound. The t != null test treats
            // them as not tenant-bound.
            if (((DeclaredType) element.asType()).getTypeArguments().stream()
                    .map(t -> t.getKind() == TypeKind.WILDCARD ? ((WildcardType) t).getExtendsBound() : t)
                    .noneMatch(t -> t != null && (processingEnv.getTypeUtils().isSubtype(t, baseMultiTenant) ||
                            processingEnv.getTypeUtils().isSubtype(t, crudMultiTenant)))) {
                // No type argument is tenant-bound, so the attribute needs no filter.
                return;
            }
        } else if (!processingEnv.getTypeUtils().isSubtype(element.asType(), baseMultiTenant) &&
                !processingEnv.getTypeUtils().isSubtype(element.asType(), crudMultiTenant)) {
            // A plain type implementing neither tenant interface needs no filter.
            return;
        }

        // When @Filters is present, a lone @Filter is not consulted. The name match is a
        // case-sensitive substring.
        Filters anotacaoFilters = element.getAnnotation(Filters.class);
        if (anotacaoFilters == null) {
            Filter anotacaoFilter = element.getAnnotation(Filter.class);
            // Example: a filter named "tenantFilter" passes. A missing @Filter, or one named
            // "Tenant", gets the error.
            if (anotacaoFilter == null || !anotacaoFilter.name().contains("tenant")) {
                processingEnv.getMessager().
                        printMessage(Diagnostic.Kind.ERROR, MESSAGE_ATRIBUTE_NO_FILTER_TENANT, element);
            }

        } else {
            // One filter in the group whose name contains "tenant" is enough to pass.
            if (Arrays.stream(anotacaoFilters.value()).noneMatch(filter -> filter.name().contains("tenant"))) {
                processingEnv.getMessager().
                        printMessage(Diagnostic.Kind.ERROR, MESSAGE_ATRIBUTE_NO_FILTER_TENANT, element);
            }
        }
    }

    /**
     * A single completion holding the filter annotation text, for tools that ask a processor for
     * completions. Each call builds a new collection.
     */
    public static Iterable<Completion> getCompletionsFilterTenantLogicExclusion() {
        Collection<Completion> colecaoRetorno = new ArrayList<>();
        colecaoRetorno.add(Completions.of("@Filter(name = Constant.TENANT)"));
        return colecaoRetorno;
    }

    /**
     * For callers that already selected the element by its scope annotation.
     */
    public static void validCdiNoSerializable(Element element) {
        validSerializable(processingEnvironment, element);
    }

    /**
     * Only classes carrying a CDI or Arch scope annotation must be Serializable; isAssignable also
     * accepts them through superclasses.
     */
    public static void validCdiNoSerializable(ProcessingEnvironment processingEnv, Element element) {
        // The method returns early only when neither the Arch nor the CDI scope test finds
        // anything. Any one of the eight scope annotations leads on to the Serializable check.
        if (isNotAnnotationArchScoped(element) && isNotAnnotationCdiScoped(element)) {
            return;
        }

        validSerializable(processingEnv, element);
    }

    private static void validSerializable(ProcessingEnvironment processingEnv, Element element) {
        // Only a CLASS must be Serializable; interfaces, enums and other kinds are skipped. This
        // also makes the TypeElement cast below hold.
        if (!ElementKind.CLASS.equals(element.getKind())) {
            return;
        }

        TypeMirror serializableType = processingEnv.getElementUtils().getTypeElement(Serializable.class.getName()).asType();

        if (processingEnv.getTypeUtils().isAssignable(element.asType(), serializableType)) {
            return;
        }

        // The qualified name goes into the message text as well as the element position, so the
        // class is named even where positions are not shown.
        TypeElement classElement = (TypeElement) element;
        processingEnv.getMessager().
                printMessage(Diagnostic.Kind.ERROR,
                        "PELVERIA ERROR: Classe CDI com escopo sem implementação do Serializable encontrado na classe "
                                + classElement.getQualifiedName().toString(),
                        element);
    }

    public static void validManagerStateless(ProcessingEnvironment processingEnv, Element element) {
    }

    public static void validManagerStateless(Element element) {
        validManagerStateless(processingEnvironment, element);
    }

    /**
     * The three checks are independent, so one element can get several errors.
     */
    public static void validSearchField(ProcessingEnvironment processingEnv, Element element, ArchSearchField anotacao) {
        // A hidden search field may have type ENTIDADE; only visible ones are rejected.
        if (!anotacao.hide() && FieldType.ENTIDADE.equals(anotacao.type())) {
            processingEnv.getMessager().
                    printMessage(Diagnostic.Kind.ERROR, "PELVERIA ERROR: @ArchSearchField com atributo type = FieldType.ENTIDADE não permitido. Use a anotação @ArchSearchFieldLookup", element);
        }
        // A missing clazzEntity is detected by the annotation's toString text containing
        // "clazzEntity=void".
        if (ElementKind.PACKAGE.equals(element.getKind()) && anotacao.toString().contains(CLAZZ_ENTITY_EQUAL_VOID)) {
            processingEnv.getMessager().
                    printMessage(Diagnostic.Kind.ERROR, "PELVERIA ERROR: @ArchSearchField clazzEntity não informado na declaração de classe/pacote", element);
        }
        // On a field, attribute and whereJpa may both be empty. On a class-like kind or a package,
        // one of them must be set unless the field is hidden.
        if ((element.getKind().isClass() || ElementKind.PACKAGE.equals(element.getKind())) && anotacao.attribute().isEmpty() && anotacao.whereJpa().isEmpty() && !anotacao.hide()) {
            processingEnv.getMessager().
                    printMessage(Diagnostic.Kind.ERROR, "PELVERIA ERROR: @ArchSearchField attribute or whereJpa não informado na declaração de classe/pacote", element);
        }
    }

    /**
     * Same rules as validSearchField without the type check. At class or package level only
     * attribute is tested, so whereJpa alone does not satisfy it for a combobox.
     */
    public static void validSearchFieldCombobox(ProcessingEnvironment processingEnv, Element element, ArchSearchFieldCombobox anotacao) {
        if (ElementKind.PACKAGE.equals(element.getKind()) && anotacao.toString().contains(CLAZZ_ENTITY_EQUAL_VOID)) {
            processingEnv.getMessager().
                    printMessage(Diagnostic.Kind.ERROR, "PELVERIA ERROR: @ArchSearchFieldCombobox clazzEntity não informado na declaração de classe/pacote", element);
        }
        if ((element.getKind().isClass() || ElementKind.PACKAGE.equals(element.getKind())) && anotacao.attribute().isEmpty() && !anotacao.hide()) {
            processingEnv.getMessager().
                    printMessage(Diagnostic.Kind.ERROR, "PELVERIA ERROR: @ArchSearchFieldCombobox attribute or whereJpa não informado na declaração de classe/pacote", element);
        }
    }

    /**
     * Only the package-level clazzEntity rule applies to this annotation; no attribute is
     * required.
     */
    public static void validSearchFieldComboboxCommandJpa(ProcessingEnvironment processingEnv, Element element, ArchSearchFieldComboboxCommandJpa anotacao) {
        if (ElementKind.PACKAGE.equals(element.getKind()) && anotacao.toString().contains(CLAZZ_ENTITY_EQUAL_VOID)) {
            processingEnv.getMessager().
                    printMessage(Diagnostic.Kind.ERROR, "PELVERIA ERROR: @ArchSearchFieldComboboxCommandJpa clazzEntity não informado na declaração de classe/pacote", element);
        }
    }

    /**
     * Same two rules as validSearchField, without the type check.
     */
    public static void validSearchFieldCheckbox(ProcessingEnvironment processingEnv, Element element, ArchSearchFieldCheckbox anotacao) {
        if (ElementKind.PACKAGE.equals(element.getKind()) && anotacao.toString().contains(CLAZZ_ENTITY_EQUAL_VOID)) {
            processingEnv.getMessager().
                    printMessage(Diagnostic.Kind.ERROR, "PELVERIA ERROR: @ArchSearchFieldCheckbox clazzEntity não informado na declaração de classe/pacote", element);
        }
        if ((element.getKind().isClass() || ElementKind.PACKAGE.equals(element.getKind())) && anotacao.attribute()
                .isEmpty() && anotacao.whereJpa().isEmpty() && !anotacao.hide()) {
            processingEnv.getMessager().
                    printMessage(Diagnostic.Kind.ERROR, "PELVERIA ERROR: @ArchSearchFieldCheckbox attribute or whereJpa não informado na declaração de classe/pacote", element);
        }
    }

    /**
     * Walks up the superclass chain and stops at java.lang.Object.
     */
    public static boolean existsField(ProcessingEnvironment processingEnv, TypeElement classeElement, String field) {
        for (Element enclosed : classeElement.getEnclosedElements()) {
            if (enclosed.getKind() != ElementKind.FIELD) {
                continue;
            }

            // contentEquals compares the Name with the string directly.
            if (enclosed.getSimpleName().contentEquals(field)) {
                return true;
            }
        }

        if (Object.class.getName().equals(classeElement.toString())) {
            return false;
        }

        // An interface has no superclass (kind NONE); a generic superclass is resolved by its type.
        if (classeElement.getSuperclass().getKind() == TypeKind.DECLARED) {
            return existsField(processingEnv,
                    (TypeElement) processingEnv.getTypeUtils().asElement(classeElement.getSuperclass()), field);
        }

        // Reached for interfaces and other types whose superclass kind is NONE, after their own
        // fields were checked.
        return false;
    }

    /**
     * Resolves superclasses through the shared static environment.
     */
    public static boolean existsField(TypeElement classeElement, String field) {
        return existsField(processingEnvironment, classeElement, field);
    }

    /**
     * Only fields declared directly in this class are checked. The type name must equal a Class
     * name exactly, so "java.util.List<X>" never matches List.class.
     */
    public static boolean existsFieldType(TypeElement classeElement, String field, List<Class<?>> classList) {
        boolean existe;
        for (Element enclosed : classeElement.getEnclosedElements()) {
            if (enclosed.getKind() != ElementKind.FIELD) {
                continue;
            }

            // Example: a field "id" of type java.lang.Long matches a list holding Long.class. A
            // field of primitive type long matches only if long.class is in the list, since its
            // getName is "long".
            existe = enclosed.getSimpleName().contentEquals(field) && classList.stream().anyMatch(c -> c.getName().equals(enclosed.asType().toString()));

            if (existe) {
                return true;
            }
        }

        return false;
    }

    /**
     * Superclasses are not searched, and a missing field raises a checked Exception.
     */
    public static String classTypeField(TypeElement classeElement, String field) throws Exception {
        for (Element enclosed : classeElement.getEnclosedElements()) {
            if (enclosed.getKind() != ElementKind.FIELD) {
                continue;
            }

            if (enclosed.getSimpleName().contentEquals(field)) {
                // Returns the declared type text with its type arguments, for example
                // "java.util.List<com.a.PessoaEntity>" for a generic field.
                return enclosed.asType().toString();
            }
        }

        throw new Exception("Field " + field + " not found in " + classeElement.getQualifiedName());
    }

    public static boolean isBaseEntity(ProcessingEnvironment processingEnv, Element element) {
        // IBaseEntity is looked up by its class name, so it must be visible to the compiler. The
        // result is true for any type that has it among its supertypes.
        TypeMirror baseEntity = processingEnv.getElementUtils().getTypeElement(IBaseEntity.class.getName()).asType();

        return processingEnv.getTypeUtils().isAssignable(element.asType(), baseEntity);
    }

    /**
     * Example: "com.a.entity" prints "import com.a.fachada.*;". Every "entity" in the name is
     * replaced.
     */
    public static void ajustPackageOldVersion(String namePackage, PrintWriter pw) {
        if (namePackage.endsWith(".entity")) {
            // The text ends with "\n" and println adds another line end, so a blank line follows
            // the import.
            pw.println("import " + namePackage.replace("entity", "fachada.*") + ";\n");
        }
    }

    /**
     * The element must be a top-level class, or the casts throw. Example: "com.a.PessoaEntity"
     * with "Manager" looks up "com.a.PessoaManager". Every "Entity" is replaced, and a null lookup
     * means the type does not exist.
     */
    public static boolean isExists(ProcessingEnvironment processingEnv, Element element, String name) {
        PackageElement pacoteElement = (PackageElement) element.getEnclosingElement();
        TypeElement classeElement = (TypeElement) element;
        return processingEnv.getElementUtils().getTypeElement(classeElement.getQualifiedName().toString().replace("Entity", name)) != null;
    }

    /**
     * Maps each PelveRiaGenerateField, in order, to the FieldForm of br.com.pelveria.apt.form,
     * which is a different type from the FieldForm imported above. Unlike the PelveRiaField
     * overload, no width default is applied.
     */
    public static List<br.com.pelveria.apt.form.FieldForm> getListFieldForm(PelveRiaGenerateField[] fields) {
        return Arrays.stream(fields).map(f ->
                new br.com.pelveria.apt.form.FieldForm(
                        f.fieldName(),
                        f.fieldTable(),
                        f.description(),
                        f.type(),
                        f.search(),
                        f.xhtml(),
                        f.required(),
                        f.exclusive(),
                        f.codeLookup(),
                        f.descriptionLookup())
        ).collect(Collectors.toList());
    }

    /**
     * At least one field of the master needs a search entry; otherwise an error names the master
     * and nothing is generated for it.
     */
    public static boolean validExistsFieldSearch(Element element, PelveRiaGenerateField[] fields, String name) {
        return validExistsFieldSearch(element, Arrays.stream(fields).anyMatch(f -> f.search().length > 0), name);
    }

    /**
     * Delegates to the array overload, so the error is printed through the static
     * processingEnvironment.
     */
    public static boolean validExistsFieldSearch(ProcessingEnvironment processingEnv, Element element, PelveRiaGenerateField[] fields, String name) {
        return validExistsFieldSearch(element, fields, name);
    }

    /**
     * Same rule for PelveRiaGenerateCrud.Field: a field counts when its search array is non-empty.
     */
    public static boolean validExistsFieldSearch(Element element, br.com.pelveria.core.annotation.PelveRiaGenerateCrud.Field[] fields, String name) {
        return validExistsFieldSearch(element, Arrays.stream(fields).anyMatch(f -> f.search().length > 0), name);
    }

    /**
     * The error is placed at the element, and the value returned is exactly the flag passed in.
     */
    private static boolean validExistsFieldSearch(Element element, boolean existsSearch, String name) {
        if (!existsSearch) {
            messageError("PELVERIA ERROR: Nenhum atributo com pesquisa (search) definido no master " + name, element);
        }
        return existsSearch;
    }

    /**
     * Same mapping as the PelveRiaGenerateField overload, for the nested Field annotation of
     * PelveRiaGenerateCrud.
     */
    public static List<br.com.pelveria.apt.form.FieldForm> getListFieldForm(br.com.pelveria.core.annotation.PelveRiaGenerateCrud.Field[] fields) {
        return Arrays.stream(fields).map(f ->
                new br.com.pelveria.apt.form.FieldForm(
                        f.fieldName(),
                        f.fieldTable(),
                        f.description(),
                        f.type(),
                        f.search(),
                        f.xhtml(),
                        f.required(),
                        f.exclusive(),
                        f.codeLookup(),
                        f.descriptionLookup())
        ).collect(Collectors.toList());
    }

    /**
     * The core search checks. The tab is null for a field declared outside any tab; otherwise the
     * class entity is read from the tab, where generated code puts it.
     */
    public static void validSearchField(Element element, PelveRiaSearchTab searchTab, PelveRiaSearchField anotacao) {
        // Same three checks as the Arch validSearchField, with field in place of attribute and
        // ENTITY in place of ENTIDADE. An unset classEntity is found by isClassEntityVoid instead
        // of the clazzEntity text.
        if (!anotacao.hide() && FieldType.ENTITY.equals(anotacao.type())) {
            messageError("PELVERIA ERROR: @PelveRiaSearchField com atributo type = FieldType.ENTITY não permitido. Use a anotação @PelveRiaSearchFieldLookup", element);
        }
        if (ElementKind.PACKAGE.equals(element.getKind()) && isClassEntityVoid(searchTab, anotacao)) {
            messageError("PELVERIA ERROR: @PelveRiaSearchField classEntity não informado na declaração de classe/pacote", element);
        }
        if ((element.getKind().isClass() || ElementKind.PACKAGE.equals(element.getKind())) && anotacao.field().isEmpty() && anotacao.whereJpa().isEmpty() && !anotacao.hide()) {
            messageError("PELVERIA ERROR: @PelveRiaSearchField field or whereJpa não informado na declaração de classe/pacote", element);
        }
    }

    /**
     * The field or whereJpa rule applies only at class or package level; a checkbox on a field is
     * exempt.
     */
    public static void validSearchFieldCheckbox(Element element, PelveRiaSearchTab searchTab, PelveRiaSearchFieldCheckbox anotacao) {
        if (ElementKind.PACKAGE.equals(element.getKind()) && isClassEntityVoid(searchTab, anotacao)) {
            messageError("PELVERIA ERROR: @PelveRiaSearchFieldCheckbox classEntity não informado na declaração de classe/pacote", element);
        }
        if ((element.getKind().isClass() || ElementKind.PACKAGE.equals(element.getKind())) && anotacao.field().isEmpty() && anotacao.whereJpa().isEmpty() && !anotacao.hide()) {
            messageError("PELVERIA ERROR: @PelveRiaSearchFieldCheckbox field or whereJpa não informado na declaração de classe/pacote", element);
        }
    }

    /**
     * At class or package level only field is tested, so whereJpa does not satisfy this rule for a
     * combobox.
     */
    public static void validSearchFieldCombobox(Element element, PelveRiaSearchTab searchTab, PelveRiaSearchFieldCombobox anotacao) {
        if (ElementKind.PACKAGE.equals(element.getKind()) && isClassEntityVoid(searchTab, anotacao)) {
            messageError("PELVERIA ERROR: @PelveRiaSearchFieldCombobox classEntity não informado na declaração de classe/pacote", element);
        }
        if ((element.getKind().isClass() || ElementKind.PACKAGE.equals(element.getKind())) && anotacao.field().isEmpty() && !anotacao.hide()) {
            messageError("PELVERIA ERROR: @PelveRiaSearchFieldCombobox field não informado na declaração de classe/pacote", element);
        }
    }

    /**
     * Only the package-level classEntity rule applies to this annotation.
     */
    public static void validSearchFieldComboboxCommandJpa(Element element, PelveRiaSearchTab searchTab, PelveRiaSearchFieldComboboxCommandJpa anotacao) {
        if (ElementKind.PACKAGE.equals(element.getKind()) && isClassEntityVoid(searchTab, anotacao)) {
            messageError("PELVERIA ERROR: @PelveRiaSearchFieldComboboxCommandJpa classEntity não informado na declaração de classe/pacote", element);
        }
    }

    /**
     * Same two rules as the combobox check.
     */
    public static void validSearchFieldLookup(Element element, PelveRiaSearchTab searchTab, PelveRiaSearchFieldLookup anotacao) {
        if (ElementKind.PACKAGE.equals(element.getKind()) && isClassEntityVoid(searchTab, anotacao)) {
            messageError("PELVERIA ERROR: @PelveRiaSearchFieldLookup classEntity não informado na declaração de classe/pacote", element);
        }
        if ((element.getKind().isClass() || ElementKind.PACKAGE.equals(element.getKind())) && anotacao.field().isEmpty() && !anotacao.hide()) {
            messageError("PELVERIA ERROR: @PelveRiaSearchFieldLookup field não informado na declaração de classe/pacote", element);
        }
    }

    /**
     * The group is null for a column declared outside any @PelveRiaColumnsDataTable; otherwise the
     * class entity is read from the group, where generated code puts it.
     */
    public static void validColumnDataTable(Element element, PelveRiaColumnsDataTable columnsDataTable, PelveRiaColumnDataTable columnDataTable) {
        // field is required at class or package level whether or not the column sits in a group.
        if ((element.getKind().isClass() || ElementKind.PACKAGE.equals(element.getKind())) && columnDataTable.field().isEmpty()) {
            messageError("PELVERIA ERROR: @PelveRiaColumnDataTable field não informado na declaração de classe", element);
        }
        // For a group, every one of its columns is removed from the group's text before the test,
        // so only the group's own classEntity decides.
        if (ElementKind.PACKAGE.equals(element.getKind())
                && (columnsDataTable == null ? isClassEntityVoid(columnDataTable) : isClassEntityVoid(columnsDataTable, columnsDataTable.columns()))) {
            messageError("PELVERIA ERROR: @PelveRiaColumnDataTable classEntity não informado na declaração de classe", element);
        }
    }

    /**
     * Only classes carrying @PelveRiaConfidential are passed in; isAssignable also accepts
     * ISecretData through superclasses.
     */
    public static void validAnnotationPelveRiaConfidentialNoImplementISecretData(Element element) {
        // Interfaces and enums carrying the annotation are skipped. The TypeElement cast in the
        // message holds because only a CLASS gets that far.
        if (!ElementKind.CLASS.equals(element.getKind())) {
            return;
        }
        // ISecretData is resolved through the shared static environment, which must already be
        // assigned.
        TypeMirror secretDataType = processingEnvironment.getElementUtils().getTypeElement(ISecretData.class.getName()).asType();
        if (!processingEnvironment.getTypeUtils().isAssignable(element.asType(), secretDataType)) {
            messageError("PELVERIA ERROR: Classe com @PelveRiaConfidential sem implementação do ISecretData encontrada na classe "
                    + ((TypeElement) element).getQualifiedName().toString(), element);
        }
    }

    private static boolean isClassEntityVoid(PelveRiaSearchTab searchTab, Annotation anotacao) {
        // With a tab, the nested annotations of all five search kinds are gathered, each array in
        // turn, and removed from the tab's text. The tab's own classEntity then decides.
        return searchTab == null ? isClassEntityVoid(anotacao) : isClassEntityVoid(searchTab, Stream.of(searchTab.searchFields(),
                searchTab.searchFieldCheckboxes(), searchTab.searchFieldComboboxCommandJpas(), searchTab.searchFieldComboboxes(),
                searchTab.searchFieldLookups()).flatMap(Arrays::stream).toArray(Annotation[]::new));
    }

    /**
     * javac prints an unset classEntity as "classEntity=void.class". The nested annotations print
     * their own classEntity too, so their text is taken out of the owner's before the test.
     */
    private static boolean isClassEntityVoid(Annotation owner, Annotation... nested) {
        // Example: the tab text "@T(classEntity=com.a.X.class,
        // searchFields={@F(classEntity=void.class)})" minus the nested
        // "@F(classEntity=void.class)" contains no "classEntity=void". The result is false even
        // though the nested one is unset.
        String text = owner.toString();
        for (Annotation annotation : nested) {
            // replace removes every occurrence. Identical nested annotations print identical text,
            // so removing the first one's text also removes the others.
            text = text.replace(annotation.toString(), "");
        }
        return text.contains("classEntity=void");
    }

    /**
     * True only when none of the four CDI scopes is present. ViewScoped here is the JSF one from
     * javax.faces.view.
     */
    private static boolean isNotAnnotationCdiScoped(Element element) {
        return element.getAnnotation(RequestScoped.class) == null &&
               element.getAnnotation(ViewScoped.class) == null &&
               element.getAnnotation(SessionScoped.class) == null &&
               element.getAnnotation(ApplicationScoped.class) == null;
    }

    /**
     * The four Arch scope annotations are tested the same way; true only when none is present.
     */
    private static boolean isNotAnnotationArchScoped(Element element) {
        return element.getAnnotation(ArchRequestScoped.class) == null &&
               element.getAnnotation(ArchViewScoped.class) == null &&
               element.getAnnotation(ArchSessionScoped.class) == null &&
               element.getAnnotation(ArchApplicationScoped.class) == null;
    }

}
