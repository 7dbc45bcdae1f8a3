/*
 * Emits a compile warning for each root element of a round that carries any of the JSF
 * managed-bean scopes RequestScoped, ViewScoped, SessionScoped or ApplicationScoped from
 * javax.faces.bean. process filters the round's root elements and passes each match to
 * advertencia, which names the class in the message and attaches the warning to it. Because the
 * kind is WARNING, compilation continues.
 */
package br.com.pelveria.generate.implicit;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.faces.bean.ApplicationScoped;
import javax.faces.bean.RequestScoped;
import javax.faces.bean.SessionScoped;
import javax.faces.bean.ViewScoped;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;

/**
 * Classes que estejam usando escopo JSF devem ser refatoradas para usar escoo
 * CDI. Essa classe emite avisos para essas classes.
 */
@SupportedAnnotationTypes({
	"javax.faces.bean.ViewScoped",
	"javax.faces.bean.RequestScoped",
	"javax.faces.bean.SessionScoped",
	"javax.faces.bean.ApplicationScoped" })
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class JsfNoCdiProcessor extends AbstractProcessor {

	@Override
	public boolean process(final Set<? extends TypeElement> annotations, final RoundEnvironment roundEnv) {
		// The four checks are combined in one filter, so an element carrying several of these
		// scopes is warned about once.
		roundEnv.getRootElements().stream().filter(e -> e.getAnnotation(RequestScoped.class) != null
			|| e.getAnnotation(ViewScoped.class) != null
			|| e.getAnnotation(SessionScoped.class) != null
			|| e.getAnnotation(ApplicationScoped.class) != null)
			.forEach(e -> advertencia(e));

		// False leaves these annotations unclaimed for other processors.
		return false;
	}

	private void advertencia(final Element element) {
		// The cast relies on the matched element being a class.
		final TypeElement classeElement = (TypeElement) element;
		processingEnv.getMessager().printMessage(Diagnostic.Kind.WARNING,
			getClass().getSimpleName() + ": ARCH WARNING: Utilize o escopo do CDI no lugar do JSF na classe " + classeElement.getQualifiedName().toString(), element);
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		// Reports the compiler's newest supported version rather than the annotation's value.
		return SourceVersion.latestSupported();
	}

}
