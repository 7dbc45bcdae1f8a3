/*
 * Passes every ArchTaskBean-annotated element to SearchClass.generateClassSearch unless its
 * enclosing element has ArchConfiguration with ignorePatternsObjetcsDataBase set.
 */
package br.com.pelveria.generate.implicit;

import com.arch.annotation.ArchConfiguration;
import com.arch.annotation.ArchTaskBean;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes(value = { "com.arch.annotation.ArchTaskBean" })
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class TaskBeanProcessor extends AbstractProcessor {

	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		// Unlike SequenceGeneratorProcessor, only the enclosing element's ArchConfiguration is
		// consulted; an ArchConfiguration on the annotated element itself does not exclude it.
		roundEnv.getElementsAnnotatedWith(ArchTaskBean.class).stream()
				.filter(element -> element.getEnclosingElement().getAnnotation(ArchConfiguration.class) == null
						|| !element.getEnclosingElement().getAnnotation(ArchConfiguration.class)
								.ignorePatternsObjetcsDataBase())
				.forEach(element -> SearchClass.generateClassSearch(processingEnv, element));
		// Returning false leaves ArchTaskBean unclaimed for other processors.
		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latestSupported();
	}

}
