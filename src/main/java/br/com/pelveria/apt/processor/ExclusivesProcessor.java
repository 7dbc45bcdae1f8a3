/*
 * Validates classes annotated with @PelveRiaValidExclusives during each processing round. For
 * every annotated element, process first checks the size of the fields array. Unless
 * ignoreProcessor is set, it then casts the element to a type and passes each listed name to
 * existsField. That method reports an error on the annotated element when
 * ProcessorUtils.existsField returns false. Completions fall back to the default behaviour.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaValidExclusives;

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

@SupportedAnnotationTypes("br.com.pelveria.core.annotation.PelveRiaValidExclusives")
public class ExclusivesProcessor extends AbstractProcessor {

    @Override
    public boolean process(final Set<? extends TypeElement> annotations, final RoundEnvironment roundEnv) {
        try {
            ProcessorUtils.processingEnvironment = processingEnv;
            messageNote("Analyzing: " + getClass().getSimpleName());
            for (Element element : roundEnv.getElementsAnnotatedWith(PelveRiaValidExclusives.class)) {
                messageAnalyzing(getClass(), element);

                final PelveRiaValidExclusives anotacao = element.getAnnotation(PelveRiaValidExclusives.class);

                // Zero or one field throws, which jumps to the catch below: the message has no
                // element position, and the remaining annotated elements in this round are not
                // checked.
                if (anotacao.fields().length == 0)
                    throw new Exception("O atributo fields deve ser preenchido");

                // For example, a fields array holding one name ends here with the hint to put
                // @PelveRiaValidExclusive on that single field instead.
                if (anotacao.fields().length == 1)
                    throw new Exception("Para validação de somente um atributo utilize @PelveRiaValidExclusive na declaração do atributo");

                // The size checks above run first, so ignoreProcessor does not exempt an empty or
                // single-entry array.
                if (anotacao.ignoreProcessor())
                    continue;

                // The cast assumes the annotation is on a type; any other element throws
                // ClassCastException, which the catch reports.
                final TypeElement classeElement = (TypeElement) element;
                final String[] fields = anotacao.fields();
                for (String field : fields) {
                    // Every listed name is checked, so one missing name does not stop the checks
                    // of the rest.
                    existsField(element, classeElement, field);
                }
            }
        } catch (Exception ex) {
            messageError("PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: " + ex.getMessage());
        }
        // Returning false keeps the annotation available to other processors.
        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latest();
    }

    /**
     * The error is attached to the annotated element, so the compiler points at the class
     * declaration.
     */
    private void existsField(final Element elementAtual, final TypeElement classeElement, final String field) {
        if (!ProcessorUtils.existsField(classeElement, field)) {
            messageError("PELVERIA ERROR: Atributo " + field + " não localizado na anotação @PelveRiaValidExclusives da classe " + classeElement.getQualifiedName().toString(), elementAtual);
        }
    }


    @Override
    public Iterable<? extends Completion> getCompletions(final Element element, final AnnotationMirror annotation,
                                                         ExecutableElement member, final String userText) {
        // Default AbstractProcessor behaviour, which offers no completions.
        return super.getCompletions(element, annotation, member, userText);
    }
}
