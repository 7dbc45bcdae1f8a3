/*
 * Validates the search fields nested inside each ArchSearchTab annotation. For every tab on an
 * element, four arrays are walked in a fixed order: plain fields, checkboxes, JPA-command
 * comboboxes, then comboboxes. Each entry goes to the matching Utils validator, the same ones the
 * standalone field processors call, always with the element that carries the tab.
 */
package br.com.pelveria.generate.implicit;

import com.arch.annotation.ArchSearchField;
import com.arch.annotation.ArchSearchFieldCheckbox;
import com.arch.annotation.ArchSearchFieldCombobox;
import com.arch.annotation.ArchSearchFieldComboboxCommandJpa;
import com.arch.annotation.ArchSearchTab;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes(value = { "com.arch.annotation.ArchSearchTab" })
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class SearchTabProcessor extends AbstractProcessor {
	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		roundEnv.getElementsAnnotatedWith(ArchSearchTab.class).stream().forEach(element -> {
			final ArchSearchTab[] anotacoes = element.getAnnotationsByType(ArchSearchTab.class);
			// Each tab's four arrays are handled completely before the next tab starts; an empty
			// array just skips its loop.
			for (final ArchSearchTab anotacao : anotacoes) {
				for (final ArchSearchField searchField : anotacao.searchFields()) {
					Utils.validSearchField(processingEnv, element, searchField);
				}
				for (final ArchSearchFieldCheckbox searchField : anotacao.searchFieldCheckboxes()) {
					Utils.validSearchFieldCheckbox(processingEnv, element, searchField);
				}
				for (final ArchSearchFieldComboboxCommandJpa searchField : anotacao.searchFieldComboboxCommandJpas()) {
					Utils.validSearchFieldComboboxCommandJpa(processingEnv, element, searchField);
				}
				for (final ArchSearchFieldCombobox searchField : anotacao.searchFieldComboboxes()) {
					Utils.validSearchFieldCombobox(processingEnv, element, searchField);
				}
			}
		});
		// Returning false leaves ArchSearchTab unclaimed for other processors.
		return false;
	}

	// Overrides the default that would read @SupportedSourceVersion, so the processor reports the
	// compiler's latest supported version.
	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latestSupported();
	}
}
