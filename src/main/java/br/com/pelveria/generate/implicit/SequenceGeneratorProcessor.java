/*
 * Enforces naming rules on JPA @SequenceGenerator declarations at compile time. An element is
 * skipped when it, or its enclosing element, carries ArchConfiguration with
 * ignorePatternsObjetcsDataBase set. Each remaining sequenceName then goes through three
 * independent checks, and each failed check prints an ERROR-kind message on the element, which
 * makes the compilation fail.
 */
package br.com.pelveria.generate.implicit;

import com.arch.annotation.ArchConfiguration;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;
import javax.persistence.SequenceGenerator;
import javax.tools.Diagnostic;

@SupportedAnnotationTypes(value = { "javax.persistence.SequenceGenerator" })
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class SequenceGeneratorProcessor extends AbstractProcessor {

	// Minimum length that guarantees index POSITION_UNDERLINE exists before it is read.
	public static final int MIN_SIZE = 3;
	// Zero-based index, so the third character must be an underscore: "SQ_CLIENTE" passes, while
	// "SEQ_CLIENTE" fails because index 2 is 'Q'.
	public static final int POSITION_UNDERLINE = 2;

	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		roundEnv.getElementsAnnotatedWith(SequenceGenerator.class).stream()
				.filter(element -> element.getAnnotation(ArchConfiguration.class) == null
						|| !element.getAnnotation(ArchConfiguration.class).ignorePatternsObjetcsDataBase())
				.filter(element -> element.getEnclosingElement().getAnnotation(ArchConfiguration.class) == null
						|| !element.getEnclosingElement().getAnnotation(ArchConfiguration.class)
								.ignorePatternsObjetcsDataBase())
				.forEach(element -> {
					final SequenceGenerator anotacao = element.getAnnotation(SequenceGenerator.class);
					if (anotacao.sequenceName().isEmpty()) {
						processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
								"ARCH ERROR: @SequenceGenerator com sequenceName vazio não permitido. Informar nome da sequence",
								element);
					}
					// An empty name also trips this check, since length 0 is below MIN_SIZE. The
					// length test runs first, so short names never reach the index read.
					if (anotacao.sequenceName().length() < MIN_SIZE
							|| anotacao.sequenceName().toCharArray()[POSITION_UNDERLINE] != '_') {
						processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
								"ARCH ERROR: @SequenceGenerator com name fora do padrão. Informar nome da sequence da tabela conforme padronização",
								element);
					}
					// Checked separately from the format test, so a name can draw both errors;
					// "SQ_" followed by 28 letters passes the format check but fails here at 31
					// characters.
					if (anotacao.sequenceName().length() > 30) {
						processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
								"ARCH ERROR: @SequenceGenerator com atributo sequenceName superior a 30 caracteres. Informar nome da sequence da tabela com no máximo 30 caracteres",
								element);
					}
				});
		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latestSupported();
	}

}
