/*
 * Annotation processor that, in each round, passes every ArchRequestScoped element and the
 * inherited processingEnv to ProcessorUtils.validCdiNoSerializable.
 */
package br.com.pelveria.apt.implicit;

import br.com.pelveria.apt.util.ProcessorUtils;

import com.arch.annotation.ArchRequestScoped;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({ "com.arch.annotation.ArchRequestScoped" })
public class ArchRequestScopedProcessor extends AbstractProcessor {

	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		// AbstractProcessor.init sets processingEnv before the compiler first calls process.
		roundEnv.getElementsAnnotatedWith(ArchRequestScoped.class)
				.forEach(element -> ProcessorUtils.validCdiNoSerializable(processingEnv, element));
		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		// Reports the newest source level the running compiler knows, so no version-mismatch
		// warning is raised.
		return SourceVersion.latest();
	}

}
