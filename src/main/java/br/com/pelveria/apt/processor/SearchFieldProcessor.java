/*
 * Checks at compile time every element that carries PelveRiaSearchField, placed directly or inside
 * its List container. Each round sets the static ProcessorUtils.processingEnvironment, then calls
 * validSearchField for each matching element. validSearchField checks every instance through
 * ProcessorUtils.validSearchField with a null tab. An exception halts the round and is reported
 * through ProcessorUtils.messageError.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaSearchField;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"br.com.pelveria.core.annotation.PelveRiaSearchField"
						  ,"br.com.pelveria.core.annotation.PelveRiaSearchField.List"})
public class SearchFieldProcessor extends AbstractProcessor {

	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		try {
			ProcessorUtils.processingEnvironment = this.processingEnv;
			ProcessorUtils.messageNote("Analyzing: " + getClass().getSimpleName());
			// Without the List type here, an element carrying only the container would not be
			// returned.
			roundEnv.getElementsAnnotatedWithAny(Set.of(PelveRiaSearchField.class,PelveRiaSearchField.List.class)).stream()
					.forEach(element -> {
						ProcessorUtils.messageAnalyzing(getClass(), element);
						this.validSearchField(element);
			        } );
		} catch (Exception ex){
			ProcessorUtils.messageError("PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: "+ ex.getMessage());
		}
		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		// SourceVersion.latest follows the compiler in use, so a newer javac needs no change here.
		return SourceVersion.latest();
	}

	private void validSearchField(Element element){
		PelveRiaSearchField[] searchFields = element.getAnnotationsByType(PelveRiaSearchField.class);
		for (PelveRiaSearchField searchField : searchFields){
			ProcessorUtils.validSearchField(element, null ,searchField);
		}
	}
}
