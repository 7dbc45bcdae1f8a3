/*
 * Generates the Manager class for one entity, named by swapping Entity for Manager. The class
 * extends CrudManager or BaseManager and implements the matching I...Manager interface. It returns
 * early if the Manager type is already known, if ProcessorUtils.isBaseEntity rejects the element,
 * or if the file already exists. Otherwise it writes a @Dependent class at the Filer path
 * redirected into src/main/java.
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
 * Gera a classe Manager da entidade em src/main/java, caso ainda não exista.
 */

class ManagerClass {

	/**
	 * The element must be a TypeElement whose enclosing element is a package.
	 */
	static void generateManager(ProcessingEnvironment processingEnv, Element element) {

		try {
			TypeElement classeElement = (TypeElement) element;
			String nomePacoteEntity = classeElement.getQualifiedName().toString();
			String nomeEntity = classeElement.getSimpleName().toString();

			String nomePacote = nomePacoteEntity.replace(nomeEntity, "");

			String nomeClassManager = nomeEntity.replace("Entity", "Manager");
			// For OrderEntity these are OrderManager and IOrderManager. The interface is not
			// imported, so it must live in the entity's package.
			String nomeInterfaceIManager = "I" + nomeEntity.replace("Entity", "Manager");

			// The fully qualified Manager class, for example br.app.OrderManager.
			String pacoteClassManager = nomePacote.concat(nomeClassManager);

			if (processingEnv.getElementUtils().getTypeElement(pacoteClassManager) != null) {
				return;
			}
			if (!ProcessorUtils.isBaseEntity(processingEnv, element)) {
				return;
			}

			TypeMirror crudEntity = processingEnv.getElementUtils().getTypeElement(ICrudEntity.class.getName()).asType();
			// Assignability to ICrudEntity selects CrudManager; otherwise BaseManager is used.
			final boolean crud = processingEnv.getTypeUtils().isAssignable(element.asType(), crudEntity);
			JavaFileObject javaFileObject = processingEnv.getFiler().createSourceFile(pacoteClassManager);

			// Troca target/generated-sources/annotations por src/main/java
			File file = new File(javaFileObject.getName().replace("target" + File.separator + "generated-sources" + File.separator + "annotations",
					"src" + File.separator + "main" + File.separator + "java"));

			// An existing source file is kept as it is.
			if (file.exists()) {
				return;
			}

			PrintWriter pw = new PrintWriter(new FileOutputStream(file));

			PackageElement pacoteElement = (PackageElement) element.getEnclosingElement();

			pw.println("package " + pacoteElement.getQualifiedName().toString() + ";");
			pw.println("");
			pw.println("import br.com.pelveria.crud.manager." + (crud ? "Crud" : "Base") + "Manager;");
			pw.println("import javax.enterprise.context.Dependent;");
			pw.println("");

			if (element.getAnnotation(Deprecated.class) != null) {
				pw.println("@Deprecated");
			}

			pw.println("@Dependent");
			// Example output: public class OrderManager extends CrudManager<OrderEntity>
			// implements IOrderManager {.
			pw.println("public class " + nomeClassManager + " extends " + (crud ? "Crud" : "Base") + "Manager<" + nomeEntity + "> implements "
					+ nomeInterfaceIManager + " {");

			pw.println("");
			pw.println("}");

			pw.close();

			ProcessorUtils.message("PELVERIA Created ==> " + file.getAbsolutePath());

		} catch (IOException ex) {
			// I/O errors reach the caller as unchecked exceptions.
			throw new RuntimeException(ex);
		}
	}

}
