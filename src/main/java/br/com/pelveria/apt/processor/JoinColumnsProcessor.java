/*
 * Applies ProcessorUtils.validFilterTenant to each element carrying the @JoinColumns container
 * annotation, the same check JoinColumnProcessor runs for @JoinColumn. It sets the shared
 * processing environment, logs a note, then logs and checks each element in turn. An exception
 * stops the loop and becomes one error message.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;

import jakarta.persistence.JoinColumns;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes("jakarta.persistence.JoinColumns")
public class JoinColumnsProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, final RoundEnvironment roundEnv) {
        try {
        	ProcessorUtils.processingEnvironment = processingEnv;
            ProcessorUtils.messageNote("Analyzing: " + this.getClass().getSimpleName());
            roundEnv.getElementsAnnotatedWith(JoinColumns.class).stream().forEach(element -> {
				ProcessorUtils.messageAnalyzing(this.getClass(), element);
				// Each element is checked once, even when its @JoinColumns holds several join
				// columns.
				ProcessorUtils.validFilterTenant(element);
            });
       } catch (Exception ex) {
         ProcessorUtils.messageError("PELVERIA ERROR: Erro no APT " + this.getClass().getSimpleName() + " Mensagem: " + ex.getMessage());
       }
       return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latest();
    }

}
