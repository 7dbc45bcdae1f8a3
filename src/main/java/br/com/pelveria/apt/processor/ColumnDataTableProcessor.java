/*
 * Checks every PelveRiaColumnDataTable on an element at compile time, including repeated ones held
 * in the List container, and delegates each check to ProcessorUtils.validColumnDataTable. Notes
 * are emitted once per round and once per element. A failure anywhere in a round becomes one error
 * message naming this processor, and the annotations are never claimed.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaColumnDataTable;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"br.com.pelveria.core.annotation.PelveRiaColumnDataTable", "br.com.pelveria.core.annotation.PelveRiaColumnDataTable.List"})
public class ColumnDataTableProcessor extends AbstractProcessor { // NOSONAR

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) { // NOSONAR
        try {
            // The shared environment is set before the helper calls of this round.
            ProcessorUtils.processingEnvironment = processingEnv;
            ProcessorUtils.messageNote("Analyzing: " + getClass().getSimpleName());
            roundEnv.getElementsAnnotatedWithAny(Set.of(PelveRiaColumnDataTable.class, PelveRiaColumnDataTable.List.class))
                    .stream().forEach(element -> {
                ProcessorUtils.messageAnalyzing(getClass(),element);
                this.validColumnDataTable(element);
            });
        } catch (Exception ex){
            ProcessorUtils.messageError("PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: " + ex.getMessage());
        }
        // Returning false leaves both annotation types available to other processors.
        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latest();
    }

    private void validColumnDataTable(Element element) {
        // There is one validation call per occurrence, because a repeated annotation is unwrapped
        // here into separate entries.
        for (PelveRiaColumnDataTable columnDataTable : element.getAnnotationsByType(PelveRiaColumnDataTable.class)) {
            // null is passed for the group because a standalone column has no enclosing
            // @PelveRiaColumnsDataTable.
            ProcessorUtils.validColumnDataTable(element, null, columnDataTable);
        }
    }
}
