/*
 * Validates the entries grouped inside @ArchColumnDataTables. For each element returned for the
 * container annotation, every ArchColumnDataTable in its value() array goes to
 * Utils.validColumnDataTable, just as ColumnDataTableProcessor does for the single annotation.
 */
package br.com.pelveria.generate.implicit;

import com.arch.annotation.ArchColumnDataTable;
import com.arch.annotation.ArchColumnDataTables;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

/**
 * Processador de anotacao {@link ArchColumnDataTables}
 */
@SupportedAnnotationTypes("com.arch.annotation.ArchColumnDataTables")
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class ColumnDataTablesProcessor extends AbstractProcessor {

	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		roundEnv.getElementsAnnotatedWith(ArchColumnDataTables.class).stream()
				.forEach(element -> {
					// The element was returned for this annotation type, so getAnnotation finds it
					// here. An empty value() array produces no calls.
					ArchColumnDataTables columnDataTables = element.getAnnotation(ArchColumnDataTables.class);
					for (ArchColumnDataTable columnDataTable : columnDataTables.value()) {
						Utils.validColumnDataTable(this.processingEnv, element, columnDataTable);
					}
				});
		// false leaves the annotation available to other processors.
		return false;
	}

	/**
	 * Takes precedence over the RELEASE_10 in the class annotation.
	 */
	@Override
	public SourceVersion getSupportedSourceVersion() {
		return SourceVersion.latestSupported();
	}

}
