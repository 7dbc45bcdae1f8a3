/*
 * Annotation processor that checks each element carrying PelveRiaApplicationScoped with
 * ProcessorUtils.validCdiNoSerializable and emits progress notes along the way. It never claims
 * the annotation, and any exception in a round becomes a single error message naming this
 * processor.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaApplicationScoped;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes("br.com.pelveria.core.annotation.PelveRiaApplicationScoped")
public class ApplicationScopedProcessor extends AbstractProcessor { // NOSONAR

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) { // NOSONAR
        try {
            // The shared static environment is set at the start of every round, before any
            // ProcessorUtils call in that round.
            ProcessorUtils.processingEnvironment = processingEnv;
            ProcessorUtils.messageNote("Analyzing: " + getClass().getSimpleName());
            roundEnv.getElementsAnnotatedWith(PelveRiaApplicationScoped.class).forEach(element -> {
                ProcessorUtils.messageAnalyzing(getClass(), element);
                ProcessorUtils.validCdiNoSerializable(element);
            });
        } catch (Exception ex){
            ProcessorUtils.messageError("PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: " + ex.getMessage());
        }
        // Returning false leaves the annotation unclaimed, so other processors may also handle it.
        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        // Declares support for the newest source version of the running compiler.
        return SourceVersion.latest();
    }
}
