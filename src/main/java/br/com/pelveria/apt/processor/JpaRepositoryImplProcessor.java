/*
 * Annotation processor that, in each round, checks every element annotated with
 * jakarta.ejb.Stateless through ProcessorUtils. It stores processingEnv in a static ProcessorUtils
 * field before calling any helper. Any exception is reported as a compiler error message.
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
public class JpaRepositoryImplProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations,
                           RoundEnvironment roundEnv) {

        try {

            // Set on every round, before the first message, because the helpers are static and
            // hold no environment of their own.
            ProcessorUtils.processingEnvironment = processingEnv;

            ProcessorUtils.messageNote("Analyzing: " + getClass().getSimpleName());

            roundEnv.getElementsAnnotatedWith(Stateless.class).forEach(
                    element -> {

                        ProcessorUtils.messageAnalyzing(getClass(), element);

                        ProcessorUtils.validManagerStateless(element);
                    });

        } catch (Exception ex) {

            // The first failing element stops the loop, so later Stateless elements in this round
            // go unchecked.
            ProcessorUtils.messageError("PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: " +
                    ex.getMessage());
        }

        // Returning false leaves the annotation unclaimed, so other processors can still handle
        // Stateless.
        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {

        return SourceVersion.latest();
    }
}
