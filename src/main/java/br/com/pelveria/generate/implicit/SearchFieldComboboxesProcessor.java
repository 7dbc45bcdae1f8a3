/*
 * Unpacks every ArchSearchFieldCombobox held in an ArchSearchFieldComboboxes container and
 * validates each one with Utils.validSearchFieldCombobox, the same call
 * SearchFieldComboboxProcessor makes for single instances.
 */
package br.com.pelveria.generate.implicit;

import com.arch.annotation.ArchSearchFieldCombobox;
import com.arch.annotation.ArchSearchFieldComboboxes;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes(value = { "com.arch.annotation.ArchSearchFieldComboboxes" })
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class SearchFieldComboboxesProcessor extends AbstractProcessor {
	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		roundEnv.getElementsAnnotatedWith(ArchSearchFieldComboboxes.class).stream().forEach(element -> {
			// The container is present on every element returned for its type, so value() is read
			// without a null check; an empty array makes no calls.
			final ArchSearchFieldComboboxes anotacoes = element.getAnnotation(ArchSearchFieldComboboxes.class);
			for (final ArchSearchFieldCombobox anotacao : anotacoes.value()) {
				Utils.validSearchFieldCombobox(processingEnv, element, anotacao);
			}
		});
		// Returning false leaves the container unclaimed.
		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latestSupported();
	}

}
