/*
 * Checks at compile time every element that carries PelveRiaSearchFieldCombobox, placed directly
 * or inside its List container. Each round sets the shared static
 * ProcessorUtils.processingEnvironment first. It then streams the matching elements, logging each
 * one before validComboBox passes every combobox instance to
 * ProcessorUtils.validSearchFieldCombobox with a null tab. Errors are caught once for the whole
 * round and reported through ProcessorUtils.messageError.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaSearchFieldCombobox;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"br.com.pelveria.core.annotation.PelveRiaSearchFieldCombobox"
        ,"br.com.pelveria.core.annotation.PelveRiaSearchFieldCombobox.List"})
public class SearchFieldComboboxProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        try {
            ProcessorUtils.processingEnvironment = this.processingEnv;
            ProcessorUtils.messageNote("Analyzing: " + getClass().getSimpleName());
            // getElementsAnnotatedWithAny returns a set. An element carrying both the single
            // annotation and the List container is therefore visited once, not twice.
            roundEnv.getElementsAnnotatedWithAny(Set.of(PelveRiaSearchFieldCombobox.class,PelveRiaSearchFieldCombobox.List.class)).stream()
                    .forEach(element -> {
                        ProcessorUtils.messageAnalyzing(getClass(), element);
                        this.validComboBox(element);
                    } );
        } catch (Exception ex){
            ProcessorUtils.messageError("PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: "+ ex.getMessage());
        }
        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latest();
    }

    private void validComboBox(Element element){
        // An empty array would skip the loop without reporting anything. That is possible when the
        // element matched only through an empty List.
        PelveRiaSearchFieldCombobox[] searchFieldComboboxes = element.getAnnotationsByType(PelveRiaSearchFieldCombobox.class);
        for (PelveRiaSearchFieldCombobox searchFieldCombobox : searchFieldComboboxes){
            ProcessorUtils.validSearchFieldCombobox(element, null ,searchFieldCombobox);
        }
    }

}
