/*
 * Checks each @Stateless element of the round by delegating it to Utils.validManagerStateless with
 * the processing environment. The processor keeps no state of its own and returns false, so other
 * processors still receive the annotation.
 */
package br.com.pelveria.generate.implicit;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.ejb.Stateless;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"javax.ejb.Stateless"})
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class ManagerProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {

        roundEnv.getElementsAnnotatedWith(Stateless.class).stream().forEach(element -> {

			Utils.validManagerStateless(processingEnv, element);
        });

        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latestSupported();
    }

}
