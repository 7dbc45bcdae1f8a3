/*
 * Validates each checkbox search-field entry inside an ArchSearchFieldCheckboxes container during
 * annotation processing, handing every entry, with its annotated element, to
 * Utils.validSearchFieldCheckbox.
 */
package br.com.pelveria.generate.implicit;

import com.arch.annotation.ArchSearchFieldCheckbox;
import com.arch.annotation.ArchSearchFieldCheckboxes;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes(value = { "com.arch.annotation.ArchSearchFieldCheckboxes" })
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class SearchFieldCheckboxesProcessor extends AbstractProcessor {
	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		// Every element returned here carries the container, so getAnnotation below is not null;
		// an empty value() array simply skips the loop.
		roundEnv.getElementsAnnotatedWith(ArchSearchFieldCheckboxes.class).stream().forEach(element -> {
			final ArchSearchFieldCheckboxes anotacoes = element.getAnnotation(ArchSearchFieldCheckboxes.class);
			for (final ArchSearchFieldCheckbox anotacao : anotacoes.value()) {
				Utils.validSearchFieldCheckbox(processingEnv, element, anotacao);
			}
		});
		// Returning false leaves the annotation unclaimed, so other processors registered for it
		// still see it.
		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latestSupported();
	}

}
