/*
 * Reports each element that carries the JPA @Entity annotation through ProcessorUtils, and applies
 * no further check to it. The processor first puts its processing environment in the shared static
 * field of ProcessorUtils. It then logs a note, followed by one analysis message per element.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;

import jakarta.persistence.Entity;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes("jakarta.persistence.Entity")
public class EntityProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, final RoundEnvironment roundEnv) {
        try {
            // Set before any ProcessorUtils call below. The field is static and shared, and each
            // processor in this package assigns its own environment to it at the start of process.
            ProcessorUtils.processingEnvironment = processingEnv;
            ProcessorUtils.messageNote("Analyzing: " + this.getClass().getSimpleName());
            roundEnv.getElementsAnnotatedWith(Entity.class).stream()
                    .forEach(element -> ProcessorUtils.messageAnalyzing(this.getClass(), element));
        } catch (Exception ex) {
			ProcessorUtils.messageError("PELVERIA ERROR: Erro no APT " + this.getClass().getSimpleName() + " Mensagem: " + ex.getMessage());
        }
        // Returning false leaves @Entity unclaimed, so other processors registered for it are
        // still invoked.
        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latest();
    }

}
