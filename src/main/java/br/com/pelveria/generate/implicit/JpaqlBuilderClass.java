/*
 * Generates, for an entity type assignable to IBaseEntity, a final class named after the entity
 * with Entity replaced by JpaqlBuilder, placed in the entity's package. The generated class has a
 * private constructor and a static newInstance that returns ClientJpaqlBuilder.newInstance for the
 * entity class, typed as ClientJpaql of the entity. Nothing is written when the type is not an
 * entity or the builder already exists. An @Deprecated on the entity is copied, and I/O failures
 * are logged and reported as a compile error on the package.
 */
package br.com.pelveria.generate.implicit;

import com.arch.crud.entity.IBaseEntity;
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

class JpaqlBuilderClass {

	static void generateClientJpaqlBuilder(final ProcessingEnvironment processingEnv, final Element element) {
		/*
		 * é uma classe entidade JPA ?
		 */
		final TypeMirror baseEntity = processingEnv.getElementUtils().getTypeElement(IBaseEntity.class.getName()).asType();
		if (!processingEnv.getTypeUtils().isAssignable(element.asType(), baseEntity)) {
			return;
		}

		final PackageElement pacoteElement = (PackageElement) element.getEnclosingElement();
		final TypeElement classeElement = (TypeElement) element;

		try {

			final String nomePacoteEntity = classeElement.getQualifiedName().toString();
			final String nomeEntity = classeElement.getSimpleName().toString();
			final String nomePacote = nomePacoteEntity.replace(nomeEntity, "");

			/* se o JpaqlBuilder já existir nao faz nada */
			final String nomeClassBuilder = nomeEntity.replace("Entity", "JpaqlBuilder");
			// Example: a.b.PersonEntity gives a.b.PersonJpaqlBuilder; if the simple name has no
			// Entity, the name stays the entity's own, the lookup below finds the entity and
			// nothing is generated.
			final String pacoteClassJpaqlBuilder = nomePacote.concat(nomeClassBuilder);
			// Skip when the type exists; a second createSourceFile for the same name in one
			// compilation throws.
			if (processingEnv.getElementUtils().getTypeElement(pacoteClassJpaqlBuilder) != null) {
				return;
			}

			/*
			 * create class
			 */
			JavaFileObject f = processingEnv.getFiler().createSourceFile(pacoteClassJpaqlBuilder);
			processingEnv.getMessager().printMessage(Diagnostic.Kind.NOTE, "ARCH: Gerando classe " + pacoteClassJpaqlBuilder);

			try (Writer w = f.openWriter()) {
				PrintWriter pw = new PrintWriter(w);
				pw.println("package " + pacoteElement.getQualifiedName().toString() + ";");
				pw.println("");
				pw.println("import com.arch.jpa.api.ClientJpaql;");
				pw.println("import com.arch.jpa.api.ClientJpaqlBuilder;");
				pw.println("");
				if (element.getAnnotation(Deprecated.class) != null) {
					pw.println("@Deprecated");
				}
				pw.println("public final class " + nomeClassBuilder + " {");
				pw.println("");
				// With only a private constructor, callers cannot instantiate the builder and must
				// use newInstance.
				pw.println("\tprivate " + nomeClassBuilder + "() {");
				pw.println("\t}");
				pw.println("");
				pw.println("\tpublic static ClientJpaql<" + nomeEntity + "> newInstance() {");
				pw.println("\t\treturn ClientJpaqlBuilder.newInstance(" + nomeEntity + ".class);");
				pw.println("\t}");
				pw.println("}");
				// pw is never closed, so this flush moves its text into w before w is closed.
				pw.flush();
			}
		} catch (IOException ex) {
			LogUtils.generate(ex);
			processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, ex.toString(), pacoteElement);
		}
	}
}
