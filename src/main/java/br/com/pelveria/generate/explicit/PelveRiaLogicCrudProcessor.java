/*
 * Annotation processor for source level 10 that hands each element carrying PelveRiaLogicCrud to a
 * new LogicCrud in every compilation round.
 */
package br.com.pelveria.generate.explicit;

import com.arch.annotation.PelveRiaLogicCrud;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"com.arch.annotation.PelveRiaLogicCrud"})
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class PelveRiaLogicCrudProcessor extends AbstractProcessor {

	@Override
	public boolean process (Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		// A new LogicCrud per element means no state is kept between elements or rounds.
		roundEnv.getElementsAnnotatedWith(PelveRiaLogicCrud.class).stream().forEach((Element element) -> {
			new LogicCrud(element).generate();
		});
		// Returning false leaves the annotation unclaimed, so other processors for it still run.
		return false;
	}
}
