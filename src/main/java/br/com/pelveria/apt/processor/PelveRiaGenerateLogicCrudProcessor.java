/*
 * Hands every element bearing PelveRiaGenerateLogicCrud or PelveRiaGenerateLogicCrud.List to a
 * fresh LogicCrud each round, after publishing processingEnv to ProcessorUtils.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.annotation.PelveRiaGenerateLogicCrud;
import br.com.pelveria.apt.util.ProcessorUtils;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes(value = {
        "br.com.pelveria.annotation.PelveRiaGenerateLogicCrud",
        "br.com.pelveria.annotation.PelveRiaGenerateLogicCrud.List"
})
public class PelveRiaGenerateLogicCrudProcessor extends AbstractProcessor {

    @Override
    public boolean process(final Set<? extends TypeElement> annotations, final RoundEnvironment roundEnv) {

        // Must come before LogicCrud.generate, since its generators read
        // ProcessorUtils.processingEnvironment.
        ProcessorUtils.processingEnvironment = processingEnv;

        try {

            ProcessorUtils.messageMandatoryWarning("Processando: " + getClass().getSimpleName());

            // getElementsAnnotatedWithAny returns a set, so an element bearing both annotation
            // types reaches LogicCrud once.
            roundEnv.getElementsAnnotatedWithAny(Set.of(PelveRiaGenerateLogicCrud.class, PelveRiaGenerateLogicCrud.List.class))
                    .forEach(element -> new LogicCrud(element).generate());

            // false leaves the annotations unclaimed for other processors.
            return false;

        } catch (Exception ex) {
            ProcessorUtils.messageError(ex.getMessage());
            // On an exception the annotations are claimed by returning true, and elements after
            // the failing one are not processed this round.
            return true;
        }

    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latest();
    }

}
