/*
 * Passes every @ArchSearchFieldCheckbox occurrence on each annotated element to
 * Utils.validSearchFieldCheckbox, which does the actual checking and reporting.
 */
package br.com.pelveria.generate.implicit;

import com.arch.annotation.ArchSearchFieldCheckbox;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"com.arch.annotation.ArchSearchFieldCheckbox"})
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class SearchFieldCheckboxProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {

        roundEnv.getElementsAnnotatedWith(ArchSearchFieldCheckbox.class).stream().forEach(element -> {

            // Recupero todos @ArchSearchFieldCheckbox do elemento
            ArchSearchFieldCheckbox[] anotacoes = element.getAnnotationsByType(ArchSearchFieldCheckbox.class);

            for (ArchSearchFieldCheckbox anotacao : anotacoes) {
                Utils.validSearchFieldCheckbox(processingEnv, element, anotacao);
            }
        });

        // Returning false leaves the annotation unclaimed for other processors.
        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latestSupported();
    }

}
