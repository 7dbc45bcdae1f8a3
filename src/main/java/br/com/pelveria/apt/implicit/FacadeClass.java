/*
 * Generates a Facade class for one entity, named by swapping Entity for Facade in its simple name.
 * It stops early when a Facade or Fachada type is already known, when ProcessorUtils.isBaseEntity
 * rejects the element, when the target file already exists, or when the type is not assignable to
 * IBaseEntity. Otherwise it asks the Filer for a source file only to learn its path, redirects
 * that path into src/main/java, and writes a @Dependent class extending CrudFacade or BaseFacade.
 */
package br.com.pelveria.apt.implicit;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.model.IBaseEntity;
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
 * Gera a classe Facade da entidade em src/main/java, caso ainda não exista.
 */

class FacadeClass {

	/**
	 * The element must be a TypeElement whose enclosing element is a package, because of the two
	 * casts below.
	 */
	static void generateFacade(ProcessingEnvironment processingEnv, Element element) {

		try {
			TypeElement classeElement = (TypeElement) element;
			String nomePacoteEntity = classeElement.getQualifiedName().toString();
			String nomeEntity = classeElement.getSimpleName().toString();

			// For br.app.OrderEntity this leaves br.app. with its trailing dot, so concat gives
			// br.app.OrderFacade.
			String nomePacote = nomePacoteEntity.replace(nomeEntity, "");

			// OrderEntity becomes IOrderManager here and OrderFacade on the next line.
			String nomeClassIManager = "I" + nomeEntity.replace("Entity", "Manager");
			String nomeClassFacade = nomeEntity.replace("Entity", "Facade");

			String pacoteClassFacade = nomePacote.concat(nomeClassFacade);

			// A hand-written class under either name counts as already present.
			if (processingEnv.getElementUtils().getTypeElement(pacoteClassFacade) != null
					|| processingEnv.getElementUtils().getTypeElement(pacoteClassFacade.replace("Facade", "Fachada")) != null) {
				return;
			}
			if (!ProcessorUtils.isBaseEntity(processingEnv, element)) {
				return;
			}

			TypeMirror crudEntity = processingEnv.getElementUtils().getTypeElement(ICrudEntity.class.getName()).asType();
			// Entities assignable to ICrudEntity get CrudFacade; all others get BaseFacade.
			final boolean crud = processingEnv.getTypeUtils().isAssignable(element.asType(), crudEntity);
			JavaFileObject javaFileObject = processingEnv.getFiler().createSourceFile(pacoteClassFacade);

			// Troca target/generated-sources/annotations por src/main/java
			File file = new File(javaFileObject.getName().replace("target" + File.separator + "generated-sources" + File.separator + "annotations",
					"src" + File.separator + "main" + File.separator + "java"));

			// A file already in src/main/java is never overwritten.
			if (file.exists()) {
				return;
			}

			TypeMirror baseEntity = processingEnv.getElementUtils().getTypeElement(IBaseEntity.class.getName()).asType();
			if (!processingEnv.getTypeUtils().isAssignable(element.asType(), baseEntity)) {
				return;
			}

			PrintWriter pw = new PrintWriter(new FileOutputStream(file));

			PackageElement pacoteElement = (PackageElement) element.getEnclosingElement();

			pw.println("package " + pacoteElement.getQualifiedName().toString() + ";");
			pw.println("");
			ProcessorUtils.ajustPackageOldVersion(pacoteElement.getQualifiedName().toString(), pw);
			pw.println("import br.com.pelveria.crud.facade." + (crud ? "Crud" : "Base") + "Facade;");
			pw.println("import javax.enterprise.context.Dependent;");
			pw.println("");

			if (element.getAnnotation(Deprecated.class) != null) {
				pw.println("@Deprecated");
			}

			pw.println("@Dependent");
			// For a CRUD entity this prints public class OrderFacade extends
			// CrudFacade<OrderEntity, IOrderManager> {.
			pw.println("public class " + nomeClassFacade + " extends " + (crud ? "Crud" : "Base") + "Facade<" + nomeEntity + ", " + nomeClassIManager
					+ "> {");

			pw.println("");
			pw.println("}");

			pw.close();

			ProcessorUtils.message("PELVERIA Created ==> " + file.getAbsolutePath());

		} catch (IOException ex) {
			// I/O failures are rethrown unchecked, so they propagate to the caller.
			throw new RuntimeException(ex);
		}
	}

}
