/*
 * Drives source generation for every JPA @Entity class. Each round, each entity is passed in a
 * fixed order to seven static generators in this package, covering the manager interface, manager,
 * facade, search, data detail, filter select and JPQL builder. Each generator decides for itself
 * whether to skip the entity.
 */
package br.com.pelveria.generate.implicit;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;
import javax.persistence.Entity;

/**
 * Processador da annotation {@link Entity}
 */
@SupportedAnnotationTypes("javax.persistence.Entity")
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class EntityProcessor extends AbstractProcessor {

	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		roundEnv.getElementsAnnotatedWith(Entity.class).stream().forEach(element -> {
			// All generators share the processor's processingEnv, so their files and messages go
			// through the same Filer and Messager.
			IManagerClass.generateIManager(processingEnv, element);
			ManagerClass.generateManager(processingEnv, element);
			FacadeClass.generateFacade(processingEnv, element);
			SearchClass.generateClassSearch(processingEnv, element);
			DataDetailClass.generateClassDataDetail(processingEnv, element);
			FilterSelectClass.generateFilterSelectAction(processingEnv, element);
			JpaqlBuilderClass.generateClientJpaqlBuilder(processingEnv, element);
		});
		// false keeps @Entity unclaimed, so other processors can still process it.
		return false;
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latestSupported();
	}

}
