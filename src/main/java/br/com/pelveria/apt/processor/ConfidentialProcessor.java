/*
 * Annotation processor that, in each round, passes every element annotated with
 * PelveRiaConfidential to
 * ProcessorUtils.validAnnotationPelveRiaConfidentialNoImplementISecretData. Only the annotation
 * type itself is queried, without a List container. An exception in a round becomes one error
 * message naming this processor.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaConfidential;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes("br.com.pelveria.core.annotation.PelveRiaConfidential")
public class ConfidentialProcessor extends AbstractProcessor { // NOSONAR

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) { // NOSONAR
        try {
            // The shared environment is assigned before the helper calls of this round.
            ProcessorUtils.processingEnvironment = processingEnv;
            ProcessorUtils.messageNote("Analyzing: " + getClass().getSimpleName());
            roundEnv.getElementsAnnotatedWith(PelveRiaConfidential.class).stream().forEach(element -> {
                ProcessorUtils.messageAnalyzing(getClass(),element);
                ProcessorUtils.validAnnotationPelveRiaConfidentialNoImplementISecretData(element);
            });
        } catch (Exception ex){
            ProcessorUtils.messageError("PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: " + ex.getMessage());
        }
        // Returning false leaves the annotation unclaimed for other processors.
        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latest();
    }
}
