/*
 * Checks @ArchValidExclusives declarations on classes, whether they are written directly or
 * grouped in @ArchValidExclusiveses. Every declaration from either source goes through
 * processAnnotation, which reports an error for an attribute named id and for an attribute that is
 * not a field of the class.
 */
package br.com.pelveria.generate.implicit;

import com.arch.annotation.ArchValidExclusives;
import com.arch.annotation.ArchValidExclusiveses;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;

/**
 * Processador de anotacao {@link ArchValidExclusives}
 */
@SupportedAnnotationTypes({"com.arch.annotation.ArchValidExclusives", "com.arch.annotation.ArchValidExclusiveses"})
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class ExclusivesProcessor extends AbstractProcessor {

	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {

		for (Element element : roundEnv.getElementsAnnotatedWith(ArchValidExclusives.class)) {
			// Every ArchValidExclusives returned for the element is checked, one call per
			// annotation.
			ArchValidExclusives[] anotacoes = element.getAnnotationsByType(ArchValidExclusives.class);
			for (ArchValidExclusives anotacao : anotacoes) {
				processAnnotation(element, anotacao);
			}
		}

		for (Element element : roundEnv.getElementsAnnotatedWith(ArchValidExclusiveses.class)) {
			// One that also carries a direct annotation was checked in full by the loop above.
			if (element.getAnnotation(ArchValidExclusives.class) != null) {
				continue;
			}
			ArchValidExclusiveses anotacoes = element.getAnnotation(ArchValidExclusiveses.class);
			for (ArchValidExclusives anotacao : anotacoes.value()) {
				processAnnotation(element, anotacao);
			}
		}

		return false;
	}

	// The element must be a type, because of the cast below. Declarations with ignoreProcessor()
	// set to true are not checked at all.
	public void processAnnotation(Element element, ArchValidExclusives anotacao) {
		if (anotacao.ignoreProcessor()) {
			return;
		}

		TypeElement classeElement = (TypeElement) element;
		for (String field : anotacao.attributes()) {
			// This check ignores case, so "ID" is reported as well. It does not stop the existence
			// check below, so an "id" that is not a field yields two errors.
			if ("id".equalsIgnoreCase(field)) {
				this.processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
						"ARCH ERROR: Atributo " + field + " não pode ser usado como atributo da anotação @ArchValidExclusives da classe "
								+ classeElement.getQualifiedName().toString(), element);
			}
			// Utils.existsField decides whether the class has the named field. Each missing name
			// gets its own error on the class element.
			if (!Utils.existsField(this.processingEnv, classeElement, field)) {
				this.processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
						"ARCH ERROR: Atributo " + field + " não localizado na anotação @ArchValidExclusives da classe "
								+ classeElement.getQualifiedName().toString(), element);
			}
		}
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latestSupported();
	}

}
