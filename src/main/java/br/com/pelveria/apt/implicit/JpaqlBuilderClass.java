/*
 * Generates a final JpaqlBuilder holder class for one entity, whose single static method returns
 * ClientJpaqlBuilder.newInstance for the entity class. It returns early if the builder type is
 * already known, if ProcessorUtils.isBaseEntity rejects the element, or if the file already
 * exists. Otherwise the Filer path is redirected into src/main/java and the class is written
 * there.
 */
package br.com.pelveria.apt.implicit;

import br.com.pelveria.apt.util.ProcessorUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.annotation.processing.ProcessingEnvironment;
import javax.lang.model.element.Element;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.tools.JavaFileObject;

/**
 * Gera a classe JpaqlBuilder da entidade em src/main/java, caso ainda não
 * exista.
 */

class JpaqlBuilderClass {

	static void generateClientJpaqlBuilder(ProcessingEnvironment processingEnv, Element element) {

		try {
			TypeElement classeElement = (TypeElement) element;
			String nomePacoteEntity = classeElement.getQualifiedName().toString();
			String nomeEntity = classeElement.getSimpleName().toString();

			String nomePacote = nomePacoteEntity.replace(nomeEntity, "");

			// OrderEntity becomes OrderJpaqlBuilder. If the simple name lacks Entity, the builder
			// name equals the entity name, so the existence check below returns at once.
			String nomeClassBuilder = nomeEntity.replace("Entity", "JpaqlBuilder");

			String pacoteClassJpaqlBuilder = nomePacote.concat(nomeClassBuilder);

			if (processingEnv.getElementUtils().getTypeElement(pacoteClassJpaqlBuilder) != null) {
				return;
			}

			// Only this predicate filters entities here, since the generated code does not vary
			// with ICrudEntity.
			if (!ProcessorUtils.isBaseEntity(processingEnv, element)) {
				return;
			}

			JavaFileObject javaFileObject = processingEnv.getFiler().createSourceFile(pacoteClassJpaqlBuilder);

			// Troca target/generated-sources/annotations por src/main/java
			File file = new File(javaFileObject.getName().replace("target" + File.separator + "generated-sources" + File.separator + "annotations",
					"src" + File.separator + "main" + File.separator + "java"));

			if (file.exists()) {
				return;
			}

			PrintWriter pw = new PrintWriter(new FileOutputStream(file));

			PackageElement pacoteElement = (PackageElement) element.getEnclosingElement();

			pw.println("package " + pacoteElement.getQualifiedName().toString() + ";");
			pw.println("");
			pw.println("import br.com.pelveria.jpa.api.ClientJpaql;");
			pw.println("import br.com.pelveria.jpa.api.ClientJpaqlBuilder;");
			pw.println("");

			if (element.getAnnotation(Deprecated.class) != null) {
				pw.println("@Deprecated");
			}

			pw.println("public final class " + nomeClassBuilder + " {");
			pw.println("");
			// The private constructor keeps the generated class from being instantiated.
			pw.println("\tprivate " + nomeClassBuilder + "() {");
			pw.println("\t}");
			pw.println("");
			// Example output: public static ClientJpaql<OrderEntity> newInstance() {.
			pw.println("\tpublic static ClientJpaql<" + nomeEntity + "> newInstance() {");
			pw.println("\t\treturn ClientJpaqlBuilder.newInstance(" + nomeEntity + ".class);");
			pw.println("\t}");
			pw.println("}");

			pw.close();

			ProcessorUtils.message("PELVERIA Created ==> " + file.getAbsolutePath());

		} catch (IOException ex) {
			// Checked I/O errors are rethrown unchecked to the caller.
			throw new RuntimeException(ex);
		}
	}

}
