/*
 * Annotation processor that, once per round, hands each element annotated with the CDI scope
 * javax.enterprise.context.SessionScoped to Utils.validCdiNoSerializable along with the processing
 * environment; it generates no source.
 */
package br.com.pelveria.generate.implicit;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.enterprise.context.SessionScoped;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

/**
 * Classe que verifica se a classe anotada possui as anotação e interface
 * CDI: @SessionScoped, implements Serializable 
 */
@SupportedAnnotationTypes("javax.enterprise.context.SessionScoped")
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class JsfSessionScopedProcessor extends AbstractProcessor {

	@Override
	public boolean process(final Set<? extends TypeElement> annotations, final RoundEnvironment roundEnv) {
		roundEnv.getElementsAnnotatedWith(SessionScoped.class).forEach(element -> Utils.validCdiNoSerializable(processingEnv, element));
		// False leaves the annotation unclaimed, so other processors still see it.
		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		// Reports the newest version the running compiler supports instead of the annotation's
		// value.
		return SourceVersion.latestSupported();
	}
}
