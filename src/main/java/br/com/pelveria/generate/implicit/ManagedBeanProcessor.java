/*
 * Compile-time check that fails the build when a class marked with the JSF @ManagedBean also
 * carries a CDI scope annotation. process walks every @ManagedBean element of the round, skips
 * anything that is not a class kind, and hands each class to validWithCdi, which raises one
 * compiler error for each conflicting scope it finds.
 */
package br.com.pelveria.generate.implicit;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.RequestScoped;
import javax.enterprise.context.SessionScoped;
import javax.faces.bean.ManagedBean;
import javax.faces.view.ViewScoped;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;

@SupportedAnnotationTypes({"javax.faces.bean.ManagedBean"})
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class ManagedBeanProcessor extends AbstractProcessor {

    // Prefix shared by all four scope errors; the class's qualified name is appended to it.
    public static final String MESSAGE_ERROR = "ARCH ERROR: @ManagedBean do JSF com escopo do CDI encontrado na classe ";

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {

        // Percorre todos elementos anotados com @ManagedBean
        for (Element element : roundEnv.getElementsAnnotatedWith(ManagedBean.class)) {

            // Valida se nao é classe
            if (!element.getKind().isClass()) {
                // getKind().isClass() is true for classes and enums, so the TypeElement cast in
                // validWithCdi is only reached for type elements.
                continue;
            }

            // Valida se possui escopo do CDI
            validWithCdi(element);
        }

        // Returning false leaves @ManagedBean unclaimed, so other processors still receive it.
        return false;
    }

    private void validWithCdi(Element element) {
        TypeElement classeElement = (TypeElement) element;

        // The four checks are independent, so a class with two scope annotations gets two errors.
        // Diagnostic.Kind.ERROR fails compilation, and passing element anchors the message on the
        // class.
        if (element.getAnnotation(RequestScoped.class) != null) {
            processingEnv.getMessager()
                    .printMessage(Diagnostic.Kind.ERROR, MESSAGE_ERROR + classeElement.getQualifiedName().toString(), element);
        }

        // This ViewScoped is javax.faces.view.ViewScoped, the CDI-based JSF view scope, not the
        // javax.faces.bean one.
        if (element.getAnnotation(ViewScoped.class) != null) {
            processingEnv.getMessager()
                    .printMessage(Diagnostic.Kind.ERROR, MESSAGE_ERROR + classeElement.getQualifiedName().toString(), element);
        }

        if (element.getAnnotation(SessionScoped.class) != null) {
            processingEnv.getMessager()
                    .printMessage(Diagnostic.Kind.ERROR, MESSAGE_ERROR + classeElement.getQualifiedName().toString(), element);
        }

        if (element.getAnnotation(ApplicationScoped.class) != null) {
            processingEnv.getMessager()
                    .printMessage(Diagnostic.Kind.ERROR, MESSAGE_ERROR + classeElement.getQualifiedName().toString(), element);
        }
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        // Overrides the RELEASE_10 declared by @SupportedSourceVersion, since AbstractProcessor
        // only reads that annotation in its own implementation. The running compiler's latest
        // version is reported instead, so newer sources do not produce a version warning.
        return SourceVersion.latestSupported();
    }

}
