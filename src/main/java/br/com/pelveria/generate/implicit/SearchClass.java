/*
 * Generates a Search subclass for an entity or search type at compile time. generateClassSearch
 * returns early in four cases: @ArchConfiguration sets generateSearch to false, the element is
 * neither an IBaseEntity nor an IBaseSearch, it is an IConfidential or IAudited, or the target
 * class already exists. Otherwise it writes the class through the Filer into the element's
 * package.
 */
package br.com.pelveria.generate.implicit;

import com.arch.annotation.ArchConfiguration;
import com.arch.bpm.IBaseSearch;
import com.arch.crud.entity.IAudited;
import com.arch.crud.entity.IBaseEntity;
import com.arch.crud.entity.IConfidential;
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

class SearchClass {

	static void generateClassSearch(ProcessingEnvironment processingEnv, Element element) {

		// Verifica se o generateSearch == false e não gera a classe
		if (element.getAnnotation(ArchConfiguration.class) != null
				&& !element.getAnnotation(ArchConfiguration.class).generateSearch()) {
			return;
		}

		// Recuperando o tipo baseEntity
		TypeMirror baseEntity = processingEnv.getElementUtils().getTypeElement(IBaseEntity.class.getName()).asType();

		// Recuperando o tipo baseSearch
		TypeMirror baseSearch = processingEnv.getElementUtils().getTypeElement(IBaseSearch.class.getName()).asType();

		// Valida se é uma classe filha de IBaseEntity ou de IBaseSearch
		if (!processingEnv.getTypeUtils().isAssignable(element.asType(), baseEntity)
				&& !processingEnv.getTypeUtils().isAssignable(element.asType(), baseSearch)) {
			return;
		}

		// Não gera classe de pesquisa se for IConfidential
		TypeMirror confidential = processingEnv.getElementUtils().getTypeElement(IConfidential.class.getName())
				.asType();
		// Confidential and audited types are excluded even when they pass the base-type check
		// above.
		if (processingEnv.getTypeUtils().isAssignable(element.asType(), confidential)) {
			return;
		}

		// Não gera classe de pesquisa se for IAudited
		TypeMirror audited = processingEnv.getElementUtils().getTypeElement(IAudited.class.getName()).asType();
		if (processingEnv.getTypeUtils().isAssignable(element.asType(), audited)) {

			return;
		}

		try {
			PackageElement pacoteElement = (PackageElement) element.getEnclosingElement();
			TypeElement classeElement = (TypeElement) element;

			// Strips "Entity" from the qualified name and appends "Search", so a.b.ClienteEntity
			// becomes a.b.ClienteSearch. A name without "Entity" just gets the suffix.
			String arquivoPesquisa = classeElement.getQualifiedName().toString().replace("Entity", "") + "Search";

			// An existing class with that name is kept, and createSourceFile is not asked to
			// produce it again.
			if (processingEnv.getElementUtils().getTypeElement(arquivoPesquisa) != null) {
				return;
			}

			JavaFileObject f = processingEnv.getFiler().createSourceFile(arquivoPesquisa);

			processingEnv.getMessager().printMessage(Diagnostic.Kind.NOTE, "ARCH: Gerando classe " + arquivoPesquisa);

			try (Writer w = f.openWriter()) {
				PrintWriter pw = new PrintWriter(w);

				pw.println("package " + pacoteElement.getQualifiedName().toString() + ";\n");

				pw.println("import com.arch.crud.search.Search;");

				// Utils.ajustPackageOldVersion receives the package name and the writer. Anything
				// it writes lands after the Search import and before the class declaration.
				Utils.ajustPackageOldVersion(pacoteElement.getQualifiedName().toString(), pw);

				pw.println("");

				if (element.getAnnotation(Deprecated.class) != null) {
					pw.println("@Deprecated");
				}

				pw.print("public class " + classeElement.getSimpleName().toString().replaceAll("Entity", "") + "Search ");

				// The entity's simple name is used unqualified as the type argument. It resolves
				// because the generated class lives in the same package.
				pw.print("extends Search<" + classeElement.getSimpleName() + ">");

				pw.println(" {\n");

				pw.println("}");

				pw.flush();
			}
		} catch (IOException ex) {
			LogUtils.generate(ex);
			// IO failures are logged and reported as a compiler error on the element.
			processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, ex.toString(), element);
		}
	}

}
