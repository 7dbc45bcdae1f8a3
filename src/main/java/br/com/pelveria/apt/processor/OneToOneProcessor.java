/*
 * Runs the ProcessorUtils tenant-filter check on each @OneToOne element in the round, following
 * the same steps as the @OneToMany processor, except that a failure is only reported and is not
 * followed by a true return.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;

import jakarta.persistence.OneToOne;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"jakarta.persistence.OneToOne"})
public class OneToOneProcessor extends AbstractProcessor {

	@Override
	public boolean process( Set<? extends TypeElement> annotations , RoundEnvironment roundEnv ) {
		try {
			ProcessorUtils.processingEnvironment = processingEnv;

			ProcessorUtils.messageNote( "Analyzing: " + getClass().getSimpleName() );

			// Elements come from the current round only, so a round with no @OneToOne elements
			// runs no checks.
			roundEnv.getElementsAnnotatedWith( OneToOne.class )
					.stream()
					.forEach( element -> {
						ProcessorUtils.messageAnalyzing( getClass(), element );
						ProcessorUtils.validFilterTenant( element );
					} );
		} catch ( Exception ex ) {
			ProcessorUtils.messageError( "PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: "
					+ ex.getMessage() );
		}

		// false leaves @OneToOne unclaimed, even after an exception was reported.
		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latest();
	}

}
