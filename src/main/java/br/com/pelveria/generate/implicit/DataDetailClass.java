/*
 * Writes a source file for a class named like the entity with "Entity" replaced by "DataDetail",
 * extending DataDetail of that entity. The generator runs only for ICrudEntity types that are
 * neither IConfidential nor IAudited and have not opted out through ArchConfiguration. It writes
 * nothing when a type with the target name already exists.
 */
package br.com.pelveria.generate.implicit;

import com.arch.annotation.ArchConfiguration;
import com.arch.crud.entity.IAudited;
import com.arch.crud.entity.IConfidential;
import com.arch.crud.entity.ICrudEntity;
import br.com.pelveria.util.LogUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

import javax.annotation.processing.ProcessingEnvironment;
import javax.lang.model.element.Element;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeMirror;
import javax.tools.Diagnostic;
import javax.tools.JavaFileObject;

/*
 * Classe que gera a classe Detail
 */
class DataDetailClass {

	static void generateClassDataDetail(ProcessingEnvironment processingEnv, Element element) {
		// Verifica se nao ha bloqueio na anotacao de configuracao
		if (element.getAnnotation(ArchConfiguration.class) != null
				&& !element.getAnnotation(ArchConfiguration.class).generateDataDetail()) {
			// Without ArchConfiguration the class is generated by default. Only an explicit
			// generateDataDetail() of false stops it.
			return;
		}

		// Verifica se classe implementa interface ICrudEntity
		TypeMirror crudEntity = processingEnv.getElementUtils().getTypeElement(ICrudEntity.class.getName()).asType();
		if (!processingEnv.getTypeUtils().isAssignable(element.asType(), crudEntity)) {
			return;
		}

		// Verifica se classe implementa a interface IConfidential
		TypeMirror confidential = processingEnv.getElementUtils().getTypeElement(IConfidential.class.getName()).asType();
		// Confidential and audited entities are skipped even though they pass the ICrudEntity
		// check.
		if (processingEnv.getTypeUtils().isAssignable(element.asType(), confidential)) {
			return;
		}

		// Verifica se classe implementa a interface IAudited
		TypeMirror audited = processingEnv.getElementUtils().getTypeElement(IAudited.class.getName()).asType();
		if (processingEnv.getTypeUtils().isAssignable(element.asType(), audited)) {
			return;
		}

		try {
			// Assumes a top-level class. Any other enclosing element makes this cast throw, and
			// the catch below only handles IOException.
			PackageElement pacoteElement = (PackageElement) element.getEnclosingElement();

			TypeElement classeElement = (TypeElement) element;
			// For com.x.ClienteEntity this gives com.x.ClienteDataDetail, and the simple name
			// below is ClienteDataDetail. A name without "Entity" stays unchanged, so the lookup
			// below finds the entity itself and nothing is generated.
			String javaClass = classeElement.getQualifiedName().toString().replace("Entity", "DataDetail");
			// Verifica se a classe de Data Detail já existe

			String simpleJavaClass = classeElement.getSimpleName().toString().replace("Entity", "DataDetail");
			// A hand-written class, or one generated in an earlier round, with the same name
			// prevents generation.
			if (processingEnv.getElementUtils().getTypeElement(javaClass) != null) {
				return;
			}

			// createSourceFile throws an IOException if the file cannot be created, and that is
			// reported below as an error on the entity.
			JavaFileObject f = processingEnv.getFiler().createSourceFile(javaClass);
			processingEnv.getMessager().printMessage(Diagnostic.Kind.NOTE, "ARCH: Gerando classe " + javaClass);

			try (Writer w = f.openWriter()) {
				PrintWriter pw = new PrintWriter(w);

				pw.println("package " + pacoteElement.getQualifiedName().toString() + ";\n");

				pw.println("import com.arch.crud.action.DataDetail;");

				Utils.ajustPackageOldVersion(pacoteElement.getQualifiedName().toString(), pw);

				pw.println("");

				// A deprecated entity produces a deprecated DataDetail class.
				if (element.getAnnotation(Deprecated.class) != null) {

					pw.println("@Deprecated");

				}

				// Example output: public class ClienteDataDetail extends DataDetail<ClienteEntity>
				// with an empty body.
				pw.print("public class " + simpleJavaClass + " extends DataDetail<" + classeElement.getSimpleName()
						+ "> {\n");

				pw.println("}");

				pw.flush();
			}

		} catch (IOException ex) {
			// The failure is logged and also attached to the entity element as a compile error.
			LogUtils.generate(ex);
			processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, ex.toString(), element);

		}

	}

}
