/*
 * Rejects @ArchValidExclusive on a member named "id". It also offers IDE completions for the
 * annotation's value-like members, built from the attributes of the class's @ArchValidExclusives.
 * While building those completions, it warns about attributes that the class does not have as
 * fields.
 */
package br.com.pelveria.generate.implicit;

import com.arch.annotation.ArchValidExclusive;
import com.arch.annotation.ArchValidExclusives;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Completion;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;

@SupportedAnnotationTypes("com.arch.annotation.ArchValidExclusive")
@SupportedSourceVersion(SourceVersion.RELEASE_10)

public class ExclusiveProcessor extends AbstractProcessor {

	/**
	 * This one list is reused across calls. It is cleared and refilled on each getCompletions call
	 * and returned as is, so a caller still holding an earlier result sees it change.
	 */
	private final List<Completion> listaAtributos = new ArrayList<>();

	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {

		roundEnv.getElementsAnnotatedWith(ArchValidExclusive.class).stream().forEach(element -> {
			// The comparison ignores case, so members named ID or Id are rejected as well.
			if ("id".equalsIgnoreCase(element.getSimpleName().toString())) {
				this.processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
						"ARCH ERROR: @ArchValidExclusive não pode ser utilizado no atributo id", element);
			}

		});
		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latestSupported();
	}

	@Override
	public Iterable<? extends Completion> getCompletions(Element element, AnnotationMirror annotation,
			ExecutableElement member, String userText) {
		// Clearing first keeps suggestions from an earlier element out of this result.
		this.listaAtributos.clear();

		// The annotation sits on a field; the class-level @ArchValidExclusives is on its class.
		TypeElement classeElement = (TypeElement) (element.getKind().isField() ? element.getEnclosingElement() : element);
		// When the element is not a field, this relies on it being a type, so the cast holds.
		ArchValidExclusives anotacao = classeElement.getAnnotation(ArchValidExclusives.class);

		// Only members whose name contains "value" get field suggestions, and only when the class
		// carries @ArchValidExclusives. All others fall back to AbstractProcessor's empty completions.
		if (anotacao != null && member.getSimpleName().toString().contains("value")) {

			for (String field : anotacao.attributes()) {
				// Each declared attribute becomes a suggestion, including those flagged as missing
				// below.
				this.listaAtributos.add(new FieldCompletion(field));

				// An attribute is flagged when Utils.existsField finds no field of that name on
				// the class. The warning is attached to the completed element.
				if (!Utils.existsField(this.processingEnv, classeElement, field)) {
					this.processingEnv.getMessager().printMessage(Diagnostic.Kind.MANDATORY_WARNING,
							"AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAARCH ERROR: Atributo "
									+ field + " não localizado na anotação @ArchValidExclusives da classe "
									+ classeElement.getQualifiedName().toString(),
							element);
				}
			}

			// The shared field is returned, not a copy.
			return this.listaAtributos;
		}

		return super.getCompletions(element, annotation, member, userText);
	}

	private static final class FieldCompletion implements Completion {
		private final String field;

		public FieldCompletion(String field) {
			this.field = field;
		}

		@Override
		public String getValue() {
			// The suggestion puts a double quote in front of the field name, so for the field nome
			// the inserted text is "nome.
			return "\"" + this.field;
		}

		@Override
		public String getMessage() {
			// The message is the same fixed text for every suggestion.
			return "DEUS E FIEL !!!";
		}
	}


}
