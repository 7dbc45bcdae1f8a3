/*
 * Annotation processor run on every compilation round. It stores the processing environment in the
 * static ProcessorUtils field, then reports and validates each element annotated with Stateless.
 * Any exception becomes a compiler error message and is not rethrown.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;

import jakarta.ejb.Stateless;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes("jakarta.ejb.Stateless")
public class DaoProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        try {
            // This is assigned before any other ProcessorUtils call in the round, so the helper
            // calls that follow see this round's environment.
            ProcessorUtils.processingEnvironment = processingEnv;
            ProcessorUtils.messageNote("Analyzing: "+ getClass().getSimpleName());

            roundEnv.getElementsAnnotatedWith(Stateless.class).forEach(element -> {
                ProcessorUtils.messageAnalyzing(getClass(), element);
                ProcessorUtils.validManagerStateless(element);
            });
        } catch (Exception ex) {
            ProcessorUtils.messageError("PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: " + ex.getMessage());
        }
        // Returning false leaves Stateless unclaimed, so other processors can still handle it.
        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        // Claims the newest source version, so the compiler does not warn about an unsupported
        // version.
        return SourceVersion.latest();
    }
}
