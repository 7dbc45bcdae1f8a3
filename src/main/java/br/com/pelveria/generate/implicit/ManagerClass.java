/*
 * Generates a Manager source class for an entity type at compile time. generateManager returns
 * early unless the element is assignable to IBaseEntity and the target class does not already
 * exist. It then picks CrudManager or BaseManager as the superclass depending on ICrudEntity and
 * writes the class through the Filer into the entity's package.
 */
package br.com.pelveria.generate.implicit;

import com.arch.crud.entity.IBaseEntity;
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

class ManagerClass {

	static void generateManager(ProcessingEnvironment processingEnv, Element element) {
		// Recuperando o tipo baseEntity
		TypeMirror baseEntity = processingEnv.getElementUtils().getTypeElement(IBaseEntity.class.getName()).asType();

		// Valida se é uma classe filha de IBaseEntity
		if (!processingEnv.getTypeUtils().isAssignable(element.asType(), baseEntity)) {
			return;
		}

		// The cast assumes the entity is a top-level class whose enclosing element is its package.
		PackageElement pacoteElement = (PackageElement) element.getEnclosingElement();
		TypeElement classeElement = (TypeElement) element;

		try {
			String nomePacoteEntity = classeElement.getQualifiedName().toString();
			String nomeEntity = classeElement.getSimpleName().toString();
			// Names are derived by text substitution. For example, a.b.ClienteEntity gives
			// nomePacote "a.b.", nomeClassManager "ClienteManager", nomeInterfaceIManager
			// "IClienteManager" and pacoteClassManager "a.b.ClienteManager".
			String nomePacote = nomePacoteEntity.replace(nomeEntity, "");
			String nomeClassManager = nomeEntity.replace("Entity", "Manager");
			String nomeInterfaceIManager = "I" + nomeEntity.replace("Entity", "Manager");

			// Pacote do Manager
			String pacoteClassManager = nomePacote.concat(nomeClassManager);

			// Se a classe já existe não recria o Manager
			if (processingEnv.getElementUtils().getTypeElement(pacoteClassManager) != null) {
				// An existing class with that name wins. Returning here also keeps
				// createSourceFile from being asked for a type that is already present.
				return;
			}

			// Validar que é um CrudEntity
			TypeMirror crudEntity = processingEnv.getElementUtils().getTypeElement(ICrudEntity.class.getName())
					.asType();
			// crud picks the superclass written below: CrudManager when the entity is an
			// ICrudEntity, BaseManager otherwise.
			boolean crud = processingEnv.getTypeUtils().isAssignable(element.asType(), crudEntity);

			// Criando dinamicamente o manager da Entidade
			JavaFileObject f = processingEnv.getFiler().createSourceFile(pacoteClassManager);

			processingEnv.getMessager().printMessage(Diagnostic.Kind.NOTE, "ARCH: Gerando classe " + pacoteClassManager);

			try (Writer w = f.openWriter()) {
				PrintWriter pw = new PrintWriter(w);

				pw.println("package " + pacoteElement.getQualifiedName().toString() + ";");
				pw.println("");
				pw.println("import com.arch.crud.manager." + (crud ? "Crud" : "Base") + "Manager;");
				pw.println("");

				if (element.getAnnotation(Deprecated.class) != null) {
					// Deprecation of the entity is copied onto the generated manager.
					pw.println("@Deprecated");
				}

				// No import is written for the entity or the interface, so both must resolve from
				// the entity's package.
				pw.println("public class " + nomeClassManager + " extends " + (crud ? "Crud" : "Base") + "Manager<"
						+ nomeEntity + "> implements " + nomeInterfaceIManager + " {");

				pw.println("");
				pw.println("}");

				pw.flush();
			}
		} catch (IOException ex) {
			LogUtils.generate(ex);
			// Failures to create or write the file are logged and turned into a compiler error on
			// the package element.
			processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, ex.toString(), pacoteElement);
		}
	}

}
