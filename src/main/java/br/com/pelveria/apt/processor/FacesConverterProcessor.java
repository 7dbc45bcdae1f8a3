/*
 * Reports an error through ProcessorUtils.messageError for any @FacesConverter whose value and
 * forClass attributes are both unset or empty. For each annotated element it scans the annotation
 * mirrors and skips all but @FacesConverter. It reads only the attributes written explicitly in
 * source, and flags the element when neither one gave any text.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.apt.util.ProcessorUtils;

import jakarta.faces.convert.FacesConverter;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.AnnotationValue;
import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeMirror;

@SupportedAnnotationTypes("jakarta.faces.convert.FacesConverter")
public class FacesConverterProcessor extends AbstractProcessor {

	@Override
	public boolean process(Set<? extends TypeElement> annotations, final RoundEnvironment roundEnv) {
		try {
			ProcessorUtils.processingEnvironment = processingEnv;
			ProcessorUtils.messageNote("Analyzing: " + this.getClass().getSimpleName());
			for (final Element element : roundEnv.getElementsAnnotatedWith(FacesConverter.class)) {
				ProcessorUtils.messageAnalyzing(this.getClass(), element);
				List<? extends AnnotationMirror> annotationMirrors = element.getAnnotationMirrors();				
				for (AnnotationMirror annotationMirror : annotationMirrors) {
					// Only the @FacesConverter attributes are checked
					if (!annotationMirror.getAnnotationType().toString().equals(FacesConverter.class.getName()))
						continue;
					String value = "";
					String forClass = "";
					// getElementValues holds only attributes given explicitly, not their defaults,
					// so an omitted attribute leaves its variable at the empty string.
					Map<? extends ExecutableElement, ? extends AnnotationValue> elementValues = annotationMirror.getElementValues();
					for(Map.Entry<? extends ExecutableElement, ? extends AnnotationValue> entry : elementValues.entrySet()){
						String key = entry.getKey().getSimpleName().toString();
						Object significativeValue = entry.getValue().getValue();
						switch (key) {
							case "value":
								value = ((String)significativeValue);
								break;
							case "forClass":
								// A class-literal attribute unwraps to a TypeMirror, and its text
								// form is the type's name. An explicit forClass = Object.class
								// therefore still counts as defined.
								TypeMirror typeMirror = (TypeMirror) significativeValue;
								forClass = typeMirror.toString();
								break;
						}
					}
					// Example: @FacesConverter() with no attributes, or with only value = "",
					// leaves both strings empty and is reported. value = "x" alone passes.
					if (value.isEmpty() && forClass.isEmpty())
						ProcessorUtils.messageError("PELVERIA ERROR: @FacesConverter sem definição para os atributos value e forClass", element);
				}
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

}
