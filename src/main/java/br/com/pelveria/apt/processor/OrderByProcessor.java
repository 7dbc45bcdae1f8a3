/*
 * Validates, at compile time, the field names listed in each PelveRiaOrderBy annotation against
 * the annotated class. For every field entry not marked ignoreProcessor, process searches the
 * class's own fields, then its direct superclass's fields, and calls existsField only when both
 * searches miss. A name that is still missing is reported through messageError on the annotated
 * element. Each match is also added to listaAtributos, the one piece of state that process shares
 * with getCompletions.
 */
package br.com.pelveria.apt.processor;

import static br.com.pelveria.apt.util.ProcessorUtils.existsField;
import static br.com.pelveria.apt.util.ProcessorUtils.messageAnalyzing;
import static br.com.pelveria.apt.util.ProcessorUtils.messageError;
import static br.com.pelveria.apt.util.ProcessorUtils.messageNote;
import static br.com.pelveria.apt.util.ProcessorUtils.processingEnvironment;

import br.com.pelveria.core.annotation.PelveRiaOrderBy;
import br.com.pelveria.core.annotation.PelveRiaOrderByField;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Completion;
import javax.annotation.processing.Completions;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;

/**
 * Checks that each PelveRiaOrderByField names a field of the annotated class, its direct superclass,
 * or one found by existsField.
 */
@SupportedAnnotationTypes("br.com.pelveria.core.annotation.PelveRiaOrderBy")
public class OrderByProcessor extends AbstractProcessor {

    /**
     * Filled by process and returned unchanged by getCompletions. Because it is cleared for each
     * element, it holds only the matches of the last element that was processed.
     */
    private final List<Completion> listaAtributos;

    public OrderByProcessor() {
        this.listaAtributos = new ArrayList<>();
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {

        try {
            // Stores this round's environment in the static field read by the ProcessorUtils
            // helpers, so it must come before messageNote and the other helper calls.
            processingEnvironment = processingEnv;

            messageNote("Analyzing: " + getClass().getSimpleName());

            for (Element element : roundEnv.getElementsAnnotatedWith(PelveRiaOrderBy.class)) {
                messageAnalyzing(getClass(), element);

                PelveRiaOrderBy pelveRiaOrderBy = element.getAnnotation(PelveRiaOrderBy.class);

                // An ignored annotation skips the element before the clear below, so
                // listaAtributos keeps the previous element's matches.
                if (pelveRiaOrderBy.ignoreProcessor()) {
                    continue;
                }

                // The cast assumes the annotation sits on a type. A ClassCastException goes to the
                // catch at the end and stops the loop for the remaining elements.
                TypeElement classeElement = (TypeElement) element;

                this.listaAtributos.clear();

                for (PelveRiaOrderByField pelveRiaOrderByField : pelveRiaOrderBy.fields()) {

                    if (pelveRiaOrderByField.ignoreProcessor()) {
                        continue;
                    }

                    // Set by either loop below. When it is still false, existsField decides
                    // whether an error is reported.
                    boolean achou = false;

                    for (Element ee : classeElement.getEnclosedElements()) {
                        if (ee.getKind() == ElementKind.FIELD
                                && ee.getSimpleName().contentEquals(pelveRiaOrderByField.value())) {

                            listaAtributos.add(Completions.of(pelveRiaOrderByField.value()));
                            achou = true;
                            break;
                        }
                    }
                    // Searched even when the name was already found above, so a name declared in
                    // both places adds two completions. Only one superclass level is inspected,
                    // resolved by its type so a generic superclass is found too.
                    TypeElement superClass = (TypeElement) processingEnv.getTypeUtils().asElement(((TypeElement) element).getSuperclass());

                    for (Element ee : superClass.getEnclosedElements()) {
                        if (ee.getKind() == ElementKind.FIELD
                                && ee.getSimpleName().contentEquals(pelveRiaOrderByField.value())) {

                            listaAtributos.add(Completions.of(pelveRiaOrderByField.value()));
                            achou = true;
                            break;
                        }
                    }

                    // For example, a name declared two superclass levels up misses both loops, so
                    // whether an error appears depends only on existsField.
                    if (!achou && !existsField(classeElement, pelveRiaOrderByField.value())) {
                        messageError("PELVERIA ERROR: Atributo " + pelveRiaOrderByField.value() + " não localizado na anotação @" + PelveRiaOrderByField.class.getSimpleName() + " da classe " + classeElement.getQualifiedName().toString(), element);
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception ends this processor's work for the round, and the error carries only
            // the exception message, with no element to point at.
            messageError("PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: " + ex.getMessage());
        }

        // Returns true, so PelveRiaOrderBy is claimed and no later processor receives it. The other
        // processors here return false.
        return true;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        // Declaring the latest version keeps the compiler from warning that the processor supports
        // an older source level than the one being compiled.
        return SourceVersion.latest();
    }

    @Override
    public Iterable<? extends Completion> getCompletions(Element element, AnnotationMirror annotation, ExecutableElement member, String userText) {
        // The arguments are ignored, so every member is offered the same names, for example
        // ["nome", "data"] after a class whose entries matched those two fields.
        return listaAtributos;
    }
}
