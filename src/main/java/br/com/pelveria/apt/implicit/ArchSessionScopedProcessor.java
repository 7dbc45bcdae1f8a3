/*
 * Annotation processor that, in each round, passes every ArchSessionScoped element and the
 * inherited processingEnv to ProcessorUtils.validCdiNoSerializable.
 */
package br.com.pelveria.apt.implicit;

import br.com.pelveria.apt.util.ProcessorUtils;

import com.arch.annotation.ArchSessionScoped;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

/**
 * Names the one annotation type this processor asks the compiler to supply.
 */
@SupportedAnnotationTypes({ "com.arch.annotation.ArchSessionScoped" })
public class ArchSessionScopedProcessor extends AbstractProcessor {

	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		roundEnv.getElementsAnnotatedWith(ArchSessionScoped.class)
				.forEach(element -> ProcessorUtils.validCdiNoSerializable(processingEnv, element));
		// Not claiming the annotation keeps it open to any other processor registered for it.
		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latest();
	}

}
