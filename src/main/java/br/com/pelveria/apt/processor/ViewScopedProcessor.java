/*
 * Passes each element annotated with Faces' @ViewScoped to ProcessorUtils.validCdiNoSerializable
 * after reporting it, with the static ProcessorUtils environment set first for this round.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;

import jakarta.faces.view.ViewScoped;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"jakarta.faces.view.ViewScoped"})
public class ViewScopedProcessor extends AbstractProcessor {

	@Override
	public boolean process( Set<? extends TypeElement> annotations , RoundEnvironment roundEnv ) {
		try {
			ProcessorUtils.processingEnvironment = processingEnv;

			ProcessorUtils.messageNote( "Analyzing: " + getClass().getSimpleName() );

			roundEnv.getElementsAnnotatedWith( ViewScoped.class )
					.forEach( element -> {
						ProcessorUtils.messageAnalyzing( getClass(), element );
						ProcessorUtils.validCdiNoSerializable( element );
					} );
		} catch ( Exception ex ) {
			// An exception from any element ends the loop, so later elements in the round go
			// unchecked and only the exception message is reported.
			ProcessorUtils.messageError( "PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: "
					+ ex.getMessage() );
		}

		// false keeps @ViewScoped unclaimed for other processors.
		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latest();
	}

}
