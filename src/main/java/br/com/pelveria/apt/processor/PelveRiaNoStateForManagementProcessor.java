/*
 * Reports an error on each field of a type carrying one of five PelveRia role annotations, unless
 * that field is static final or annotated with @Inject, @EJB or @Resource. process collects the
 * annotated elements by class literal. validateNoStateFields resolves the three injection
 * annotations to type mirrors once per element, then walks the type's fields. hasAnnotation
 * compares each field's annotations to those mirrors by type identity.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaDao;
import br.com.pelveria.core.annotation.PelveRiaFacade;
import br.com.pelveria.core.annotation.PelveRiaJpaRepository;
import br.com.pelveria.core.annotation.PelveRiaRepository;
import br.com.pelveria.core.annotation.PelveRiaService;

import jakarta.annotation.Resource;
import jakarta.ejb.EJB;
import jakarta.inject.Inject;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.TypeMirror;

/**
 * Impede atributos com estado nas classes anotadas: so sao aceitos
 * atributos injetados ou constantes.
 */
@SupportedAnnotationTypes({
		"br.com.pelveria.core.annotation.PelveRiaService",
		"br.com.pelveria.core.annotation.PelveRiaRepository",
		"br.com.pelveria.core.annotation.PelveRiaJpaRepository",
		"br.com.pelveria.core.annotation.PelveRiaFacade",
		"br.com.pelveria.core.annotation.PelveRiaDao"
})
public class PelveRiaNoStateForManagementProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, final RoundEnvironment roundEnv) {
        try {
            ProcessorUtils.processingEnvironment = processingEnv;
            ProcessorUtils.messageNote("Analyzing: " + this.getClass().getSimpleName());
            // Set.of builds the annotation class set directly, so unlike the JSF processors this
            // lookup does not depend on which annotations the round reports.
            roundEnv.getElementsAnnotatedWithAny(Set.of(
                    PelveRiaService.class, PelveRiaRepository.class, PelveRiaJpaRepository.class, 
                    PelveRiaFacade.class, PelveRiaDao.class))
                    .forEach(element -> {
                        ProcessorUtils.messageAnalyzing(this.getClass(), element);
                        validateNoStateFields(element);
                    });
        } catch (Exception ex) {
            ProcessorUtils.messageError("PELVERIA ERROR: Erro no APT " + this.getClass().getSimpleName() + " Mensagem: " + ex.getMessage());
        }
        // Returning false leaves all five annotations unclaimed for other processors.
        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latest();
    }
    
    private void validateNoStateFields(Element element) {
        // Non-type elements are ignored. The pattern binding provides the TypeElement used for the
        // field scan and the qualified name below.
        if (!(element instanceof TypeElement type)) {
            return;
        }

        // getTypeElement returns null when the annotation type is not on the compilation
        // classpath. The mirror then stays null, and hasAnnotation treats that annotation as
        // absent on every field.
        TypeMirror injectType = processingEnv.getElementUtils().getTypeElement(Inject.class.getName()) != null 
        		? processingEnv.getElementUtils().getTypeElement(Inject.class.getName()).asType() : null;
        TypeMirror ejbType = processingEnv.getElementUtils().getTypeElement(EJB.class.getName()) != null 
        		? processingEnv.getElementUtils().getTypeElement(EJB.class.getName()).asType() : null;
        TypeMirror resourceType = processingEnv.getElementUtils().getTypeElement(Resource.class.getName()) != null 
        		? processingEnv.getElementUtils().getTypeElement(Resource.class.getName()).asType() : null;

        // Only members declared directly in this type are scanned. Inherited fields and the fields
        // of nested classes are not visited.
        for (Element enclosed : type.getEnclosedElements()) {
            if (enclosed.getKind() == ElementKind.FIELD) {
                VariableElement field = (VariableElement) enclosed;
                Set<Modifier> mods = field.getModifiers();
                boolean isStatic = mods.contains(Modifier.STATIC);
                boolean isFinal  = mods.contains(Modifier.FINAL);
                // Both modifiers are required, so a static non-final counter or a final instance
                // field is still reported.
                boolean isConstant = isStatic && isFinal;
                // Example: @Inject private Foo foo passes, while an unannotated private Foo foo,
                // or a static Foo cache, is reported.
                boolean isInjected =
                        hasAnnotation(field, injectType) ||
                        hasAnnotation(field, ejbType) ||
                        hasAnnotation(field, resourceType);

                // The error is attached to the field itself, so each offending field gets its own
                // message and all of them are reported in one pass over the type.
                if (!isConstant && !isInjected)
                    ProcessorUtils.messageError(
                                    "Classes anotadas:  "
                                            + "\n\t@PelveRiaService "
                                            + "\n\t@PelveRiaRepository "
                                            + "\n\t@PelveRiaJpaRepository "
                                            + "\n\t@PelveRiaFacade "
                                            + "\n\t@PelveRiaDao "
                                            + "\nSó podem declarar atributos se forem injetados (@Inject / @EJB / @Resource) ou constantes (static final). "
                                            + "\nField '" + field.getSimpleName() + "' na classe '" + type.getQualifiedName() + "' com estado, favor verificar."
                            , field
                    );
            }
        }
    }
    // Compares annotation types with isSameType rather than by name. A null type, meaning the
    // annotation was not found, never matches.
    private boolean hasAnnotation(Element element, TypeMirror annotationType) {
        if (annotationType == null) return false;
        for (AnnotationMirror am : element.getAnnotationMirrors()) {
            if (processingEnv.getTypeUtils().isSameType(am.getAnnotationType(), annotationType)) {
                return true;
            }
        }
        return false;
    }
}
