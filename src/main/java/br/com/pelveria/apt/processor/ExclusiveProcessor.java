/*
 * Provides compile-time checks and editor completions for @PelveRiaValidExclusive. During a round,
 * process reports an error on each annotated element whose simple name is id in any letter case.
 * When an IDE asks for completions of the annotation's value member, getCompletions reads the
 * fields array of @PelveRiaValidExclusives on the enclosing class. It offers each entry as a
 * FieldCompletion and flags each entry for which ProcessorUtils.existsField returns false. Both
 * entry points store processingEnv in the static ProcessorUtils.processingEnvironment before
 * emitting any message.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaValidExclusive;
import br.com.pelveria.core.annotation.PelveRiaValidExclusives;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Completion;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;

import static br.com.pelveria.apt.util.ProcessorUtils.messageAnalyzing;
import static br.com.pelveria.apt.util.ProcessorUtils.messageError;
import static br.com.pelveria.apt.util.ProcessorUtils.messageNote;

@SupportedAnnotationTypes("br.com.pelveria.core.annotation.PelveRiaValidExclusive")
public class ExclusiveProcessor extends AbstractProcessor {

    /**
     * Reused across getCompletions calls: each call clears and refills this list and returns the
     * same object, so an iterable handed out earlier changes on the next call.
     */
    private final List<Completion> listaAtributos = new ArrayList<>();

    @Override
    public boolean process(final Set<? extends TypeElement> annotations, final RoundEnvironment roundEnv) {
        try {
            // Assigned at the start of every round, ahead of the static message helpers called
            // below.
            ProcessorUtils.processingEnvironment = processingEnv;
            messageNote("Analyzing: " + getClass().getSimpleName());
            roundEnv.getElementsAnnotatedWith(PelveRiaValidExclusive.class).stream().forEach(element -> {
                messageAnalyzing(getClass(), element);
                // The match ignores case, so a field named Id or ID is rejected just like id;
                // after reporting, the loop goes on to the next element.
                if ("id".equalsIgnoreCase(element.getSimpleName().toString())) {
                    messageError("PELVERIA ERROR: @PelveRiaValidExclusive não pode ser utilizado no atributo id", element);
                }
            });
        } catch (Exception ex) {
            // An exception thrown inside the forEach ends the scan for the whole round, and it is
            // reported once, with no element position.
            messageError("PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: " + ex.getMessage());
        }
        // Returning false leaves the annotation unclaimed, so other processors may also handle it.
        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latest();
    }

    @Override
    public Iterable<? extends Completion> getCompletions(final Element element, final AnnotationMirror annotation,
                                                         ExecutableElement member, final String userText) {

        ProcessorUtils.processingEnvironment = processingEnv;
        listaAtributos.clear();
        // The annotation sits on a field; the class-level @PelveRiaValidExclusives is on its class.
        TypeElement classeElement = (TypeElement) (element.getKind().isField() ? element.getEnclosingElement() : element);
        // This is null when the class has no @PelveRiaValidExclusives, which sends the request to
        // the default, empty completions.
        PelveRiaValidExclusives anotacao = classeElement.getAnnotation(PelveRiaValidExclusives.class);
        // contains accepts any member whose name includes value, such as value itself.
        if (anotacao != null && member.getSimpleName().toString().contains("value")) {
            String[] fields = anotacao.fields();
            for (String field : fields) {
                listaAtributos.add(new FieldCompletion(field));
                // A missing field is still offered as a completion; the error only marks the
                // annotated element.
                if (!ProcessorUtils.existsField(classeElement, field)) {
                    messageError("PELVERIA ERROR: Atributo " + field + " não localizado na anotação @PelveRiaValidExclusives da classe " + classeElement.getQualifiedName().toString(), element);
                }
            }
            return listaAtributos;
        } else {
            return super.getCompletions(element, annotation, member, userText);
        }

    }

    private static final class FieldCompletion implements Completion {

        private final String field;

        public FieldCompletion(String field) {
            this.field = field;
        }

        @Override
        public String getValue() {
            // The leading quote opens a string literal: for a field called name, the suggested
            // text is "name with no closing quote.
            return "\"" + field;
        }

        @Override
        public String getMessage() {
            return "DEUS E FIEL !!!";
        }

    }
}
