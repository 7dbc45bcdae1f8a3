/*
 * Applies ProcessorUtils.validManagerStateless to each element with the EJB @Local annotation in
 * the round, after setting the shared ProcessorUtils environment. An exception thrown inside the
 * loop skips the remaining elements and is turned into a single error message.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;

import jakarta.ejb.Local;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"jakarta.ejb.Local"})
public class RepositoryProcessor extends AbstractProcessor {

	@Override
	public boolean process( Set<? extends TypeElement> annotations , RoundEnvironment roundEnv ) {
		try {
			ProcessorUtils.processingEnvironment = processingEnv;

			ProcessorUtils.messageNote( "Analyzing: " + getClass().getSimpleName() );

			roundEnv.getElementsAnnotatedWith( Local.class )
					.forEach( element -> {
						ProcessorUtils.messageAnalyzing( getClass() , element );
						ProcessorUtils.validManagerStateless( element );
					} );
		} catch ( Exception ex ) {
			ProcessorUtils.messageError( "PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: "
					+ ex.getMessage() );
		}

		// Returning false lets other processors that handle @Local see it too.
		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latest();
	}

}
