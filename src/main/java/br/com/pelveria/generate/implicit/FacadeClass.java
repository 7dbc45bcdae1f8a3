/*
 * Writes a Facade class next to an IBaseEntity entity. It extends CrudFacade when the entity is
 * also an ICrudEntity and BaseFacade otherwise, and its type arguments are the entity and the
 * I…Manager interface named after it. Nothing is written when a class named …Facade or …Fachada
 * already exists.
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

/*
 * Classe que gera a classe Facade
 */
class FacadeClass {

	static void generateFacade(ProcessingEnvironment processingEnv, Element element) {
		// Verifica se classe implementa IBaseEntity
		TypeMirror baseEntity = processingEnv.getElementUtils().getTypeElement(IBaseEntity.class.getName()).asType();
		// Entities that are not IBaseEntity get no facade.
		if (!processingEnv.getTypeUtils().isAssignable(element.asType(), baseEntity)) {
			return;
		}

		// Assumes a top-level class. This cast is outside the try, so a failure here is not
		// caught.
		PackageElement pacoteElement = (PackageElement) element.getEnclosingElement();
		TypeElement classeElement = (TypeElement) element;

		try {
			String nomePacoteEntity = classeElement.getQualifiedName().toString();
			String nomeEntity = classeElement.getSimpleName().toString();
			// For com.x.ClienteEntity, removing the simple name leaves com.x. with its trailing
			// dot. The class name becomes ClienteFacade, the manager interface IClienteManager,
			// and the full name com.x.ClienteFacade.
			String nomePacote = nomePacoteEntity.replace(nomeEntity, "");
			String nomeClassIManager = "I" + nomeEntity.replace("Entity", "Manager");
			String nomeClassFacade = nomeEntity.replace("Entity", "Facade");
			String pacoteClassFacade = nomePacote.concat(nomeClassFacade);

			// Verifica se classe já existe
			if (processingEnv.getElementUtils().getTypeElement(pacoteClassFacade) != null
					|| processingEnv.getElementUtils().getTypeElement(pacoteClassFacade.replace("Facade", "Fachada")) != null) {
				// A name without "Entity" keeps the entity's own name, which always exists, so
				// such entities also end here.
				return;
			}

			TypeMirror crudEntity = processingEnv.getElementUtils().getTypeElement(ICrudEntity.class.getName()).asType();
			// This choice picks both the import and the superclass: CrudFacade for ICrudEntity
			// types and BaseFacade otherwise.
			boolean crud = processingEnv.getTypeUtils().isAssignable(element.asType(), crudEntity);

			JavaFileObject f = processingEnv.getFiler().createSourceFile(pacoteClassFacade);
			processingEnv.getMessager().printMessage(Diagnostic.Kind.NOTE, "ARCH: Gerando classe " + pacoteClassFacade);

			try (Writer w = f.openWriter()) {
				PrintWriter pw = new PrintWriter(w);

				pw.println("package " + pacoteElement.getQualifiedName().toString() + ";");
				pw.println("");

				Utils.ajustPackageOldVersion(pacoteElement.getQualifiedName().toString(), pw);
				pw.println("import com.arch.crud.facade." + (crud ? "Crud" : "Base") + "Facade;");
				pw.println("");

				// verifica se tem a anotação Deprecated para colocar na classe gerada
				if (element.getAnnotation(Deprecated.class) != null) {

					pw.println("@Deprecated");

				}

				// Example output: public class ClienteFacade extends CrudFacade<ClienteEntity,
				// IClienteManager> with an empty body.
				pw.println("public class " + nomeClassFacade + " extends " + (crud ? "Crud" : "Base") + "Facade<" + nomeEntity + ", " + nomeClassIManager + "> {");

				pw.println("");
				pw.println("}");

				pw.flush();

			}

		} catch (IOException ex) {
			LogUtils.generate(ex);
			// This error is attached to the package element, not to the entity class.
			processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, ex.toString(), pacoteElement);
		}
	}
}
