/*
 * Annotation processor that passes every element marked with javax.ejb.Local to
 * ProcessorUtils.validManagerStateless on each round.
 */
package br.com.pelveria.apt.implicit;

import br.com.pelveria.apt.util.ProcessorUtils;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.ejb.Local;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;

@SupportedAnnotationTypes("javax.ejb.Local")
public class IManagerProcessor extends AbstractProcessor {

	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {

		try {
			roundEnv.getElementsAnnotatedWith(Local.class).stream().forEach( //
					element -> ProcessorUtils.validManagerStateless(processingEnv, element));
		} catch (Exception ex) {
			// Any exception is printed and reported as a mandatory warning rather than an error,
			// so compilation is not stopped.
			ex.printStackTrace();
			processingEnv.getMessager().printMessage(Diagnostic.Kind.MANDATORY_WARNING,
					"PELVERIA ERROR: Erro no APT " + this.getClass().getSimpleName() + " Mensagem: " + ex.getMessage());
		}
		return false; // outros processors podem dar continuidade
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		// Declaring the latest source version keeps the processor usable on newer compilers
		// without a version warning.
		return SourceVersion.latest();
	}
}
