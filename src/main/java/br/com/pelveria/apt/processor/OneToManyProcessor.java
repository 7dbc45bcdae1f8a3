/*
 * Runs the shared tenant-filter check from ProcessorUtils on every @OneToMany element of the
 * round, after pointing ProcessorUtils at this processor's environment.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;

import jakarta.persistence.OneToMany;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"jakarta.persistence.OneToMany"})
public class OneToManyProcessor extends AbstractProcessor {

	@Override
	public boolean process( Set<? extends TypeElement> annotations , RoundEnvironment roundEnv ) {
		try {
			ProcessorUtils.processingEnvironment = processingEnv;

			ProcessorUtils.messageNote( "Analyzing: " + getClass().getSimpleName() );

			roundEnv.getElementsAnnotatedWith( OneToMany.class )
					.stream()
					.forEach( element -> {
						ProcessorUtils.messageAnalyzing( getClass(), element );
						ProcessorUtils.validFilterTenant( element );
					} );
		} catch ( Exception ex ) {
			// On failure the stack trace goes to standard error and an error is raised, then true
			// is returned, which claims the annotation types for this round; the normal path
			// returns false and leaves them unclaimed.
			ex.printStackTrace();
			ProcessorUtils.messageError( "PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: "
					+ ex.getMessage() );
			return true;
		}

		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latest();
	}

}
