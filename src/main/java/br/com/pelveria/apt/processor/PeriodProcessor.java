/*
 * Checks each PelveRiaValidPeriod on a class: fieldBegin and fieldEnd must each name a field of
 * type Date, LocalDate or YearMonth, and the two fields must have the same type. process collects
 * the elements that carry either the single annotation or its List container and passes each one
 * to validPeriod. validPeriod runs existsFieldPeriod for both names and then validaTypesEquals.
 * Problems are reported through messageError, nothing is generated, and process returns false, so
 * the annotations are not claimed.
 */
package br.com.pelveria.apt.processor;

import static br.com.pelveria.apt.util.ProcessorUtils.classTypeField;
import static br.com.pelveria.apt.util.ProcessorUtils.existsFieldType;
import static br.com.pelveria.apt.util.ProcessorUtils.messageAnalyzing;
import static br.com.pelveria.apt.util.ProcessorUtils.messageError;
import static br.com.pelveria.apt.util.ProcessorUtils.messageNote;
import static br.com.pelveria.apt.util.ProcessorUtils.processingEnvironment;

import br.com.pelveria.core.annotation.PelveRiaValidPeriod;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Completion;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;

/**
 * The container is listed too. When the annotation is repeated, the compiler places
 * PelveRiaValidPeriod.List on the class instead.
 */
@SupportedAnnotationTypes({"br.com.pelveria.core.annotation.PelveRiaValidPeriod", "br.com.pelveria.core.annotation.PelveRiaValidPeriod.List"})
public class PeriodProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {

        try {
            // Must come before the helper calls, which read this static field.
            processingEnvironment = processingEnv;

            messageNote("Analyzing: " + getClass().getSimpleName());

            // Matching either annotation yields each class once, whether it carries one period or
            // several.
            roundEnv.getElementsAnnotatedWithAny(Set.of(PelveRiaValidPeriod.class, PelveRiaValidPeriod.List.class))
                    .forEach((Element element) -> {
                        messageAnalyzing(getClass(), element);
                        validPeriod(element);
                    });

        } catch (Exception ex) {
            messageError("PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: " + ex.getMessage());
        }

        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latest();
    }

    private void validPeriod(Element element) {
        // getAnnotationsByType looks inside the List container, so a class with two periods gives
        // two iterations, and each one is checked separately.
        for (PelveRiaValidPeriod anotacao : element.getAnnotationsByType(PelveRiaValidPeriod.class)) {
            TypeElement classeElement = (TypeElement) element;

            existsFieldPeriod(processingEnv, element, classeElement, anotacao.fieldBegin());
            existsFieldPeriod(processingEnv, element, classeElement, anotacao.fieldEnd());

            // Runs whatever the two existence checks found.
            validaTypesEquals(processingEnv, element, classeElement, anotacao.fieldBegin(), anotacao.fieldEnd());
        }
    }

    private static void existsFieldPeriod(ProcessingEnvironment processingEnv, Element elementAtual, TypeElement classeElement, String field) {
        // The accepted types. Their names also make up the error text, as in "java.util.Date,
        // java.time.LocalDate, java.time.YearMonth".
        List<Class<?>> classTypes = new ArrayList<>();
        classTypes.add(Date.class);
        classTypes.add(LocalDate.class);
        classTypes.add(YearMonth.class);

        if (!existsFieldType(classeElement, field, classTypes)) {
            messageError("PELVERIA ERROR: Atributo " + field + " dos tipos ["
                    + classTypes.stream().map(c -> c.getName()).collect(Collectors.joining(", ")) + "] não localizado na anotação @PelveRiaValidPeriod",
                    elementAtual);
        }
    }

    private static void validaTypesEquals(ProcessingEnvironment processingEnv, Element elementAtual, TypeElement classeElement, String field1, String field2) {
        try {
            String classAttribute1 = classTypeField(classeElement, field1);
            String classAttribute2 = classTypeField(classeElement, field2);

            // The types are compared as strings. A mismatch such as java.util.Date against
            // java.time.LocalDate is thrown and caught just below, so it becomes one error on the
            // class and does not reach the catch in process.
            if (!classAttribute1.equals(classAttribute2)) {
                throw new Exception("Tipo do atributo " + field1 + " (" + classAttribute1 + ") diferente do tipo atributo "
                        + field2 + " (" + classAttribute2 + ") na anotação @PelveRiaValidPeriod");
            }
        } catch (Exception ex) {
            // This catch also reports any exception raised by classTypeField, using that
            // exception's message.
            messageError("PELVERIA ERROR: " + ex.getMessage(), classeElement);
        }
    }

    @Override
    public Iterable<? extends Completion> getCompletions(Element element, AnnotationMirror annotation, ExecutableElement member, String userText) {
        // AbstractProcessor's default implementation returns no completions.
        return super.getCompletions(element, annotation, member, userText);
    }
}
