/*
 * Validates every ArchSearchField listed in an ArchSearchFields container, delegating each entry,
 * together with the annotated element, to Utils.validSearchField.
 */
package br.com.pelveria.generate.implicit;

import com.arch.annotation.ArchSearchField;
import com.arch.annotation.ArchSearchFields;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes(value = { "com.arch.annotation.ArchSearchFields" })
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class SearchFieldsProcessor extends AbstractProcessor {
	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		roundEnv.getElementsAnnotatedWith(ArchSearchFields.class).stream().forEach(element -> {
			// Not null here because the element was selected for carrying this container; entries
			// are validated in the order they are listed.
			final ArchSearchFields anotacoes = element.getAnnotation(ArchSearchFields.class);
			for (final ArchSearchField anotacao : anotacoes.value()) {
				Utils.validSearchField(processingEnv, element, anotacao);
			}
		});
		// Returning false leaves the container for any other processor that supports it.
		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latestSupported();
	}

}
