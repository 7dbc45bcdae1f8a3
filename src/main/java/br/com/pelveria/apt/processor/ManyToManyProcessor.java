/*
 * Hands each element annotated with JPA @ManyToMany to ProcessorUtils.validFilterTenant, the check
 * also applied to @JoinColumn and @JoinColumns. The shared processing environment is set first,
 * and each element is logged before it is checked. An exception ends the loop and is reported as
 * one error.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;

import jakarta.persistence.ManyToMany;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes("jakarta.persistence.ManyToMany")
public class ManyToManyProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, final RoundEnvironment roundEnv) {
        try {
        	ProcessorUtils.processingEnvironment = processingEnv;
            ProcessorUtils.messageNote("Analyzing: " + this.getClass().getSimpleName());
            roundEnv.getElementsAnnotatedWith(ManyToMany.class).stream().forEach(element -> {
				ProcessorUtils.messageAnalyzing(this.getClass(), element);
				ProcessorUtils.validFilterTenant(element);
            });
       } catch (Exception ex) {
         ProcessorUtils.messageError("PELVERIA ERROR: Erro no APT " + this.getClass().getSimpleName() + " Mensagem: " + ex.getMessage());
       }
       // Returning false keeps @ManyToMany unclaimed, so further processors registered for it are
       // still called.
       return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latest();
    }

}
