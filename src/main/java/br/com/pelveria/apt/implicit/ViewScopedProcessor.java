/*
 * Runs each compilation round over every element annotated with ViewScoped and passes each one to
 * the shared validation helper. It first stores the processing environment in the helper's static
 * field, before any validation or error message.
 */
package br.com.pelveria.apt.implicit;

import br.com.pelveria.apt.util.ProcessorUtils;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.faces.view.ViewScoped;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

/**
 * Valida as classes anotadas com @ViewScoped quanto à serialização exigida pelo CDI.
 */
@SupportedAnnotationTypes("javax.faces.view.ViewScoped")
public class ViewScopedProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {

        ProcessorUtils.processingEnvironment = processingEnv;

        try {
            roundEnv.getElementsAnnotatedWith(ViewScoped.class)
                    .forEach(element -> ProcessorUtils.validCdiNoSerializable(processingEnv, element));

        } catch (Exception ex) {
            // An exception from any element ends the loop for the rest of this round and is
            // reported as one error naming this processor.
            ProcessorUtils.messageError("PELVERIA ERROR: Erro no APT " + this.getClass().getSimpleName()
                    + " Mensagem: " + ex.getMessage());
        }

        // Returning false leaves the annotation unclaimed, so other processors may also handle it.
        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        // Tracks the running compiler's newest source version.
        return SourceVersion.latest();
    }
}
