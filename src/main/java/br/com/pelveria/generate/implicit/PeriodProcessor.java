/*
 * Validates each @ArchValidPeriod at compile time. Both field names it declares must exist on the
 * annotated class with a Date, LocalDate or YearMonth type, and the two fields must share the same
 * type. The three checks run in sequence for each element and each reports its own compiler error,
 * so one bad annotation can produce several messages.
 */
package br.com.pelveria.generate.implicit;

import com.arch.annotation.ArchValidPeriod;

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
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;

@SupportedAnnotationTypes({"com.arch.annotation.ArchValidPeriod"})
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class PeriodProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {

        for (Element elementAtual : roundEnv.getElementsAnnotatedWith(ArchValidPeriod.class)) {
            ArchValidPeriod anotacao = elementAtual.getAnnotation(ArchValidPeriod.class);

            // The annotation is assumed to sit on a type; the element is cast without a kind
            // check.
            TypeElement classeElement = (TypeElement) elementAtual;

            // Valida se existe o fieldBegin
            existsFieldPeriod(processingEnv, elementAtual, classeElement, anotacao.fieldBegin());

            // Valida se existe o fieldEnd
            existsFieldPeriod(processingEnv, elementAtual, classeElement, anotacao.fieldEnd());

            // Valida se os tipos são iguais
            validaTypesEquals(processingEnv, elementAtual, classeElement, anotacao.fieldBegin(), anotacao.fieldEnd());
        }

        return false;
    }

    private static void existsFieldPeriod(ProcessingEnvironment processingEnv, Element elementAtual, TypeElement classeElement, String field) {
        // Accepted period types, rebuilt on each call. The error message lists their names joined,
        // as "java.util.Date, java.time.LocalDate, java.time.YearMonth".
        List<Class<?>> classTypes = new ArrayList<Class<?>>();
        classTypes.add(Date.class);
        classTypes.add(LocalDate.class);
        classTypes.add(YearMonth.class);

        // Utils.existsFieldType decides whether field is declared on the class with one of the
        // listed types.
        if (!Utils.existsFieldType(classeElement, field, classTypes)) {
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, "ARCH ERROR: Atributo " + field + " dos tipos ["
                    + classTypes.stream().map(c -> c.getName()).collect(Collectors.joining(", ")) + "] não localizado na anotação @ArchValidPeriod", elementAtual);

        }
    }

    private static void validaTypesEquals(ProcessingEnvironment processingEnv, Element elementAtual, TypeElement classeElement, String field1, String field2) {
        try {
            String classField1 = Utils.classTypeField(classeElement, field1);
            String classField2 = Utils.classTypeField(classeElement, field2);
            // The type names returned by Utils.classTypeField are compared as strings. For
            // example, java.util.Date against java.time.LocalDate fails.
            if (!classField1.equals(classField2)) {
                // The mismatch is thrown and caught just below, so it shares one reporting path
                // with any exception from Utils.classTypeField. Both end up as "ARCH ERROR: "
                // followed by the exception message.
                throw new Exception("Tipo do atributo " + field1 + " (" + classField1 + ") diferente do tipo atributo " + field2 + " (" + classField2 + ") na anotação @ArchValidPeriod");
            }
        } catch (Exception ex) {
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, "ARCH ERROR: " + ex.getMessage(), classeElement);
        }
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latestSupported();
    }

    @Override
    public Iterable<? extends Completion> getCompletions(Element element, AnnotationMirror annotation, ExecutableElement member, String userText) {
        // Delegates to AbstractProcessor, which offers no completions.
        return super.getCompletions(element, annotation, member, userText);
    }

}
