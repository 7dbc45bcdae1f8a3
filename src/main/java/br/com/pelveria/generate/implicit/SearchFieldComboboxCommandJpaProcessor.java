/*
 * Runs Utils.validSearchFieldComboboxCommandJpa on each ArchSearchFieldComboboxCommandJpa found on
 * an element in the current round, one call per annotation instance.
 */
package br.com.pelveria.generate.implicit;

import com.arch.annotation.ArchSearchFieldComboboxCommandJpa;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes(value = { "com.arch.annotation.ArchSearchFieldComboboxCommandJpa" })
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class SearchFieldComboboxCommandJpaProcessor extends AbstractProcessor {
	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		roundEnv.getElementsAnnotatedWith(ArchSearchFieldComboboxCommandJpa.class).stream().forEach(element -> {
			// getAnnotationsByType returns an array rather than a single value, so an element
			// holding several instances gets one validation call for each of them.
			final ArchSearchFieldComboboxCommandJpa[] anotacoes = element
					.getAnnotationsByType(ArchSearchFieldComboboxCommandJpa.class);
			for (final ArchSearchFieldComboboxCommandJpa anotacao : anotacoes) {
				Utils.validSearchFieldComboboxCommandJpa(processingEnv, element, anotacao);
			}
		});
		return false;
	}

	// Overrides the default that reads @SupportedSourceVersion, so the RELEASE_10 value above is
	// not used and the processor reports the latest version the running compiler supports.
	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latestSupported();
	}

}
