/*
 * Compile-time checks and code-generation helpers shared by annotation processors. Each valid*
 * method inspects an element through the processing environment's element and type utilities and
 * reports problems as ERROR diagnostics through the Messager instead of throwing, so compilation
 * goes on and every problem found in a round is listed. The checks cover tenant filter annotations
 * on multi-tenant relationship fields, Serializable on scoped CDI beans, and required members of
 * search-field and data-table annotations. The lookup helpers read a type's enclosed fields, and
 * the generation helpers write import lines or test for sibling types whose names are built from
 * "Entity" names.
 */
package br.com.pelveria.generate.implicit;

import com.arch.annotation.ArchApplicationScoped;
import com.arch.annotation.ArchColumnDataTable;
import com.arch.annotation.ArchRequestScoped;
import com.arch.annotation.ArchSearchField;
import com.arch.annotation.ArchSearchFieldCheckbox;
import com.arch.annotation.ArchSearchFieldCombobox;
import com.arch.annotation.ArchSearchFieldComboboxCommandJpa;
import com.arch.annotation.ArchSessionScoped;
import com.arch.annotation.ArchViewScoped;
import com.arch.crud.action.ICrudDataAction;
import com.arch.crud.action.ICrudListAction;
import com.arch.crud.entity.IBaseMultiTenantEntity;
import com.arch.crud.entity.ICrudMultiTenantEntity;
import br.com.pelveria.core.type.FieldType;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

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

final class Utils {

    static final String DEPRECATED = "@Deprecated";
    static final String ENTITY = "Entity";
    static final String PUBLIC_CLASS = "public class ";
    static final String PUBLIC_FINAL_CLASS = "public final class ";
    static final String PUBLIC_INTERFACE = "public interface ";
    static final String ARCH_GERANDO_CLASSE = "ARCH: Gerando classe ";
    static final String PACKAGE = "package ";
    static final String MESSAGE_ATRIBUTE_NO_FILTER_TENANT =
            "ARCH ERROR: Atributo de relacionamento com outra entidade sem anotação de filtro de tenant @Filter(name = Constant.TENANT)";
    static final String FACHADA = "Fachada";
    static final String MANAGER = "Manager";
    /**
     * Matched against an annotation's toString() to detect a package-level declaration whose
     * clazzEntity member is left as void.
     */
    static final String CLAZZ_ENTITY_EQUAL_VOID = "clazzEntity=void";
    static final String FACADE = "Facade";

    private Utils() {
    }

