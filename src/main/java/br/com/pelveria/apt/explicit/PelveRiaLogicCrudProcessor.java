/*
 * Runs code generation for every element carrying the CRUD annotation, directly or through its
 * List container, in each compilation round. The processor first stores its environment in a
 * static field of ProcessorUtils, then builds one LogicCrud per element and calls generate on it.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.generate.explicit.LogicCrud;

import com.arch.annotation.PelveRiaLogicCrud;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"com.arch.annotation.PelveRiaLogicCrud", "com.arch.annotation.PelveRiaLogicCrud.List"})
public class PelveRiaLogicCrudProcessor extends AbstractProcessor {

	@Override 
	public boolean process(
			Set<? extends TypeElement> annotations, 
			RoundEnvironment roundEnv) {
		// Reassigned every round, before any generator is built.
		ProcessorUtils.processingEnvironment = processingEnv;
		roundEnv.getElementsAnnotatedWithAny(Set.of(PelveRiaLogicCrud.class, PelveRiaLogicCrud.List.class)).stream()
			.forEach(element -> new LogicCrud(element).generate());
		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latest();
	}	
}
