/*
 * Passes every element annotated with PelveRiaRequestScoped to the ProcessorUtils check
 * validCdiNoSerializable, after a note naming the element being analyzed. The static
 * processingEnvironment is set first so that those helpers use this processor's environment.
 */
package br.com.pelveria.apt.processor;

import static br.com.pelveria.apt.util.ProcessorUtils.messageAnalyzing;
import static br.com.pelveria.apt.util.ProcessorUtils.messageError;
import static br.com.pelveria.apt.util.ProcessorUtils.messageNote;
import static br.com.pelveria.apt.util.ProcessorUtils.processingEnvironment;
import static br.com.pelveria.apt.util.ProcessorUtils.validCdiNoSerializable;

import br.com.pelveria.core.annotation.PelveRiaRequestScoped;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

/**
 * Realiza as validações da notação {@link PelveRiaRequestScoped}.
 *
 */
@SupportedAnnotationTypes("br.com.pelveria.core.annotation.PelveRiaRequestScoped")
@SuppressWarnings("static-access")
public class RequestScopedProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {

        try {
            // Every processor overwrites this shared static on each round, so it holds the
            // environment of whichever processor ran last.
            processingEnvironment = processingEnv;

            messageNote("Analyzing: " + getClass().getSimpleName());

            // There is no kind filter. Every PelveRiaRequestScoped element goes to
            // validCdiNoSerializable.
            roundEnv.getElementsAnnotatedWith(PelveRiaRequestScoped.class)
                    .forEach((Element element) -> {
                        messageAnalyzing(getClass(), element);
                        validCdiNoSerializable(element);
                    });
        } catch (Exception ex) {
            // An exception from one element skips the rest of the round and is reported without an
            // element position.
            messageError("PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: " + ex.getMessage());
        }

        // Returning false leaves PelveRiaRequestScoped unclaimed for other processors.
        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        // Declaring the latest version avoids the compiler's warning about an older supported
        // source level.
        return SourceVersion.latest();
    }
}
