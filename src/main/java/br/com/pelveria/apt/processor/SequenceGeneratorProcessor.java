/*
 * Enforces naming rules on @SequenceGenerator sequence names at compile time. Elements are first
 * filtered by @PelveRiaConfiguration. Each remaining element is then checked for an empty name, a
 * third character other than an underscore, and a length over 30. The checks are independent, so
 * one name can raise more than one error.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaConfiguration;

import jakarta.persistence.SequenceGenerator;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"jakarta.persistence.SequenceGenerator"})
public class SequenceGeneratorProcessor extends AbstractProcessor {

	// Minimum length that makes index POSITION_UNDERLINE readable; the length test runs first in
	// the same condition, so short names never reach the array index.
	public static final int MIN_SIZE = 3;
	public static final int POSITION_UNDERLINE = 2;

	@Override
	public boolean process( Set<? extends TypeElement> typeElements , RoundEnvironment roundEnvironment ) {
		try {
			ProcessorUtils.processingEnvironment = processingEnv;

			ProcessorUtils.messageNote( "Analyzing: " + getClass().getSimpleName() );


			// A member, or its directly enclosing type, marked @PelveRiaConfiguration with
			// ignorePatternsObjetcsDataBase true is skipped.
			roundEnvironment.getElementsAnnotatedWith( SequenceGenerator.class )
					.stream()
					.filter( element -> element.getAnnotation( PelveRiaConfiguration.class ) == null
							|| !element.getAnnotation( PelveRiaConfiguration.class ).ignorePatternsObjetcsDataBase() )
					.filter( element -> element.getEnclosingElement().getAnnotation( PelveRiaConfiguration.class ) == null
							|| !element.getEnclosingElement().getAnnotation( PelveRiaConfiguration.class ).ignorePatternsObjetcsDataBase() )
					.forEach( element -> {
						ProcessorUtils.messageAnalyzing( getClass(), element );

						SequenceGenerator anotacao = element.getAnnotation( SequenceGenerator.class );

						// An empty name also fails the next check because its length 0 is under
						// MIN_SIZE, so it yields two errors.
						if ( anotacao.sequenceName().isEmpty() ) {
							ProcessorUtils.messageError( "PELVERIA ERROR: @SequenceGenerator com sequenceName vazio não permitido. Informar nome da sequence" , element );
						}

						// Example: "SQ_CLIENTE" has '_' at index 2 and passes, while "SEQ_CLIENTE"
						// has 'Q' there and fails.
						if ( anotacao.sequenceName().length() < MIN_SIZE || anotacao.sequenceName().toCharArray()[ POSITION_UNDERLINE ] != '_' ) {
							ProcessorUtils.messageError( "PELVERIA ERROR: @SequenceGenerator com name fora do padrão. Informar nome da sequence da tabela conforme padronização" , element );
						}

						// A 31-character name fails here, while exactly 30 characters passes.
						if ( anotacao.sequenceName().length() > 30 ) {
							ProcessorUtils.messageError( "PELVERIA ERROR: @SequenceGenerator com atributo sequenceName superior a 30 caracteres. Informar nome da sequence da tabela com no máximo 30 caracteres" , element );
						}
					} );
		} catch ( Exception ex ) {
			ProcessorUtils.messageError( "PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: " + ex.getMessage() );
		}

		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latest();
	}

}
