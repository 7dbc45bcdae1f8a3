/*
 * Checks each class annotated with ArchLookup. Unless the annotation's ignoreProcessor is true,
 * Utils.existsField must find both the field named by codeAttribute and the field named by
 * descriptionAttribute on that class. Each name not found produces its own compile error attached
 * to the annotated element, so a class missing both gets two errors. No source is generated and
 * the annotation is left unclaimed.
 */
package br.com.pelveria.generate.implicit;

import com.arch.annotation.ArchLookup;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Completion;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;

@SupportedAnnotationTypes("com.arch.annotation.ArchLookup")
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class LookupProcessor extends AbstractProcessor {

	@Override
	public boolean process(final Set<? extends TypeElement> annotations, final RoundEnvironment roundEnv) {
		for (final Element elementAtual : roundEnv.getElementsAnnotatedWith(ArchLookup.class)) {
			final ArchLookup anotacao = elementAtual.getAnnotation(ArchLookup.class);

			/*
			 * a anotação pede para ignorar o processamento
			 */
			if (anotacao.ignoreProcessor()) {
				// A class marked this way gets no field check at all.
				continue;
			}

			// The cast relies on ArchLookup being placed on a class.
			final TypeElement classeElement = (TypeElement) elementAtual;
			existsFieldLookup(processingEnv, elementAtual, classeElement, anotacao.codeAttribute());
			existsFieldLookup(processingEnv, elementAtual, classeElement, anotacao.descriptionAttribute());
		}
		return false;
	}

	/**
	 * existe na classe o atributo citado na anotação ? Se não, emite um erro.
	 */
	private static void existsFieldLookup(final ProcessingEnvironment processingEnv, final Element elementAtual, final TypeElement classeElement, final String field) {
		/* validar se o atributo existe */
		if (!Utils.existsField(processingEnv, classeElement, field)) {
			// An ERROR-kind message makes the compilation fail; the text quotes the missing name
			// and the class's qualified name.
			processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, "ARCH ERROR: Atributo " + field + " não localizado na anotação @ArchLookup da classe " + classeElement.getQualifiedName().toString(),
				elementAtual);
		}
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		// Reports the newest version the running compiler supports instead of the annotation's
		// value.
		return SourceVersion.latestSupported();
	}

	@Override
	public Iterable<? extends Completion> getCompletions(final Element element, final AnnotationMirror annotation, final ExecutableElement member, final String userText) {
		// Adds no completions of its own and returns what the AbstractProcessor default returns.
		return super.getCompletions(element, annotation, member, userText);
	}
}
