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

class IManagerClass {

	static void generateIManager(final ProcessingEnvironment processingEnv, final Element element) {
		/*
		 * é uma classe entidade JPA ?
		 */
		final TypeMirror baseEntity = processingEnv.getElementUtils().getTypeElement(IBaseEntity.class.getName()).asType();
		if (!processingEnv.getTypeUtils().isAssignable(element.asType(), baseEntity)) {
			return;
		}

		// These casts require a top-level class whose enclosing element is a package.
		final PackageElement pacoteElement = (PackageElement) element.getEnclosingElement();
		final TypeElement classeElement = (TypeElement) element;

		try {

			final String nomePacoteEntity = classeElement.getQualifiedName().toString();
			final String nomeEntity = classeElement.getSimpleName().toString();
			final String nomePacote = nomePacoteEntity.replace(nomeEntity, "");

			/* se o manager ja existir nao faz nada */
			final String nomeClassIManager = "I" + nomeEntity.replace("Entity", "Manager");
			// For a.b.PersonEntity the prefix is a.b. with its trailing dot, so this yields
			// a.b.IPersonManager.
			final String pacoteClassIManager = nomePacote.concat(nomeClassIManager);
			// A non-null lookup means the type already exists, written by hand or generated
			// earlier; creating the same file again through the Filer would throw.
			if (processingEnv.getElementUtils().getTypeElement(pacoteClassIManager) != null) {
				return;
			}

			/*
			 * entidade é crud ?
			 */
			boolean crud = false;
			final TypeMirror crudEntity = processingEnv.getElementUtils().getTypeElement(ICrudEntity.class.getName()).asType();
			if (processingEnv.getTypeUtils().isAssignable(element.asType(), crudEntity)) {
				crud = true;
			}

			/*
			 * create 'interface'
			 */
			JavaFileObject f = processingEnv.getFiler().createSourceFile(pacoteClassIManager);
			processingEnv.getMessager().printMessage(Diagnostic.Kind.NOTE, "ARCH: Gerando classe " + pacoteClassIManager);

			try (Writer w = f.openWriter()) {
				PrintWriter pw = new PrintWriter(w);
				pw.println("package " + pacoteElement.getQualifiedName().toString() + ";");
				pw.println("");
				// The same crud flag chooses both the import here and the supertype at 300, so the
				// two always match.
				pw.println("import com.arch.crud.manager.I" + (crud ? "Crud" : "Base") + "Manager;");
				pw.println("");
				if (element.getAnnotation(Deprecated.class) != null) {
					pw.println("@Deprecated");
				}
				pw.println("public interface " + nomeClassIManager + " extends I" + (crud ? "Crud" : "Base") + "Manager<" + nomeEntity + "> {");
				pw.println("");
				pw.println("}");
				// pw is never closed, so flushing here pushes its text into w before
				// try-with-resources closes w.
				pw.flush();
			}
		} catch (IOException ex) {
			LogUtils.generate(ex);
			processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, ex.toString(), pacoteElement);
		}
	}
}
