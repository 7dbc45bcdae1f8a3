/*
 * Checks at compile time every element that carries PelveRiaSearchFieldLookup, placed directly or
 * inside its List container. process shares this processor's environment through the static
 * ProcessorUtils.processingEnvironment, then visits each matching element. validSearchField sends
 * every lookup instance on that element to ProcessorUtils.validSearchFieldLookup with a null tab.
 * Any exception stops the round and goes to ProcessorUtils.messageError.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaSearchFieldLookup;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"br.com.pelveria.core.annotation.PelveRiaSearchFieldLookup"
        ,"br.com.pelveria.core.annotation.PelveRiaSearchFieldLookup.List"})
public class SearchFieldLookupProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        try {
            ProcessorUtils.processingEnvironment = this.processingEnv;
            // This runs once in every round in which the compiler calls this processor, even when
            // no element matches.
            ProcessorUtils.messageNote("Analyzing: " + getClass().getSimpleName());
            roundEnv.getElementsAnnotatedWithAny(Set.of(PelveRiaSearchFieldLookup.class,PelveRiaSearchFieldLookup.List.class)).stream()
                    .forEach(element -> {
                        ProcessorUtils.messageAnalyzing(getClass(), element);
                        this.validSearchField(element);
                    } );
        } catch (Exception ex){
            ProcessorUtils.messageError("PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: "+ ex.getMessage());
        }
        // Returning false leaves both annotation types unclaimed, so other processors still
        // receive them.
        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latest();
    }

    private void validSearchField(Element element){
        PelveRiaSearchFieldLookup[] searchFieldLookups = element.getAnnotationsByType(PelveRiaSearchFieldLookup.class);
        for (PelveRiaSearchFieldLookup searchFieldLookup : searchFieldLookups){
            // Nested lookups declared inside a PelveRiaSearchTab are not found by this processor.
            // SearchTabProcessor validates those with their tab.
            ProcessorUtils.validSearchFieldLookup(element, null ,searchFieldLookup);
        }
    }
}
