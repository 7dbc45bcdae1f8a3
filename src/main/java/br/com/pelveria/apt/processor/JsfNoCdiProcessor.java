/*
 * Emits a warning through ProcessorUtils.messageWarning on each type marked with one of the legacy
 * JSF managed-bean scopes from jakarta.faces.bean, advising a CDI scope instead. process passes
 * the annotation types found in the round to getElementsAnnotatedWithAny, so this file names those
 * annotations only as strings. advertencia builds the message from the type's qualified name.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({
		"jakarta.faces.bean.ViewScoped",
		"jakarta.faces.bean.RequestScoped",            
		"jakarta.faces.bean.SessionScoped",
		"jakarta.faces.bean.ApplicationScoped"
})
public class JsfNoCdiProcessor extends AbstractProcessor {

	@Override
	public boolean process(Set<? extends TypeElement> annotations, final RoundEnvironment roundEnv) {        
		try {
			ProcessorUtils.processingEnvironment = processingEnv;
			ProcessorUtils.messageNote("Analyzing: " + this.getClass().getSimpleName());
			// A type matches if it carries any one of the four JSF scope annotations declared above.
			roundEnv.getElementsAnnotatedWithAny(annotations.toArray(new TypeElement[0])).stream()
			.forEach(element -> {
				ProcessorUtils.messageAnalyzing(this.getClass(), element);
				advertencia(element);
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

	private void advertencia(Element element) {
		// The cast assumes every matched element is a type.
		TypeElement classeElement = (TypeElement) element;
		// Example: a class com.x.Bean with @ViewScoped gets a warning whose text ends in
		// com.x.Bean, attached to that element.
		ProcessorUtils.messageWarning(this.getClass().getSimpleName() + ": PELVERIA WARNING: Utilize o escopo do CDI no lugar do JSF na classe " + classeElement.getQualifiedName().toString(), element);
	}
}
