/*
 * Checks at compile time every element that carries PelveRiaSearchFieldCheckbox, placed directly
 * or inside its List container. Each round, process first points the shared static
 * ProcessorUtils.processingEnvironment at this processor's environment. It then hands each
 * matching element to validCheckBox, which passes every checkbox instance to
 * ProcessorUtils.validSearchFieldCheckbox. An exception ends that round's loop and is reported
 * through ProcessorUtils.messageError.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaSearchFieldCheckbox;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"br.com.pelveria.core.annotation.PelveRiaSearchFieldCheckbox"
        ,"br.com.pelveria.core.annotation.PelveRiaSearchFieldCheckbox.List"})
public class SearchFieldCheckboxProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        try {
            // This is set before any other ProcessorUtils call because the helpers below are given
            // no environment of their own. Each processor overwrites it at the start of its own
            // round.
            ProcessorUtils.processingEnvironment = this.processingEnv;
            ProcessorUtils.messageNote("Analyzing: " + getClass().getSimpleName());
            roundEnv.getElementsAnnotatedWithAny(Set.of(PelveRiaSearchFieldCheckbox.class,PelveRiaSearchFieldCheckbox.List.class)).stream()
                    .forEach(element -> {
                        ProcessorUtils.messageAnalyzing(getClass(), element);
                        this.validCheckBox(element);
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

    private void validCheckBox(Element element){
        PelveRiaSearchFieldCheckbox[] searchFieldCheckboxes = element.getAnnotationsByType(PelveRiaSearchFieldCheckbox.class);
        for (PelveRiaSearchFieldCheckbox searchFieldCheckbox : searchFieldCheckboxes){
            // The tab argument is null because these annotations sit directly on the element.
            // SearchTabProcessor makes the same call but passes the enclosing tab.
            ProcessorUtils.validSearchFieldCheckbox(element, null ,searchFieldCheckbox);
        }
    }
}
