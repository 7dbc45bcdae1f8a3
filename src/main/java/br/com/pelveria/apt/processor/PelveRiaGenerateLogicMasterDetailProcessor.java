/*
 * Hands every element bearing PelveRiaGenerateLogicMasterDetail or its List type to a fresh
 * LogicMasterDetail each round, after publishing processingEnv to ProcessorUtils.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterDetail;
import br.com.pelveria.apt.util.ProcessorUtils;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes(value = {
        "br.com.pelveria.annotation.PelveRiaGenerateLogicMasterDetail",
        "br.com.pelveria.annotation.PelveRiaGenerateLogicMasterDetail.List"
})
public class PelveRiaGenerateLogicMasterDetailProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {

        // Must precede LogicMasterDetail.generate, whose generators read
        // ProcessorUtils.processingEnvironment.
        ProcessorUtils.processingEnvironment = processingEnv;

        ProcessorUtils.messageMandatoryWarning("Processando: " + getClass().getSimpleName());

        // The result is a set, so an element bearing both annotation types is generated once.
        roundEnv.getElementsAnnotatedWithAny(Set.of(PelveRiaGenerateLogicMasterDetail.class, PelveRiaGenerateLogicMasterDetail.List.class))
                .forEach(element -> new LogicMasterDetail(element).generate());

        // There is no try/catch here, so an exception from a generator leaves process; otherwise
        // false leaves the annotations unclaimed.
        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latest();
    }

}
