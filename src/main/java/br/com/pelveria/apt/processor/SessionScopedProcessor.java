/*
 * Checks at compile time the elements annotated with PelveRiaSessionScoped, which has no List
 * container here. Each round, process sets the shared static ProcessorUtils.processingEnvironment,
 * then logs each element and passes it to ProcessorUtils.validCdiNoSerializable. An exception
 * stops the loop and is reported through ProcessorUtils.messageError.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaSessionScoped;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

/**
 * Handles only the PelveRia session scope. Standard view-scoped beans go through ViewScopedProcessor
 * with the same check.
 */
@SupportedAnnotationTypes("br.com.pelveria.core.annotation.PelveRiaSessionScoped")
public class SessionScopedProcessor extends AbstractProcessor {

	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		try {
			ProcessorUtils.processingEnvironment = this.processingEnv;
			ProcessorUtils.messageNote("Analyzing: " + getClass().getSimpleName());
			// A plain loop over getElementsAnnotatedWith is enough because only one annotation
			// type is handled.
			for (Element element : roundEnv.getElementsAnnotatedWith(PelveRiaSessionScoped.class)) {
				ProcessorUtils.messageAnalyzing(getClass(), element);
				ProcessorUtils.validCdiNoSerializable(element);
			}
		} catch (Exception ex){
			ProcessorUtils.messageError("PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: "+ ex.getMessage());
		}
		// Returning false keeps PelveRiaSessionScoped unclaimed for other processors.
		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latest();
	}

}
