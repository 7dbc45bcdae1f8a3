/*
 * Annotation processor for source level 10 that passes each element annotated with
 * PelveRiaLogicMasterSubDetail to a new LogicMasterDetailSubDetail and lets it generate.
 */
package br.com.pelveria.generate.explicit;

import com.arch.annotation.PelveRiaLogicMasterSubDetail;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"com.arch.annotation.PelveRiaLogicMasterSubDetail"})
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class PelveRiaLogicMasterSubDetailProcessor extends AbstractProcessor {

	@Override
	public boolean process (Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		roundEnv.getElementsAnnotatedWith(PelveRiaLogicMasterSubDetail.class).stream().forEach((Element element) -> {
			new LogicMasterDetailSubDetail(element).generate();
		});
		// Returning false leaves the annotation unclaimed, so other processors for it still run.
		return false;
	}

}