    /**
     * Reports an error when a non-method element whose type, or one of its type arguments, is a
     * subtype of either multi-tenant entity interface has no tenant filter annotation; elements of
     * any other type are ignored.
     */
    static void validFilterTenant(ProcessingEnvironment processingEnv, Element element) {
        if (element.getKind() == ElementKind.METHOD) {
            return;
        }
        TypeMirror baseMultiTenant =
                processingEnv.getElementUtils().getTypeElement(IBaseMultiTenantEntity.class.getName()).asType();

        TypeMirror crudMultiTenant =
                processingEnv.getElementUtils().getTypeElement(ICrudMultiTenantEntity.class.getName()).asType();

        // For a generic field, the type arguments are what is checked. For example,
        // "java.util.List<com.app.Item>" checks "com.app.Item"; a wildcard is checked by its upper
        // bound, and a map by its key and value.
        if (element.asType().toString().contains("<")) {
            // An unbounded "?" has a null extends bound and is dropped by the null test, so a
            // field typed List<?> is never checked.
            if (((DeclaredType) element.asType()).getTypeArguments().stream()
                    .map(t -> t.getKind() == TypeKind.WILDCARD ? ((WildcardType) t).getExtendsBound() : t)
                    .noneMatch(t -> t != null && (processingEnv.getTypeUtils().isSubtype(t, baseMultiTenant) ||
                            processingEnv.getTypeUtils().isSubtype(t, crudMultiTenant)))) {
                return;
            }
        } else {
            // For a plain field such as "com.app.Item item", the field's own type is tested
            // against both interfaces.
            if (!processingEnv.getTypeUtils().isSubtype(element.asType(), baseMultiTenant) &&
                    !processingEnv.getTypeUtils().isSubtype(element.asType(), crudMultiTenant)) {
                return;
            }
        }

        // When @Filters is present, only its entries are examined; otherwise the single @Filter
        // is. The name test is a case-sensitive substring match, so a name such as "tenant_filter"
        // passes and "Tenant" does not.
        Filters anotacaoFilters = element.getAnnotation(Filters.class);
        if (anotacaoFilters == null) {
            Filter anotacaoFilter = element.getAnnotation(Filter.class);
            if (anotacaoFilter == null || !anotacaoFilter.name().contains("tenant")) {
                processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, MESSAGE_ATRIBUTE_NO_FILTER_TENANT, element);
            }

        } else if (Arrays.stream(anotacaoFilters.value())
                .noneMatch(a -> a.name().contains("tenant"))) {
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, MESSAGE_ATRIBUTE_NO_FILTER_TENANT, element);
        }
    }

    /**
     * Code-completion suggestions: the three filter annotation texts, offered in the order they
     * are added.
     */
    static Iterable<Completion> getCompletionsFilterTenantLogicExclusion() {
        Collection<Completion> colecaoRetorno = new ArrayList<>();

        colecaoRetorno.add(Completions.of("@Filter(name = Constant.TENANT)"));
        colecaoRetorno.add(Completions.of("@Filter(name = Constant.LOGIC_EXCLUSION)"));
        colecaoRetorno.add(Completions.of("@Filter(name = Constant.TENANT_LOGIC_EXCLUSION)"));

        return colecaoRetorno;
    }

    /**
     * Reports an error for a class with any CDI or Arch scope annotation that is neither
     * assignable to Serializable nor a subtype of ICrudDataAction or ICrudListAction.
     */
    public static void validCdiNoSerializable(ProcessingEnvironment processingEnv, Element element) {
        // Returns early only when both annotation families are absent, so one scope annotation of
        // either kind is enough to run the check.
        if (isNotAnnotationArchScoped(element) && isNotAnnotationCdiScoped(element)) {
            return;
        }

        // ElementKind.CLASS excludes interfaces, enums and records, so those are never reported.
        if (!ElementKind.CLASS.equals(element.getKind())) {
            return;
        }

        TypeMirror serializableType = processingEnv.getElementUtils().getTypeElement(Serializable.class.getName()).asType();
        if (processingEnv.getTypeUtils().isAssignable(element.asType(), serializableType)) {
            return;
        }

        TypeMirror crudListAction = processingEnv.getElementUtils().getTypeElement(ICrudListAction.class.getName()).asType();
        TypeMirror crudDataAction = processingEnv.getElementUtils().getTypeElement(ICrudDataAction.class.getName()).asType();

        // Types implementing either CRUD action interface are exempt even when they are not
        // Serializable.
        if (processingEnv.getTypeUtils().isSubtype(element.asType(), crudDataAction) ||
                processingEnv.getTypeUtils().isSubtype(element.asType(), crudListAction)) {
            return;
        }

        // The CLASS kind check above ensures this element is a TypeElement, which supplies the
        // qualified name for the message.
        TypeElement classElement = (TypeElement) element;
        processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                "ARCH ERROR: Classe CDI com escopo sem implementação do Serializable encontrado na classe " +
                        classElement.getQualifiedName().toString(), element);
    }

    static void validManagerStateless(ProcessingEnvironment processingEnv, Element element) {
    }

    /**
     * Runs three independent checks, so one element can receive several errors.
     */
    static void validSearchField(ProcessingEnvironment processingEnv, Element element, ArchSearchField anotacao) {
        // A visible search field may not use FieldType.ENTIDADE; a hidden one is allowed.
        if (!anotacao.hide() && FieldType.ENTIDADE.equals(anotacao.type())) {
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                    "ARCH ERROR: @ArchSearchField com atributo type = FieldType.ENTIDADE não permitido. Use a anotação @ArchSearchFieldLookup", element);
        }

        if (ElementKind.PACKAGE.equals(element.getKind()) && anotacao.toString().contains(CLAZZ_ENTITY_EQUAL_VOID)) {
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                    "ARCH ERROR: @ArchSearchField clazzEntity não informado na declaração de classe/pacote", element);
        }

        // isClass() is also true for enums and records. On a type or package, one of attribute or
        // whereJpa must be set unless the field is hidden.
        if ((element.getKind().isClass() || ElementKind.PACKAGE.equals(element.getKind())) &&
                anotacao.attribute().isEmpty() && anotacao.whereJpa().isEmpty() && !anotacao.hide()) {
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                    "ARCH ERROR: @ArchSearchField attribute or whereJpa não informado na declaração de classe/pacote", element);
        }
    }

    /**
     * Same package-level clazzEntity check as validSearchField; the second check tests only
     * attribute and hide.
     */
    static void validSearchFieldCombobox(ProcessingEnvironment processingEnv, Element element,
                                         ArchSearchFieldCombobox anotacao) {
        if (ElementKind.PACKAGE.equals(element.getKind()) && anotacao.toString().contains(CLAZZ_ENTITY_EQUAL_VOID)) {
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                    "ARCH ERROR: @ArchSearchFieldCombobox clazzEntity não informado na declaração de classe/pacote", element);
        }

        if ((element.getKind().isClass() || ElementKind.PACKAGE.equals(element.getKind())) &&
                anotacao.attribute().isEmpty() && !anotacao.hide()) {
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                    "ARCH ERROR: @ArchSearchFieldCombobox attribute or whereJpa não informado na declaração de classe/pacote", element);
        }
    }

    /**
     * Only the package-level clazzEntity check applies to this annotation.
     */
    static void validSearchFieldComboboxCommandJpa(ProcessingEnvironment processingEnv, Element element,
                                                   ArchSearchFieldComboboxCommandJpa anotacao) {
        if (ElementKind.PACKAGE.equals(element.getKind()) && anotacao.toString().contains(CLAZZ_ENTITY_EQUAL_VOID)) {
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                    "ARCH ERROR: @ArchSearchFieldComboboxCommandJpa clazzEntity não informado na declaração de classe/pacote", element);
        }
    }

    /**
     * Same two checks as validSearchField, without the ENTIDADE type test.
     */
    static void validSearchFieldCheckbox(ProcessingEnvironment processingEnv, Element element,
                                         ArchSearchFieldCheckbox anotacao) {
        if (ElementKind.PACKAGE.equals(element.getKind()) && anotacao.toString().contains(CLAZZ_ENTITY_EQUAL_VOID)) {
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                    "ARCH ERROR: @ArchSearchFieldCheckbox clazzEntity não informado na declaração de classe/pacote", element);
        }

        if ((element.getKind().isClass() || ElementKind.PACKAGE.equals(element.getKind())) &&
                anotacao.attribute().isEmpty() && anotacao.whereJpa().isEmpty() && !anotacao.hide()) {
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                    "ARCH ERROR: @ArchSearchFieldCheckbox attribute or whereJpa não informado na declaração de classe/pacote", element);
        }
    }

    /**
     * On a type or package, attribute is required whether or not the column is hidden; clazzEntity
     * is required only on a package.
     */
    static void validColumnDataTable(ProcessingEnvironment processingEnv, Element element,
                                     ArchColumnDataTable columnDataTable) {
        if ((element.getKind().isClass() || ElementKind.PACKAGE.equals(element.getKind())) &&
                columnDataTable.attribute().isEmpty()) {
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                    "ARCH ERROR: @ArchColumnDataTable attribute não informado na declaração de classe", element);
        }

        if (ElementKind.PACKAGE.equals(element.getKind()) && columnDataTable.toString().contains(CLAZZ_ENTITY_EQUAL_VOID)) {
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                    "ARCH ERROR: @ArchColumnDataTable clazzEntity não informado na declaração de classe", element);
        }
    }

    /**
     * Searches the declared fields of the type, then walks up the superclass chain. The walk stops
     * once java.lang.Object is reached, or at an interface, which has no superclass.
     */
    static boolean existsField(ProcessingEnvironment processingEnv, TypeElement classeElement, String field) {
        for (Element enclosed : classeElement.getEnclosedElements()) {
            // Fields match by simple name alone, whatever their type.
            if (enclosed.getKind() != ElementKind.FIELD || !enclosed.getSimpleName().contentEquals(field)) {
                continue;
            }
            return true;
        }

        if (Object.class.getName().equals(classeElement.toString())) {
            return false;
        }

        // Example: with B extends A and field x declared only in A, B's members miss, B is not
        // Object, A is DECLARED, so the call recurses into A and returns true.
        return classeElement.getSuperclass().getKind() == TypeKind.DECLARED &&
                existsField(processingEnv, (TypeElement) processingEnv.getTypeUtils().asElement(classeElement.getSuperclass()), field);
    }

    /**
     * Searches only the type's own declared fields, with no superclass walk. The field type's
     * toString() must equal a Class.getName(): an int field matches int.class ("int"), but
     * List<String> prints "java.util.List<java.lang.String>" and does not match List.class. An
     * empty classList always gives false.
     */
    static boolean existsFieldType(TypeElement classeElement, String field, List<Class<?>> classList) {
        for (Element enclosed : classeElement.getEnclosedElements()) {
            if (enclosed.getKind() != ElementKind.FIELD || (!enclosed.getSimpleName().contentEquals(field) ||
                    !classList.stream().anyMatch(c -> c.getName().equals(enclosed.asType().toString())))) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the declared field's type as text, including generic arguments, and throws a checked
     * Exception when no field of that name is declared directly in the type.
     */
    static String classTypeField(TypeElement classeElement, String field) throws Exception {
        for (Element enclosed : classeElement.getEnclosedElements()) {
            if (enclosed.getKind() != ElementKind.FIELD || !enclosed.getSimpleName().contentEquals(field)) {
                continue;
            }
            return enclosed.asType().toString();
        }
        throw new Exception("Field " + field + " not found in " + classeElement.getQualifiedName());
    }

    /**
     * Example: "com.app.entity" writes "import com.app.fachada.*;" and a blank line; the endsWith
     * check and the $ anchor ensure only the final segment is replaced.
     */
    static void ajustPackageOldVersion(String namePackage, PrintWriter pw) {
        if (namePackage.endsWith(".entity")) {
            pw.println("import " + namePackage.replaceAll("entity$", "fachada.*") + ";\n");
        }
    }

    /**
     * The element must be a top-level type, since its enclosing element is cast to PackageElement.
     * Every "Entity" in the qualified name is replaced, case-sensitively:
     * "com.app.entity.ClienteEntity" with "Manager" looks up "com.app.entity.ClienteManager", and
     * the result is true if that type resolves.
     */
    static boolean isExists(ProcessingEnvironment processingEnv, Element element, String name) {
        PackageElement pacoteElement = (PackageElement) element.getEnclosingElement();

        TypeElement classeElement = (TypeElement) element;

        return processingEnv.getElementUtils().getTypeElement(classeElement.getQualifiedName().toString().replace(ENTITY, name)) != null;
    }

    /**
     * True only when none of the four CDI/JSF scope annotations is present.
     */
    private static boolean isNotAnnotationCdiScoped(Element element) {
        return element.getAnnotation(RequestScoped.class) == null &&
                element.getAnnotation(ViewScoped.class) == null &&
                element.getAnnotation(SessionScoped.class) == null &&
                element.getAnnotation(ApplicationScoped.class) == null;
    }

    /**
     * True only when none of the four Arch scope annotations is present.
     */
    private static boolean isNotAnnotationArchScoped(Element element) {
        return element.getAnnotation(ArchRequestScoped.class) == null &&
                element.getAnnotation(ArchViewScoped.class) == null &&
                element.getAnnotation(ArchSessionScoped.class) == null &&
                element.getAnnotation(ArchApplicationScoped.class) == null;
    }
}
