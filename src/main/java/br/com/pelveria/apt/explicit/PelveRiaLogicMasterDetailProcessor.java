/*
 * Runs the same flow for the master-detail annotation. Each element annotated once or through the
 * List container becomes a LogicMasterDetail, whose generate runs after the shared environment is
 * set.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.generate.explicit.LogicMasterDetail;

import com.arch.annotation.PelveRiaLogicMasterDetail;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"com.arch.annotation.PelveRiaLogicMasterDetail", "com.arch.annotation.PelveRiaLogicMasterDetail.List"})
public class PelveRiaLogicMasterDetailProcessor extends AbstractProcessor {

	@Override 
	public boolean process(
			Set<? extends TypeElement> annotations, 
			RoundEnvironment roundEnv) {
		ProcessorUtils.processingEnvironment = processingEnv;
		// The returned set holds each element once, even when it carries both annotation forms.
		roundEnv.getElementsAnnotatedWithAny(Set.of(PelveRiaLogicMasterDetail.class, PelveRiaLogicMasterDetail.List.class)).stream()
			.forEach(element -> new LogicMasterDetail(element).generate());
		// Returning false leaves these annotations unclaimed, so other processors still see them.
		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latest();
	}	
}
