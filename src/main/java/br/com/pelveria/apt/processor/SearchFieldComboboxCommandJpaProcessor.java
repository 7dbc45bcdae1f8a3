/*
 * Checks at compile time every element that carries PelveRiaSearchFieldComboboxCommandJpa, placed
 * directly or inside its List container. process points the shared static
 * ProcessorUtils.processingEnvironment at this processor's environment, then sends each matching
 * element through validComboBox. validComboBox calls
 * ProcessorUtils.validSearchFieldComboboxCommandJpa once per annotation instance, with no tab.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaSearchFieldComboboxCommandJpa;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"br.com.pelveria.core.annotation.PelveRiaSearchFieldComboboxCommandJpa"
        ,"br.com.pelveria.core.annotation.PelveRiaSearchFieldComboboxCommandJpa.List"})
public class SearchFieldComboboxCommandJpaProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        try {
            ProcessorUtils.processingEnvironment = this.processingEnv;
            ProcessorUtils.messageNote("Analyzing: " + getClass().getSimpleName());
            roundEnv.getElementsAnnotatedWithAny(Set.of(PelveRiaSearchFieldComboboxCommandJpa.class,PelveRiaSearchFieldComboboxCommandJpa.List.class)).stream()
                    .forEach(element -> {
                        ProcessorUtils.messageAnalyzing(getClass(), element);
                        this.validComboBox(element);
                    } );
        } catch (Exception ex){
            // The try surrounds the whole stream, so one failing element stops the rest of this
            // round. If the exception has no message, the text ends in "Mensagem: null".
            ProcessorUtils.messageError("PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: "+ ex.getMessage());
        }
        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        // Declaring the newest version the running compiler knows keeps javac from warning that
        // the processor does not support the source level.
        return SourceVersion.latest();
    }

    private void validComboBox(Element element){
        // If the annotation is declared repeatable with List as its container, this unwraps the
        // container. An element with three entries then yields three instances, and each is
        // validated on its own.
        PelveRiaSearchFieldComboboxCommandJpa[] searchFieldComboboxCommandJpas = element.getAnnotationsByType(PelveRiaSearchFieldComboboxCommandJpa.class);
        for (PelveRiaSearchFieldComboboxCommandJpa searchFieldComboboxCommandJpa : searchFieldComboboxCommandJpas){
            ProcessorUtils.validSearchFieldComboboxCommandJpa(element, null ,searchFieldComboboxCommandJpa);
        }
    }

}
