package br.com.pelveria.generate.explicit;

import com.arch.annotation.PelveRiaLogicCruds;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"com.arch.annotation.PelveRiaLogicCruds"})
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class PelveRiaLogicCrudsProcessor extends AbstractProcessor {
	// Elements carrying the plural annotation go to the same LogicCrud, which reads every
	// PelveRiaLogicCrud through getAnnotationsByType. Returning false leaves the annotation
	// unclaimed.
	@Override
	public boolean process (Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		roundEnv.getElementsAnnotatedWith(PelveRiaLogicCruds.class).stream().forEach((Element element) -> {
			new LogicCrud(element).generate();
		});
		return false;
	}
}
