/*
 * Unpacks the ArchSearchFieldComboboxCommandJpas container found on each element and validates
 * every contained ArchSearchFieldComboboxCommandJpa through the same Utils method the
 * single-annotation processor uses.
 */
package br.com.pelveria.generate.implicit;

import com.arch.annotation.ArchSearchFieldComboboxCommandJpa;
import com.arch.annotation.ArchSearchFieldComboboxCommandJpas;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes(value = { "com.arch.annotation.ArchSearchFieldComboboxCommandJpas" })
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class SearchFieldComboboxCommandJpasProcessor extends AbstractProcessor {
	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		roundEnv.getElementsAnnotatedWith(ArchSearchFieldComboboxCommandJpas.class).stream().forEach(element -> {
			// Not null because getElementsAnnotatedWith selected this element for the same
			// container type; the order of value() sets the order of the validation calls.
			final ArchSearchFieldComboboxCommandJpas anotacoes = element
					.getAnnotation(ArchSearchFieldComboboxCommandJpas.class);
			for (final ArchSearchFieldComboboxCommandJpa anotacao : anotacoes.value()) {
				Utils.validSearchFieldComboboxCommandJpa(processingEnv, element, anotacao);
			}
		});
		// Returns false so the container stays available to other processors in this round.
		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latestSupported();
	}

}
