/*
 * Rejects classes that combine @Named with one of the JSF managed-bean scope annotations. Each
 * @Named element is reported first. Non-class elements, such as fields, methods and interfaces,
 * are skipped. Each remaining class is scanned for the four scope names, and every match becomes a
 * separate compile error pointing at that class.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;

import jakarta.inject.Named;

import java.util.List;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"jakarta.inject.Named"})
public class NamedProcessor extends AbstractProcessor {

	@Override
	public boolean process( Set<? extends TypeElement> annotations , RoundEnvironment roundEnv ) {
		try {
			ProcessorUtils.processingEnvironment = processingEnv;

			ProcessorUtils.messageNote( "Analyzing: " + getClass().getSimpleName() );

			for ( Element element : roundEnv.getElementsAnnotatedWith( Named.class ) ) {
				ProcessorUtils.messageAnalyzing( getClass() , element );

				// isClass() is true for classes, enums and records, which makes the TypeElement
				// cast in validCdiWithJsf valid.
				if ( !element.getKind().isClass() ) {
					continue;
				}

				validCdiWithJsf( element );
			}
		} catch ( Exception ex ) {
			ProcessorUtils.messageError( "PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: "
					+ ex.getMessage() );
		}

		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latest();
	}

	private void validCdiWithJsf( Element element ) {
		TypeElement classeElement = (TypeElement) element;

		// Faces 4 has no jakarta.faces.bean, so its scopes are found by name, as JsfNoCdiProcessor declares them.
		for ( String scope : List.of( "ViewScoped" , "RequestScoped" , "SessionScoped" , "ApplicationScoped" ) ) {
			// Matches on the annotation type's full name as a string, so a class carrying both
			// @jakarta.faces.bean.ViewScoped and @jakarta.faces.bean.SessionScoped gets two
			// errors.
			if ( element.getAnnotationMirrors().stream()
					.anyMatch( annotation -> annotation.getAnnotationType().toString().equals( "jakarta.faces.bean." + scope ) ) ) {
				ProcessorUtils.messageError( "PELVERIA ERROR: @Named do CDI com escopo @" + scope + " do JSF encontrado na classe "
						+ classeElement.getQualifiedName().toString() , element );
			}
		}
	}

}
