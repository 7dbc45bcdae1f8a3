/*
 * Checks the value of every PelveRiaValidRequired. An empty value is accepted, and any other value
 * must start with "label.", "message." or "required.", or messageError is raised on the annotated
 * element. process gathers the annotated elements, and validRequired inspects each such annotation
 * found on them.
 */
package br.com.pelveria.apt.processor;

import static br.com.pelveria.apt.util.ProcessorUtils.messageAnalyzing;
import static br.com.pelveria.apt.util.ProcessorUtils.messageError;
import static br.com.pelveria.apt.util.ProcessorUtils.messageNote;
import static br.com.pelveria.apt.util.ProcessorUtils.processingEnvironment;

import br.com.pelveria.core.annotation.PelveRiaValidRequired;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

/**
 * Checks that a non-empty PelveRiaValidRequired value uses one of the accepted bundle key prefixes.
 */
@SupportedAnnotationTypes("br.com.pelveria.core.annotation.PelveRiaValidRequired")
public class RequiredProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {

        try {
            // Set before the helper calls below, which read this static field.
            processingEnvironment = processingEnv;

            messageNote("Analyzing: " + getClass().getSimpleName());

            // With a one-element set, this matches getElementsAnnotatedWith for that annotation.
            roundEnv.getElementsAnnotatedWithAny(Set.of(PelveRiaValidRequired.class))
                    .stream()
                    .forEach((Element element) -> {
                        messageAnalyzing(getClass(), element);
                        validRequired(element);
                    });

            // Both paths return false, so PelveRiaValidRequired is never claimed.
            return false;
        } catch (Exception ex) {
            // The exception message is reported without an element, and any elements not yet
            // visited stay unchecked.
            messageError("PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: " + ex.getMessage());

            return false;
        }
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latest();
    }

    private void validRequired(Element element) {
        // getAnnotationsByType returns every PelveRiaValidRequired on the element, so each value
        // is checked separately.
        for (PelveRiaValidRequired anotacao : element.getAnnotationsByType(PelveRiaValidRequired.class)) {
            // An empty value skips the prefix check, so it never produces an error.
            if (!anotacao.value().isEmpty()) {
                // The dot is part of each prefix: "label.nome" passes, while "label" or
                // "labelNome" fails.
                if (!anotacao.value().startsWith("label.")
                        && !anotacao.value().startsWith("message.")
                        && !anotacao.value().startsWith("required.")) {
                    messageError("PELVERIA ERROR: @" + PelveRiaValidRequired.class.getSimpleName()
                            + " com value igual " + anotacao.value()
                            + " fora do padrao para uma chave do bundle. Utilizar o seguinte prefixo: "
                            + "\"label.\" ou \"message.\" ou \"required.\" .", element);
                }
            }
        }
    }
}
