/*
 * Generates the I...Manager interface for one entity, named by swapping Entity for Manager and
 * prefixing I. It returns early when that type is already known, when ProcessorUtils.isBaseEntity
 * rejects the element, or when the target file already exists in src/main/java. Otherwise it takes
 * the Filer path, redirects it into src/main/java, and writes an empty interface extending
 * ICrudManager or IBaseManager.
 */
package br.com.pelveria.apt.implicit;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.model.ICrudEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.annotation.processing.ProcessingEnvironment;
import javax.lang.model.element.Element;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeMirror;
import javax.tools.JavaFileObject;

/**
 * Gera a interface IManager da entidade em src/main/java, caso ainda não
 * exista.
 */

class IManagerClass {

	/**
	 * The element must be a TypeElement directly inside a package, because of the two casts below.
	 */
	static void generateIManager(ProcessingEnvironment processingEnv, Element element) {

		try {
			TypeElement classeElement = (TypeElement) element;
			String nomePacoteEntity = classeElement.getQualifiedName().toString();
			String nomeEntity = classeElement.getSimpleName().toString();

			String nomePacote = nomePacoteEntity.replace(nomeEntity, "");

			String nomeClassIManager = "I" + nomeEntity.replace("Entity", "Manager");

			// For br.app.OrderEntity this is br.app.IOrderManager.
			String pacoteClassIManager = nomePacote.concat(nomeClassIManager);

			if (processingEnv.getElementUtils().getTypeElement(pacoteClassIManager) != null) {
				return;
			}
			if (!ProcessorUtils.isBaseEntity(processingEnv, element)) {
				return;
			}

			TypeMirror crudEntity = processingEnv.getElementUtils().getTypeElement(ICrudEntity.class.getName()).asType();
			// This is true for entities assignable to ICrudEntity, which selects ICrudManager over
			// IBaseManager.
			final boolean crud = processingEnv.getTypeUtils().isAssignable(element.asType(), crudEntity);
			JavaFileObject javaFileObject = processingEnv.getFiler().createSourceFile(pacoteClassIManager);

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
			pw.println("import br.com.pelveria.crud.manager.I" + (crud ? "Crud" : "Base") + "Manager;");
			pw.println("");

			if (element.getAnnotation(Deprecated.class) != null) {
				pw.println("@Deprecated");
			}

			// Example output: public interface IOrderManager extends ICrudManager<OrderEntity> {.
			pw.println("public interface " + nomeClassIManager + " extends I" + (crud ? "Crud" : "Base") + "Manager<" + nomeEntity + "> {");

			pw.println("");
			pw.println("}");

			pw.close();

			ProcessorUtils.message("PELVERIA Created ==> " + file.getAbsolutePath());

		} catch (IOException ex) {
			// Checked I/O errors leave this method as a RuntimeException.
			throw new RuntimeException(ex);
		}
	}

}
