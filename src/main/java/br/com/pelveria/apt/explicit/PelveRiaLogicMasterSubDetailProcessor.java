/*
 * Generates master, detail and sub-detail code. Each round, the ProcessorUtils environment is set
 * first. Then, for every element bearing PelveRiaLogicMasterSubDetail or its List container, a
 * LogicMasterDetailSubDetail is built and its generate is called.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.generate.explicit.LogicMasterDetailSubDetail;

import com.arch.annotation.PelveRiaLogicMasterSubDetail;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({
	"com.arch.annotation.PelveRiaLogicMasterSubDetail", 
	"com.arch.annotation.PelveRiaLogicMasterSubDetail.List"})
public class PelveRiaLogicMasterSubDetailProcessor extends AbstractProcessor {

	@Override 
	public boolean process(
			Set<? extends TypeElement> annotations, 
			RoundEnvironment roundEnv) {
		// Set ahead of the stream, so the field already holds this round's environment when
		// generators are built.
		ProcessorUtils.processingEnvironment = processingEnv;
		roundEnv.getElementsAnnotatedWithAny(
			Set.of(PelveRiaLogicMasterSubDetail.class, 
			PelveRiaLogicMasterSubDetail.List.class)).stream()
		.forEach(
			element -> new LogicMasterDetailSubDetail(element).generate());
		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		// Reports the newest version the running compiler knows, whatever the source level.
		return SourceVersion.latest();
	}	
}
