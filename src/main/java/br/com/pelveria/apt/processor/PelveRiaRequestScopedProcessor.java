/*
 * Runs each element annotated with PelveRiaRequestScoped through
 * ProcessorUtils.validCdiNoSerializable, after storing this processor's environment in the static
 * ProcessorUtils.processingEnvironment field shared by all these processors.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.annotation.PelveRiaRequestScoped;
import br.com.pelveria.apt.util.ProcessorUtils;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes(value = {
        "br.com.pelveria.annotation.PelveRiaRequestScoped"
})
public class PelveRiaRequestScopedProcessor extends AbstractProcessor {

    @Override
    public boolean process(final Set<? extends TypeElement> annotations,
                           final RoundEnvironment roundEnv) {
        // Set first, because each processor overwrites this shared static field with its own
        // processingEnv.
        ProcessorUtils.processingEnvironment = processingEnv;

        // Emitted on every round this processor runs, even when no element carries the annotation.
        ProcessorUtils.messageMandatoryWarning("Processando: " + getClass().getSimpleName());

        // An exception stops the forEach, leaving later elements of the round unchecked, and is
        // reported through messageError instead of leaving process.
        try {

            roundEnv.getElementsAnnotatedWith(PelveRiaRequestScoped.class)
                    .forEach(element -> {
                        ProcessorUtils.messageAnalyzing(getClass(), element);
                        ProcessorUtils.validCdiNoSerializable(element);
                    });

        } catch (Exception ex) {
            ProcessorUtils.messageError("PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: " + ex.getMessage());
        }

        // false leaves the annotation unclaimed, so other processors can still see it.
        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        // latest() tracks the running compiler, so newer compilers give no source-version warning.
        return SourceVersion.latest();
    }

}
