/*
 * Annotation processor for source level 10 that starts master-detail generation for each element
 * annotated with PelveRiaLogicMasterDetail in a round.
 */
package br.com.pelveria.generate.explicit;

import com.arch.annotation.PelveRiaLogicMasterDetail;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"com.arch.annotation.PelveRiaLogicMasterDetail"})
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class PelveRiaLogicMasterDetailProcessor extends AbstractProcessor {

	// One LogicMasterDetail per annotated element. Returning false leaves PelveRiaLogicMasterDetail
	// unclaimed for any other processor that handles it.
	@Override
	public boolean process (Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		// Elements are handled one by one in the order the round returns them; nothing is gathered
		// across rounds.
		roundEnv.getElementsAnnotatedWith(PelveRiaLogicMasterDetail.class).stream().forEach((Element element) -> {
			new LogicMasterDetail(element).generate();
		});
		return false;
	}

}
