/*
 * Validates each ArchSearchFieldCombobox annotation on elements of the current round by passing
 * it, with its element and the processing environment, to Utils.validSearchFieldCombobox.
 */
package br.com.pelveria.generate.implicit;

import com.arch.annotation.ArchSearchFieldCombobox;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes(value = { "com.arch.annotation.ArchSearchFieldCombobox" })
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class SearchFieldComboboxProcessor extends AbstractProcessor {
	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		roundEnv.getElementsAnnotatedWith(ArchSearchFieldCombobox.class).stream().forEach(element -> {
			// Each instance in the array gets its own call, in array order, with the same element
			// passed alongside it.
			final ArchSearchFieldCombobox[] anotacoes = element.getAnnotationsByType(ArchSearchFieldCombobox.class);
			for (final ArchSearchFieldCombobox anotacao : anotacoes) {
				Utils.validSearchFieldCombobox(processingEnv, element, anotacao);
			}
		});
		// Returning false keeps the annotation unclaimed for other processors.
		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latestSupported();
	}

}
