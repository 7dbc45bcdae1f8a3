/*
 * Annotation processor that, in each round, passes every ArchViewScoped element and the inherited
 * processingEnv to ProcessorUtils.validCdiNoSerializable.
 */
package br.com.pelveria.apt.implicit;

import br.com.pelveria.apt.util.ProcessorUtils;

import com.arch.annotation.ArchViewScoped;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({ "com.arch.annotation.ArchViewScoped" })
public class ArchViewScopedProcessor extends AbstractProcessor {

	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		// Each annotated element found in this round gets its own validation call.
		roundEnv.getElementsAnnotatedWith(ArchViewScoped.class)
				.forEach(element -> ProcessorUtils.validCdiNoSerializable(processingEnv, element));
		// Returns false so this processor does not claim the annotation.
		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latest();
	}

}
