/*
 * Annotation processor that, in each round, passes every element annotated with javax.ejb.Local to
 * Utils.validManagerStateless together with the processing environment; it generates no source
 * itself.
 */
package br.com.pelveria.generate.implicit;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.ejb.Local;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

/**
 * Processador que valida as classes anotadas com @Local.
 */
@SupportedAnnotationTypes("javax.ejb.Local")
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class IManagerProcessor extends AbstractProcessor {

	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		/*
		 * validar todas as classes anotadas com @Local
		 */
		roundEnv.getElementsAnnotatedWith(Local.class).stream().forEach(element -> Utils.validManagerStateless(processingEnv, element));
		// Returning false leaves @Local unclaimed, so other processors may still handle it.
		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		// Overrides the annotation's fixed value and reports the newest version the running
		// compiler supports.
		return SourceVersion.latestSupported();
	}
}
