/*
 * Validates search fields nested two levels deep: ArchSearchTabs containers hold ArchSearchTab
 * entries, which in turn hold arrays of field annotations. Each entry is passed with the annotated
 * element to the Utils validator for its kind, as SearchTabProcessor does for a lone tab.
 */
package br.com.pelveria.generate.implicit;

import com.arch.annotation.ArchSearchField;
import com.arch.annotation.ArchSearchFieldCheckbox;
import com.arch.annotation.ArchSearchFieldCombobox;
import com.arch.annotation.ArchSearchFieldComboboxCommandJpa;
import com.arch.annotation.ArchSearchTab;
import com.arch.annotation.ArchSearchTabs;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes(value = { "com.arch.annotation.ArchSearchTabs" })
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class SearchTabsProcessor extends AbstractProcessor {
	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		roundEnv.getElementsAnnotatedWith(ArchSearchTabs.class).stream().forEach(element -> {
			// Read with getAnnotationsByType, so the container comes back as an array; the outer
			// loop runs once per container instance returned.
			final ArchSearchTabs[] listaSearchTabs = element.getAnnotationsByType(ArchSearchTabs.class);
			for (final ArchSearchTabs searchTabs : listaSearchTabs) {
				for (final ArchSearchTab searchTab : searchTabs.value()) {
					// The order here differs from SearchTabProcessor: comboboxes are validated
					// before JPA-command comboboxes, and checkboxes come last, so the validator
					// calls happen in this order.
					for (final ArchSearchField searchField : searchTab.searchFields()) {
						Utils.validSearchField(processingEnv, element, searchField);
					}
					for (final ArchSearchFieldCombobox searchField : searchTab.searchFieldComboboxes()) {
						Utils.validSearchFieldCombobox(processingEnv, element, searchField);
					}
					for (final ArchSearchFieldComboboxCommandJpa searchField : searchTab
							.searchFieldComboboxCommandJpas()) {
						Utils.validSearchFieldComboboxCommandJpa(processingEnv, element, searchField);
					}
					for (final ArchSearchFieldCheckbox searchField : searchTab.searchFieldCheckboxes()) {
						Utils.validSearchFieldCheckbox(processingEnv, element, searchField);
					}
				}
			}
		});
		// Returning false keeps ArchSearchTabs unclaimed.
		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latestSupported();
	}

}
