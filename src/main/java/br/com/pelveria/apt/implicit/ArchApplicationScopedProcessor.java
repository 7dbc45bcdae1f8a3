/*
 * Annotation processor that, in each round, passes every ArchApplicationScoped element and the
 * inherited processingEnv to ProcessorUtils.validCdiNoSerializable.
 */
package br.com.pelveria.apt.implicit;

import br.com.pelveria.apt.util.ProcessorUtils;

import com.arch.annotation.ArchApplicationScoped;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({ "com.arch.annotation.ArchApplicationScoped" })
public class ArchApplicationScopedProcessor extends AbstractProcessor {

	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		// A round with no such elements gives an empty set, so no check runs in that round.
		roundEnv.getElementsAnnotatedWith(ArchApplicationScoped.class)
				.forEach(element -> ProcessorUtils.validCdiNoSerializable(processingEnv, element));
		// Returning false leaves the annotation unclaimed, so other processors may still see it.
		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latest();
	}

}
