/*
 * Validates fields annotated with PelveRiaAutoIncrement at compile time. process finds elements
 * carrying the annotation or its List container, and valid checks each annotation instance. The
 * enclosing class must be assignable to one of two pessimistic entity interfaces, and the field
 * type must match the size mode. Each violation is reported as a message on the element, and
 * checking continues after it.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.AutoIncrementSize;
import br.com.pelveria.core.annotation.PelveRiaAutoIncrement;
import br.com.pelveria.core.crud.entity.ICrudPessimistEntity;
import br.com.pelveria.core.model.ICrudMultiTenantPessimistEntity;
import br.com.pelveria.util.LogUtils;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeMirror;

@SupportedAnnotationTypes({"br.com.pelveria.core.annotation.PelveRiaAutoIncrement", "br.com.pelveria.core.annotation.PelveRiaAutoIncrement.List"})
public class AutoIncrementProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) { // NOSONAR
        try {
            ProcessorUtils.processingEnvironment = processingEnv;
            ProcessorUtils.messageNote("Analyzing: " + getClass().getSimpleName());
            // Querying the container as well picks up fields with repeated annotations, which are
            // stored inside the List container.
            roundEnv.getElementsAnnotatedWithAny(Set.of(PelveRiaAutoIncrement.class, PelveRiaAutoIncrement.List.class)).forEach(element -> {
                ProcessorUtils.messageAnalyzing(getClass(), element);
                this.valid(element);
            });
        } catch (Exception ex){
            ProcessorUtils.messageError("PELVERIA ERROR: Erro no APT " + getClass().getSimpleName() + " Mensagem: " + ex.getMessage());
        }
        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latest();
    }

    private void valid(Element element) {
        // getAnnotationsByType unwraps a container, so a repeated annotation yields one entry per
        // occurrence.
        PelveRiaAutoIncrement[] annotations = element.getAnnotationsByType(PelveRiaAutoIncrement.class);
        TypeMirror numberType = processingEnv.getElementUtils().getTypeElement(Number.class.getName()).asType();
        TypeMirror stringType = processingEnv.getElementUtils().getTypeElement(String.class.getName()).asType();
        try {
            for (PelveRiaAutoIncrement annotation : annotations) {
                // This check runs once per annotation, so a field with two annotations in a class
                // implementing neither interface gets the error twice.
                if (!processingEnv.getTypeUtils().isAssignable(element.getEnclosingElement().asType(),
                        processingEnv.getElementUtils().getTypeElement(ICrudPessimistEntity.class.getName()).asType())
                        && !processingEnv.getTypeUtils().isAssignable(element.getEnclosingElement().asType(),
                        processingEnv.getElementUtils().getTypeElement(ICrudMultiTenantPessimistEntity.class.getName()).asType())) {
                    ProcessorUtils.messageError("PELVERIA ERROR: @PelveRiaAutoIncrement somente permitido para classes que implementam ICrudPessimistEntity ou ICrudMultiTenantPessimistEntity",
                            element);
                }
                // The mode comes from the annotation's text form. If that text mentions the
                // AutoIncrementSize type name, the default-size mode applies and the field must be
                // assignable to Number; otherwise the field must be assignable to String.
                boolean sizeDefault = annotation.toString().contains(AutoIncrementSize.class.getName());
                if (sizeDefault && !processingEnv.getTypeUtils().isAssignable(element.asType(), numberType)) {
                    ProcessorUtils.messageError("PELVERIA ERROR: @PelveRiaAutoIncrement somente permitido para field com tipo que estenda de Number ", element);
                }
                if (!sizeDefault && !processingEnv.getTypeUtils().isAssignable(element.asType(), stringType)) {
                    ProcessorUtils.messageError("PELVERIA ERROR: @PelveRiaAutoIncrement somente permitido para field com tipo String" +
                            " quando atributo size for definido", element);
                }
            }
        } catch (Exception ex) {
            LogUtils.generate(ex);
        }
    }
}
