/*
 * Checks every @ManyToOne element of the round at compile time: each is reported, passed to the
 * ProcessorUtils tenant-filter check, and then rejected if the same element also carries
 * @PelveRiaExclusionLogic. An exception from any element ends the loop and becomes one error
 * message.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaExclusionLogic;

import jakarta.persistence.ManyToOne;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"jakarta.persistence.ManyToOne"})
public class ManyToOneProcessor extends AbstractProcessor {

	@Override
	public boolean process( Set<? extends TypeElement> annotations , RoundEnvironment roundEnv ) {
		try {
			// The field is static and each processor shown here reassigns it, so it is set before
			// any ProcessorUtils call in every round.
			ProcessorUtils.processingEnvironment = processingEnv;

			ProcessorUtils.messageNote( "Analyzing: " + getClass().getSimpleName() );

			roundEnv.getElementsAnnotatedWith( ManyToOne.class )
					.forEach( element -> {
						ProcessorUtils.messageAnalyzing( getClass(), element );
						ProcessorUtils.validFilterTenant( element );
						validWhereLogicExclusionManyToOne( element );
					} );
		} catch ( Exception ex ) {
			ProcessorUtils.messageError( "PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: "
					+ ex.getMessage() );
		}

		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		// latest() follows the running compiler's release, so newer source levels raise no
		// unsupported-version warning.
		return SourceVersion.latest();
	}

	// Only raises an error on the element and returns nothing, so the loop carries on with the
	// next element either way.
	private static void validWhereLogicExclusionManyToOne( Element element ) {
		PelveRiaExclusionLogic anotacaoExclusionLogic = element.getAnnotation( PelveRiaExclusionLogic.class );

		// Only the annotated member itself is checked for @PelveRiaExclusionLogic, not its enclosing
		// class.
		if ( anotacaoExclusionLogic != null ) {
			ProcessorUtils.messageError( "PELVERIA ERROR: Exclusão lógica não pode conter @ManyToOne, se for um mapeamento BI-DIRECIONAL remova esse mapeamento tornando UNI-DIRECIONAL ou transforme em exclusão física" , element );
		}
	}

}
