/*
 * Finds elements annotated with PelveRiaTaskBean and logs each one that is not excluded by its
 * enclosing element's PelveRiaConfiguration. Each round sets the shared static
 * ProcessorUtils.processingEnvironment before any helper call. No validation helper is invoked.
 * Errors are reported through ProcessorUtils.messageError.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaConfiguration;
import br.com.pelveria.core.annotation.PelveRiaTaskBean;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes("br.com.pelveria.core.annotation.PelveRiaTaskBean")
public class TaskBeanProcessor extends AbstractProcessor {

	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		try {
			ProcessorUtils.processingEnvironment = this.processingEnv;
			ProcessorUtils.messageNote("Analyzing: " + getClass().getSimpleName());

			// Only the enclosing element's PelveRiaConfiguration is consulted here. A
			// PelveRiaConfiguration on the annotated element itself does not exclude it.
			roundEnv.getElementsAnnotatedWith(PelveRiaTaskBean.class).stream()
					.filter(element -> element.getEnclosingElement().getAnnotation(PelveRiaConfiguration.class) == null || !element.getEnclosingElement().getAnnotation(PelveRiaConfiguration.class).ignorePatternsObjetcsDataBase())
					.forEach(element -> {
						// A method inside a class whose PelveRiaConfiguration has
						// ignorePatternsObjetcsDataBase set to true is filtered out and never
						// logged. For a top-level class, the enclosing element is its package, so
						// the package's annotation decides instead. With no configuration at all,
						// the element is kept.
						ProcessorUtils.messageAnalyzing(getClass(), element);
			});
		} catch (Exception ex){
			// One exception, for example from reading the enclosing annotation, ends the stream
			// for every remaining element in this round.
			ProcessorUtils.messageError("PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: "+ ex.getMessage());
		}
		// False leaves @PelveRiaTaskBean for other processors.
		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latest();
	}

}
