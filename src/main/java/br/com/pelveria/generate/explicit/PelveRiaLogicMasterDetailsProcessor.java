/*
 * Annotation processor for the plural PelveRiaLogicMasterDetails, so elements whose master-detail
 * annotations appear through it also reach the master-detail generator.
 */
package br.com.pelveria.generate.explicit;

import com.arch.annotation.PelveRiaLogicMasterDetails;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"com.arch.annotation.PelveRiaLogicMasterDetails"})
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class PelveRiaLogicMasterDetailsProcessor extends AbstractProcessor {

	// Uses the same LogicMasterDetail as the singular processor, which gathers every
	// PelveRiaLogicMasterDetail with getAnnotationsByType. Returning false leaves the annotation
	// unclaimed.
	@Override
	public boolean process (Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		// Each element gets a new LogicMasterDetail, which keeps no state beyond its generate
		// call.
		roundEnv.getElementsAnnotatedWith(PelveRiaLogicMasterDetails.class).stream().forEach((Element element) -> {
			new LogicMasterDetail(element).generate();
		});
		return false;
	}

}
