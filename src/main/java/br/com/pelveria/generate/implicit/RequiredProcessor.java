/*
 * Checks that a non-empty value on @ArchValidRequired follows the bundle-key naming rule, and
 * raises a compiler error on the element otherwise.
 */
package br.com.pelveria.generate.implicit;

import com.arch.annotation.ArchValidRequired;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;

@SupportedAnnotationTypes({"com.arch.annotation.ArchValidRequired"})
@SupportedSourceVersion(SourceVersion.RELEASE_10)
public class RequiredProcessor extends AbstractProcessor {

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {

        roundEnv.getElementsAnnotatedWith(ArchValidRequired.class).stream().forEach(element -> {

            ArchValidRequired anotacao = element.getAnnotation(ArchValidRequired.class);
            
            // An empty value is accepted. Otherwise it must start with "label.", "message." or
            // "required.", and the check is case-sensitive. For example, "label.nome" passes,
            // while "nome" and "Label.nome" fail.
            if (!anotacao.value().isEmpty() && 
            		(!anotacao.value().startsWith("label.") && 
            				!anotacao.value().startsWith("message.") && 
            				!anotacao.value().startsWith("required."))) {
                processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                        "ARCH ERROR: @ArchValidRequired com value igual " + anotacao.value() + " fora do padrao para uma chave do bundle. Utilizar o seguinte prefixo: \"label.\" ou \"message.\" ou \"required.\" .", element);
            }
           
        });

        // Returning false leaves the annotation unclaimed for other processors.
        return false;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latestSupported();
    }

}
