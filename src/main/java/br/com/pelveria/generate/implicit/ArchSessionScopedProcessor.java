/*
 * Checks classes annotated with @ArchSessionScoped at compile time. Each round, every annotated
 * element goes to Utils.validCdiNoSerializable together with the processing environment, and that
 * method does all checking and reporting.
 */
package br.com.pelveria.generate.implicit;

import com.arch.annotation.ArchSessionScoped;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

/**
 * Processador de anotacao {@link ArchSessionScoped}
 */
@SupportedAnnotationTypes("com.arch.annotation.ArchSessionScoped")
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class ArchSessionScopedProcessor extends AbstractProcessor {

	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		roundEnv.getElementsAnnotatedWith(ArchSessionScoped.class)
				.forEach(element -> Utils.validCdiNoSerializable(this.processingEnv, element));
		// false leaves the annotation unclaimed, so other processors still see it.
		return false;
	}

	/**
	 * Replaces the RELEASE_10 from the class annotation, which only AbstractProcessor's default
	 * version of this method reads.
	 */
	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latestSupported();
	}

}
