/*
 * Runs the Serializable check for scoped CDI beans on every element annotated with JSF's
 * @ViewScoped in each round. It returns false so the annotation is not claimed and other
 * processors still see it.
 */
package br.com.pelveria.generate.implicit;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.faces.view.ViewScoped;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes("javax.faces.view.ViewScoped")
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class ViewScopedProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        roundEnv.getElementsAnnotatedWith(ViewScoped.class).forEach(element -> Utils.validCdiNoSerializable(processingEnv, element));
        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        // Overriding this method means the RELEASE_10 annotation above is not used; the processor
        // reports whatever version the running compiler supports.
        return SourceVersion.latestSupported();
    }
}
