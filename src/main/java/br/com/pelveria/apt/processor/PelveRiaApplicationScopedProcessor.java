/*
 * Runs each element annotated with PelveRiaApplicationScoped through
 * ProcessorUtils.validCdiNoSerializable, after storing this processor's environment in the static
 * ProcessorUtils.processingEnvironment field that all these processors share.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.annotation.PelveRiaApplicationScoped;
import br.com.pelveria.apt.util.ProcessorUtils;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes(value = {
        "br.com.pelveria.annotation.PelveRiaApplicationScoped"
})
public class PelveRiaApplicationScopedProcessor extends AbstractProcessor {

    @Override
    public boolean process(final Set<? extends TypeElement> annotations,
                           final RoundEnvironment roundEnv) {
        // Set before any ProcessorUtils call, because every processor overwrites this shared
        // static field with its own processingEnv.
        ProcessorUtils.processingEnvironment = processingEnv;

        // Emitted on every round this processor is asked to run, including rounds with no
        // annotated elements.
        ProcessorUtils.messageMandatoryWarning("Processando: " + getClass().getSimpleName());

        // An exception ends the forEach, so later elements of that round go unchecked; it is
        // reported rather than leaving process.
        try {

            roundEnv.getElementsAnnotatedWith(PelveRiaApplicationScoped.class)
                    .forEach(element -> {
                        ProcessorUtils.messageAnalyzing(getClass(), element);
                        ProcessorUtils.validCdiNoSerializable(element);
                    });

        } catch (Exception ex) {
            ProcessorUtils.messageError("PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: " + ex.getMessage());
        }

        // Returning false leaves the annotation unclaimed, so other processors can still handle
        // it.
        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        // latest() is the newest version the running compiler knows, so newer compilers give no
        // source-version warning.
        return SourceVersion.latest();
    }

}
