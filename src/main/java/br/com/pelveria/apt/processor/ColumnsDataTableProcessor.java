/*
 * Compile-time check for PelveRiaColumnsDataTable groups. Each group on an element, repeated or
 * not, is opened, and every column in it is passed to ProcessorUtils.validColumnDataTable together
 * with its group. The same helper handles standalone columns with a null group, so here it knows
 * which group each column belongs to. Any exception in a round becomes one error message naming
 * this processor.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaColumnDataTable;
import br.com.pelveria.core.annotation.PelveRiaColumnsDataTable;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"br.com.pelveria.core.annotation.PelveRiaColumnsDataTable", "br.com.pelveria.core.annotation.PelveRiaColumnsDataTable.List"})
public class ColumnsDataTableProcessor extends AbstractProcessor { // NOSONAR

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        try {
            ProcessorUtils.processingEnvironment = processingEnv;
            ProcessorUtils.messageNote("Analyzing: " + getClass().getSimpleName());
            // Both the annotation and its List container are queried so that repeated groups are
            // found.
            roundEnv.getElementsAnnotatedWithAny(Set.of(PelveRiaColumnsDataTable.class, PelveRiaColumnsDataTable.List.class))
                    .stream().forEach(element -> {
                ProcessorUtils.messageAnalyzing(getClass(),element);
                this.validColumnsDataTable(element);
            });
        } catch (Exception ex){
            ProcessorUtils.messageError("PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: " + ex.getMessage());
        }
        // Returning false keeps the annotations unclaimed for other processors.
        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latest();
    }

    private void validColumnsDataTable(Element element) {
        for (PelveRiaColumnsDataTable columnsDataTable : element.getAnnotationsByType(PelveRiaColumnsDataTable.class)) {
            // Columns are checked in group order and then column order, and a group with an empty
            // columns array triggers no check.
            for (PelveRiaColumnDataTable columnDataTable : columnsDataTable.columns()) {
                ProcessorUtils.validColumnDataTable(element, columnsDataTable, columnDataTable);
            }
        }
    }
}
