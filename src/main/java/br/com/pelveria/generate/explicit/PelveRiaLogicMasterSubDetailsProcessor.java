/*
 * Processor for the plural PelveRiaLogicMasterSubDetails, feeding each such element to the same
 * LogicMasterDetailSubDetail generator that the singular processor uses.
 */
package br.com.pelveria.generate.explicit;

import com.arch.annotation.PelveRiaLogicMasterSubDetails;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"com.arch.annotation.PelveRiaLogicMasterSubDetails"})
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class PelveRiaLogicMasterSubDetailsProcessor extends AbstractProcessor {

	@Override
	public boolean process (Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		roundEnv.getElementsAnnotatedWith(PelveRiaLogicMasterSubDetails.class).stream().forEach((Element element) -> {
			new LogicMasterDetailSubDetail(element).generate();
		});
		// Returning false keeps the annotation unclaimed for any other processor that handles it.
		return false;
	}

}
