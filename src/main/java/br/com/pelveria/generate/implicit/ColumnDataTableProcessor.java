/*
 * Validates each @ArchColumnDataTable at compile time. For every element returned for the
 * annotation, each annotation instance found on it is passed with the element and the processing
 * environment to Utils.validColumnDataTable.
 */
package br.com.pelveria.generate.implicit;

import com.arch.annotation.ArchColumnDataTable;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

/**
 * Processador de anotacao {@link ArchColumnDataTable}
 */
@SupportedAnnotationTypes("com.arch.annotation.ArchColumnDataTable")
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class ColumnDataTableProcessor extends AbstractProcessor {

	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		roundEnv.getElementsAnnotatedWith(ArchColumnDataTable.class).stream().forEach(element -> {
			// getAnnotationsByType yields an array rather than a single value, so an element with
			// several entries gets one validation call per entry.
			ArchColumnDataTable[] columnDataTables = element.getAnnotationsByType(ArchColumnDataTable.class);
			for (ArchColumnDataTable columnDataTable : columnDataTables) {
				Utils.validColumnDataTable(this.processingEnv, element, columnDataTable);
			}
		});
		// Not claiming the annotation lets other processors handle it as well.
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
