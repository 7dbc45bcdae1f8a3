/*
 * Runs ProcessorUtils.validCdiNoSerializable on each element annotated with the CDI
 * @ApplicationScoped. The request- and session-scoped processors apply the same check to their CDI
 * scopes. The shared processing environment is set first, and the annotation is left unclaimed so
 * other processors registered for it still run.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;

import jakarta.enterprise.context.ApplicationScoped;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"jakarta.enterprise.context.ApplicationScoped"})
public class JsfApplicationScopedProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, final RoundEnvironment roundEnv) {        
        try {
        	ProcessorUtils.processingEnvironment = processingEnv;
            ProcessorUtils.messageNote("Analyzing: " + this.getClass().getSimpleName());
            // The imported annotation is the CDI one, not the JSF one under jakarta.faces.bean,
            // which JsfNoCdiProcessor handles.
            roundEnv.getElementsAnnotatedWith(ApplicationScoped.class).forEach(element -> {
        		ProcessorUtils.messageAnalyzing(this.getClass(), element);
				ProcessorUtils.validCdiNoSerializable(element);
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
