/*
 * Finds every element marked with the crud-generation annotation or its nested List form in each
 * compilation round and hands each one to a GenerateCrud generator. The processing environment is
 * first stored in a static field of ProcessorUtils, which the messaging and generation calls read.
 * Any throwable is turned into a compiler error carrying its stack trace.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.generate.GenerateCrud;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaGenerateCrud;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes({"br.com.pelveria.core.annotation.PelveRiaGenerateCrud",
        "br.com.pelveria.core.annotation.PelveRiaGenerateCrud.List"})
public class GenerateCrudProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        try {
            // This assignment must come before the note and the generators, because they read this
            // shared static field.
            ProcessorUtils.processingEnvironment = processingEnv;

            ProcessorUtils.messageNote("Analyzing: " + getClass().getSimpleName());

            // getElementsAnnotatedWithAny returns a set, so an element that carries both
            // annotations is generated only once.
            List<? extends Element> elements = roundEnv.getElementsAnnotatedWithAny(Set.of(PelveRiaGenerateCrud.class,
                    PelveRiaGenerateCrud.List.class)).stream().filter(Objects::nonNull).collect(Collectors.toList());

            for (Element element : elements) {
                new GenerateCrud(element).generate();
            }

            // Returning true claims these annotations, so later processors are not asked about
            // them.
            return true;
        } catch (Throwable ex) {
            // The stack trace is written into a string because the compiler messager takes text
            // rather than an exception.
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            ProcessorUtils.messageError("PELVERIA ERROR: Erro no APT " + this.getClass().getSimpleName()
                    + " Mensagem: " + ex.getMessage() + "\nStack trace:\n" + sw.toString());
            return false;
        }
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        // Claims the newest version the running compiler knows, so the compiler gives no
        // source-version warning.
        return SourceVersion.latest();
    }
}
