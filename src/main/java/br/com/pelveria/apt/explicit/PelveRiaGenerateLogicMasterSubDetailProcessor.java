/*
 * Annotation processor that, in every round, hands each element annotated with
 * PelveRiaGenerateLogicMasterSubDetail, alone or in its List container, to
 * LogicMasterDetailSubDetail.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterSubDetail;
import br.com.pelveria.apt.processor.LogicMasterDetailSubDetail;
import br.com.pelveria.apt.util.ProcessorUtils;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"br.com.pelveria.annotation.PelveRiaGenerateLogicMasterSubDetail",
                           "br.com.pelveria.annotation.PelveRiaGenerateLogicMasterSubDetail.List"})
public class PelveRiaGenerateLogicMasterSubDetailProcessor extends AbstractProcessor {

    @Override
    public boolean process(final Set<? extends TypeElement> annotations, final RoundEnvironment roundEnv) {

        // Refreshed on every round in the static field of ProcessorUtils, which the generators
        // share.
        ProcessorUtils.processingEnvironment = processingEnv;

        // A single annotation and a repeated one are both matched, and the returned set lists each
        // element once.
        roundEnv.getElementsAnnotatedWithAny(Set.of(PelveRiaGenerateLogicMasterSubDetail.class,
                                                    PelveRiaGenerateLogicMasterSubDetail.List.class))
                .stream()
                .forEach(element -> new LogicMasterDetailSubDetail(element).generate());
        // False keeps the annotations unclaimed for other processors.
        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        // latest() declares support for the running compiler's newest source level, which avoids a
        // warning about unsupported versions.
        return SourceVersion.latest();
    }
}
