/*
 * Checks at compile time that the attributes named by @PelveRiaLookup exist on the annotated
 * class. For each annotated element not marked ignoreProcessor, process verifies codeAttribute and
 * descriptionAttribute through existsFieldLookup. That method reports an error on the element when
 * ProcessorUtils.existsField returns false. The static ProcessorUtils.processingEnvironment is set
 * at the start of each round, before any message is emitted.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaLookup;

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

@SupportedAnnotationTypes("br.com.pelveria.core.annotation.PelveRiaLookup")
public class LookupProcessor extends AbstractProcessor {

    @Override
    public boolean process(final Set<? extends TypeElement> annotations, final RoundEnvironment roundEnv) {
        try {
            ProcessorUtils.processingEnvironment = processingEnv;
            messageNote("Analyzing: " + getClass().getSimpleName());
            // Each element is handled independently unless an exception escapes, in which case the
            // catch ends the loop for this round.
            for (Element element : roundEnv.getElementsAnnotatedWith(PelveRiaLookup.class)) {
                messageAnalyzing(getClass(), element);

                final PelveRiaLookup anotacao = element.getAnnotation(PelveRiaLookup.class);
                // ignoreProcessor skips both attribute checks, for this element only.
                if (anotacao.ignoreProcessor())
                    continue;

                // The cast assumes @PelveRiaLookup sits on a type.
                final TypeElement classeElement = (TypeElement) element;
                // The two attributes are checked separately, so a class missing both gets two
                // errors.
                existsFieldLookup(element, classeElement, anotacao.codeAttribute());
                existsFieldLookup(element, classeElement, anotacao.descriptionAttribute());
            }
        } catch (Exception ex) {
            // Failures such as a ClassCastException from a non-type element are reported without a
            // source position.
            messageError("PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: " + ex.getMessage());
        }
        // Returning false leaves @PelveRiaLookup unclaimed for other processors.
        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latest();
    }

    /**
     * Static because it uses only its arguments and the ProcessorUtils helpers.
     */
    private static void existsFieldLookup(final Element elementAtual, final TypeElement classeElement, final String field) {
        if (!ProcessorUtils.existsField(classeElement, field)) {
            messageError("PELVERIA ERROR: Atributo " + field + " não localizado na anotação @PelveRiaLookup da classe " + classeElement.getQualifiedName().toString(), elementAtual);
        }
    }

    @Override
    public Iterable<? extends Completion> getCompletions(final Element element, final AnnotationMirror annotation,
                                                         ExecutableElement member, final String userText) {
        // Default AbstractProcessor behaviour, which offers no completions.
        return super.getCompletions(element, annotation, member, userText);
    }
}
