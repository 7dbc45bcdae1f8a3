/*
 * Fails compilation when a class marked with CDI @Named also carries a JSF managed-bean scope or
 * the @ArchViewScoped stereotype. process visits each @Named element and skips non-class kinds.
 * validCdiWithJsf then emits a separate compiler error, anchored on the class, for each
 * conflicting annotation found.
 */
package br.com.pelveria.generate.implicit;

import com.arch.annotation.ArchViewScoped;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.faces.bean.ApplicationScoped;
import javax.faces.bean.RequestScoped;
import javax.faces.bean.SessionScoped;
import javax.faces.bean.ViewScoped;
import javax.inject.Named;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;

@SupportedAnnotationTypes({"javax.inject.Named"})
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class NamedProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {

        // Percorre todos elementos anotados com @Named
        for (Element element : roundEnv.getElementsAnnotatedWith(Named.class)) {

            // Valida se nao é classe
            if (!element.getKind().isClass()) {
                continue;
            }

            // Valida se possui escopo do JSF
            validCdiWithJsf(element);
        }

        // Returning false leaves @Named unclaimed for other processors.
        return false;
    }

    private void validCdiWithJsf(Element element) {
        TypeElement classeElement = (TypeElement) element;

        // These scopes are the javax.faces.bean ones, not CDI's. Each check is independent, so a
        // class with several of them gets one error per annotation.
        if (element.getAnnotation(ViewScoped.class) != null) {
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                    "ARCH ERROR: @Named do CDI com escopo @ViewScoped do JSF encontrado na classe " + classeElement.getQualifiedName().toString(), element);
        }

        if (element.getAnnotation(RequestScoped.class) != null) {
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                    "ARCH ERROR: @Named do CDI com escopo @RequestScoped do JSF encontrado na classe " + classeElement.getQualifiedName().toString(), element);
        }

        if (element.getAnnotation(SessionScoped.class) != null) {
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                    "ARCH ERROR: @Named do CDI com escopo @SessionScoped do JSF encontrado na classe " + classeElement.getQualifiedName().toString(), element);
        }

        if (element.getAnnotation(ApplicationScoped.class) != null) {
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                    "ARCH ERROR: @Named do CDI com escopo @ApplicationScoped do JSF encontrado na classe " + classeElement.getQualifiedName().toString(), element);
        }

        // This case has its own message: @ArchViewScoped is treated as a stereotype that already
        // supplies @Named, so the error asks for @Named to be removed rather than reporting a
        // scope mismatch.
        if (element.getAnnotation(ArchViewScoped.class) != null) {
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                    "ARCH ERROR: @ArchViewScoped é um estereótipo que ja possuí o @Named, remover a anotação @Named da classe " + classeElement.getQualifiedName().toString(),
                    element);
        }

    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latestSupported();
    }

}
