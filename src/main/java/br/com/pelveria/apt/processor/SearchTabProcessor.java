/*
 * Checks at compile time the search fields declared inside PelveRiaSearchTab annotations, placed
 * directly or through the List container. Fields nested as tab members are annotation values, not
 * annotations on the element, so getElementsAnnotatedWithAny in the per-field processors does not
 * return them for those fields. This processor covers them instead. As in the other processors, it
 * sets the static ProcessorUtils.processingEnvironment first and reports any exception through
 * ProcessorUtils.messageError.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaSearchField;
import br.com.pelveria.core.annotation.PelveRiaSearchFieldCheckbox;
import br.com.pelveria.core.annotation.PelveRiaSearchFieldCombobox;
import br.com.pelveria.core.annotation.PelveRiaSearchFieldComboboxCommandJpa;
import br.com.pelveria.core.annotation.PelveRiaSearchFieldLookup;
import br.com.pelveria.core.annotation.PelveRiaSearchTab;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"br.com.pelveria.core.annotation.PelveRiaSearchTab"
        ,"br.com.pelveria.core.annotation.PelveRiaSearchTab.List"})
public class SearchTabProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        try {
            ProcessorUtils.processingEnvironment = this.processingEnv;
            ProcessorUtils.messageNote("Analyzing: " + getClass().getSimpleName());
            roundEnv.getElementsAnnotatedWithAny(Set.of(PelveRiaSearchTab.class,PelveRiaSearchTab.List.class)).stream()
                    .forEach(element -> {
                        ProcessorUtils.messageAnalyzing(getClass(), element);
                        this.validSearchTab(element);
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

    // For each tab instance on the element, the five member arrays are validated in a fixed order:
    // plain fields, checkboxes, JPA command comboboxes, comboboxes, then lookups. The tab itself
    // is passed as the second argument, where the per-field processors pass null. For example, a
    // tab with two searchFields and one searchFieldLookups entry produces two validSearchField
    // calls followed by one validSearchFieldLookup call. Empty arrays add no calls.
    private void validSearchTab(Element element){
        PelveRiaSearchTab[] searchTabs = element.getAnnotationsByType(PelveRiaSearchTab.class);
        for (PelveRiaSearchTab searchTab : searchTabs){
            for (PelveRiaSearchField searchField : searchTab.searchFields()){
                // An element that also carries PelveRiaSearchField directly is checked again,
                // separately, by SearchFieldProcessor with a null tab.
                ProcessorUtils.validSearchField(element, searchTab ,searchField);
            }
            for (PelveRiaSearchFieldCheckbox searchField : searchTab.searchFieldCheckboxes()){
                ProcessorUtils.validSearchFieldCheckbox(element, searchTab ,searchField);
            }
            for (PelveRiaSearchFieldComboboxCommandJpa searchField : searchTab.searchFieldComboboxCommandJpas()){
                ProcessorUtils.validSearchFieldComboboxCommandJpa(element, searchTab ,searchField);
            }
            for (PelveRiaSearchFieldCombobox searchField : searchTab.searchFieldComboboxes()){
                ProcessorUtils.validSearchFieldCombobox(element, searchTab ,searchField);
            }
            for (PelveRiaSearchFieldLookup searchField : searchTab.searchFieldLookups()){
                ProcessorUtils.validSearchFieldLookup(element, searchTab ,searchField);
            }
        }
    }

}
