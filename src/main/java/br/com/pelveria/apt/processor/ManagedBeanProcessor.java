/*
 * Reports an error for each class marked with JSF @ManagedBean that also carries a CDI scope
 * (@RequestScoped, @SessionScoped, @ApplicationScoped) or the jakarta.faces.view @ViewScoped.
 * process collects the @ManagedBean elements of the round and skips those whose kind is not a
 * class. validWithCdi then tests the four scopes one by one.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.enterprise.context.RequestScoped;
import jakarta.enterprise.context.SessionScoped;
import jakarta.faces.view.ViewScoped;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

@SupportedAnnotationTypes("jakarta.faces.bean.ManagedBean")
public class ManagedBeanProcessor extends AbstractProcessor {

    /**
     * Each error appends the class's qualified name to this prefix.
     */
    public static final String MESSAGE_ERROR = "PELVERIA ERROR: @ManagedBean do JSF com escopo do CDI encontrado na classe ";

    @Override
    public boolean process(Set<? extends TypeElement> annotations, final RoundEnvironment roundEnv) {
        try {
			ProcessorUtils.processingEnvironment = processingEnv;
            ProcessorUtils.messageNote("Analyzing: " + this.getClass().getSimpleName());
            // annotations holds at most the single @ManagedBean type here, so elements are matched
            // by the type found in the round rather than by a class literal.
            for (final Element element : roundEnv.getElementsAnnotatedWithAny(annotations.toArray(new TypeElement[0]))) {
                ProcessorUtils.messageAnalyzing(this.getClass(), element);
                // isClass also accepts enums and records, so those reach validWithCdi as well,
                // where the cast to TypeElement holds for any class kind.
                if (!element.getKind().isClass())
                   continue;
                validWithCdi(element);
            }
        } catch (Exception ex) {
            ProcessorUtils.messageError("PELVERIA ERROR: Erro no APT " + this.getClass().getSimpleName() + " Mensagem: " + ex.getMessage());
        }
        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latest();
    }
    
    private void validWithCdi(Element element){
        TypeElement classeElement = (TypeElement) element;  
        // The four checks are independent. A class with two of these scopes gets two identical
        // errors; for example, @ManagedBean with both @RequestScoped and @SessionScoped yields two
        // messages.
        if (element.getAnnotation(RequestScoped.class) != null)
           ProcessorUtils.messageError(MESSAGE_ERROR + classeElement.getQualifiedName().toString(), element);
        if (element.getAnnotation(ViewScoped.class) != null)
           ProcessorUtils.messageError(MESSAGE_ERROR + classeElement.getQualifiedName().toString(), element);
        if (element.getAnnotation(SessionScoped.class) != null)
           ProcessorUtils.messageError(MESSAGE_ERROR + classeElement.getQualifiedName().toString(), element);
        if (element.getAnnotation(ApplicationScoped.class) != null)
           ProcessorUtils.messageError(MESSAGE_ERROR + classeElement.getQualifiedName().toString(), element);
    }

}
