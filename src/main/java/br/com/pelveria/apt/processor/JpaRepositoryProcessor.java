/*
 * Runs ProcessorUtils.validManagerStateless on every element annotated with EJB @Stateless. The
 * shared processing environment is assigned first. A note is then logged, and each element is
 * logged and checked in the order the round returns it.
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

@SupportedAnnotationTypes({"jakarta.ejb.Stateless"})
public class JpaRepositoryProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, final RoundEnvironment roundEnv) {        
        try {
			ProcessorUtils.processingEnvironment = processingEnv;
            ProcessorUtils.messageNote("Analyzing: " + this.getClass().getSimpleName());
            // An exception thrown for one element ends the loop. Later elements in this round go
            // unchecked, and only the error message from the catch is reported.
            roundEnv.getElementsAnnotatedWith(Stateless.class).forEach(element -> {
                ProcessorUtils.messageAnalyzing(this.getClass(), element);
                ProcessorUtils.validManagerStateless(element);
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
