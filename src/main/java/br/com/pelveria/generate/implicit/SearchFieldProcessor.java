/*
 * Checks each ArchSearchField annotation on elements of the current round by calling
 * Utils.validSearchField once per instance with the element and processing environment.
 */
package br.com.pelveria.generate.implicit;

import com.arch.annotation.ArchSearchField;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes(value = { "com.arch.annotation.ArchSearchField" })
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class SearchFieldProcessor extends AbstractProcessor {
	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		roundEnv.getElementsAnnotatedWith(ArchSearchField.class).stream().forEach(element -> {
			// Read as an array, so each instance returned is validated in turn.
			final ArchSearchField[] anotacoes = element.getAnnotationsByType(ArchSearchField.class);
			for (final ArchSearchField anotacao : anotacoes) {
				Utils.validSearchField(processingEnv, element, anotacao);
			}
		});
		return false;
	}

	// Returns the compiler's latest supported version, which takes the place of the RELEASE_10
	// annotation value.
	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latestSupported();
	}

}
