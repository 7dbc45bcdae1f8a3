/*
 * Checks every @ManyToOne element in two steps. Utils.validFilterTenant first validates its tenant
 * filter, then validWhereLogicExclusionManyToOne rejects a relation that is itself filtered by the
 * logical-deletion @Where clause. The processor also supplies IDE completion suggestions taken
 * from Utils.
 */
package br.com.pelveria.generate.implicit;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Completion;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.persistence.ManyToOne;
import javax.tools.Diagnostic;

import org.hibernate.annotations.Where;

@SupportedAnnotationTypes({"javax.persistence.ManyToOne"})
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class ManyToOneProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {

        roundEnv.getElementsAnnotatedWith(ManyToOne.class).stream().forEach(element -> {

        	// Valida o filterTenant do elemento
        	Utils.validFilterTenant(processingEnv, element);
        	
        	// Valida se o elemento não possui exclusão lógica
        	validWhereLogicExclusionManyToOne(processingEnv, element);
        });

        return false;
    }

    private static void validWhereLogicExclusionManyToOne(ProcessingEnvironment processingEnv, Element element) {
        Where anotacaoWhere = element.getAnnotation(Where.class);

        // This is an exact, case-sensitive string comparison. Only the clause "dh_exclusao IS
        // NULL", written exactly that way, triggers the error; any other @Where clause, or none at
        // all, passes.
        if ((anotacaoWhere != null) && ("dh_exclusao IS NULL".equals(anotacaoWhere.clause()))) {
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                    "ARCH ERROR: Exclusão lógica não pode conter @ManyToOne, se for uma mapeamento BI-DIRECIONAL remova esse mapeamento tornando UNI-DIRECIONAL ou transforme em exclusão física",
                    element);
        }
    }

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latestSupported();
	}



	@Override
	public Iterable<? extends Completion> getCompletions(Element element, AnnotationMirror annotation,
			ExecutableElement member, String userText) {
		// Returns the same suggestions for any element, annotation and member, and ignores
		// userText.
		return Utils.getCompletionsFilterTenantLogicExclusion();
	}

}
