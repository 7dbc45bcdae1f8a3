package br.com.pelveria.generate.implicit;

import com.arch.annotation.ArchConfiguration;
import com.arch.crud.entity.IAudited;
import com.arch.crud.entity.IBaseEntity;
import com.arch.crud.entity.IConfidential;
import br.com.pelveria.util.LogUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.annotation.processing.ProcessingEnvironment;
import javax.lang.model.element.Element;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeMirror;
import javax.tools.Diagnostic;
import javax.tools.JavaFileObject;

/**
 * Classe auxiliar para gerar a classe de Filtro de Pesquisa
 */
@SuppressWarnings("restriction")
class FilterSelectClass {

	/**
	 * Gerar a classes Filter Select
	 * 
	 * @param processingEnv
	 *            environment to access facilities the tool framework provides to
	 *            the processor
	 * @param element
	 *            The program element corresponding to the class implementing
	 *            {@link IBaseEntity}
	 */
	static void generateFilterSelectAction(final ProcessingEnvironment processingEnv, final Element element) {

		/*
		 * dispensa a geração da classe
		 */
		if (element.getAnnotation(ArchConfiguration.class) != null
				&& !element.getAnnotation(ArchConfiguration.class).generateFilterSelection()) {
			return;
		}

		/*
		 * é uma classe entidade JPA ?
		 */
		final TypeMirror baseEntity = processingEnv.getElementUtils().getTypeElement(IBaseEntity.class.getName())
				.asType();
		if (!processingEnv.getTypeUtils().isAssignable(element.asType(), baseEntity)) {
			return;
		}

		/* ignorar o processamento caso seja uma entidade confidencial */
		final TypeMirror confidential = processingEnv.getElementUtils().getTypeElement(IConfidential.class.getName())
				.asType();
		if (processingEnv.getTypeUtils().isAssignable(element.asType(), confidential)) {
			return;
		}

		/* ignorar o processamento caso seja uma entidade auditada */
		final TypeMirror audited = processingEnv.getElementUtils().getTypeElement(IAudited.class.getName()).asType();
		if (processingEnv.getTypeUtils().isAssignable(element.asType(), audited)) {
			return;
		}

		final PackageElement pacoteElement = (PackageElement) element.getEnclosingElement();
		final TypeElement classeElement = (TypeElement) element;

		try {

			final String nomePacoteEntity = classeElement.getQualifiedName().toString();
			final String nomeEntity = classeElement.getSimpleName().toString();
			final String nomePacote = nomePacoteEntity.replace(nomeEntity, "");

			/*
			 * Se o arquivo na nova versao FilterSelect já existir nao faz nada
			 */
			final String nomeFiltroSelecao = nomeEntity.replace("Entity", "FilterSelectAction");
			final String pacoteNomeFiltroSelecao = nomePacote.concat(nomeFiltroSelecao);
			if (processingEnv.getElementUtils().getTypeElement(pacoteNomeFiltroSelecao) != null) {
				return;
			}
			createFilterSelectNew(processingEnv, element, pacoteElement, nomeEntity, nomeFiltroSelecao,
					pacoteNomeFiltroSelecao);

			/*
			 * Obsoleto
			 */
			final String nomeFiltroSelecaoAntigo = "FilterSelection"
					+ nomeEntity.replace("Entity", "Action");
			final String pacoteNomeFiltroSelecaoAntigo = nomePacote.concat(nomeFiltroSelecaoAntigo);
			createFilterSelectOld(processingEnv, element, pacoteElement, nomeEntity, nomeFiltroSelecaoAntigo,
					pacoteNomeFiltroSelecaoAntigo);
		} catch (IOException ex) {
			LogUtils.generate(ex);
			processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, ex.toString(), pacoteElement);
		}
	}

	/**
	 * Gera a classe obsoleta de filtro de pesquisa, somente se existir uma
	 * fachada para a entidade
	 */
	private static void createFilterSelectOld(final ProcessingEnvironment processingEnv, final Element element,
			final PackageElement pacoteElement, final String nomeEntity, final String nomeFiltroSelecao,
			final String pacoteNomeFiltroSelecao) throws IOException {

		/* se já existir nao precisa ser gerado */
		if (processingEnv.getElementUtils().getTypeElement(pacoteNomeFiltroSelecao) != null) {
			return;
		}

		/*
		 * existe uma classe ?Facade para essa entidade?, se sim entao gera a classe
		 */
		String nameFacade = null;
		if (Utils.isExists(processingEnv, element, "Facade")) {
			nameFacade = nomeEntity.replace("Entity", "Facade");
		} else if (Utils.isExists(processingEnv, element, "Fachada")) {
			nameFacade = nomeEntity.replace("Entity", "Fachada");
		}

		if (nameFacade == null) {
			return;
		}

		/*
		 * create filter selection class
		 */
		JavaFileObject f = processingEnv.getFiler().createSourceFile(pacoteNomeFiltroSelecao);
		processingEnv.getMessager().printMessage(Diagnostic.Kind.NOTE, "ARCH: Gerando classe " + pacoteNomeFiltroSelecao);

		try (Writer w = f.openWriter()) {
			PrintWriter pw = new PrintWriter(w);
			pw.println("package " + pacoteElement.getQualifiedName().toString() + ";");
			pw.println("");
			Utils.ajustPackageOldVersion(pacoteElement.getQualifiedName().toString(), pw);
			addImportsOld(pw);
			pw.println("");
			pw.println("/*****************************************************************************************");
			pw.println(" *                ***** ATENCAO !!! ESSA CLASSE ESTA OBSOLETA !!! ***** ");
			pw.println(" * SUBSTITUIR PELA VERSAO " + nomeEntity.replace("Entity", "FilterSelectAction"));
			pw.println(" * AJUSTAR AS CHAMADAS DE SUAS INSTANCIAS E PAGINAS PARA FAZER REFERENCIA A NOVA VERSAO !!!");
			pw.println(" * QUALQUER DUVIDA ENTRAR EM CONTATO VIA www.suporte.example !!!");
			pw.println(" *****************************************************************************************/");
			addAnnotationsClassOld(pw);
			pw.println("@Deprecated");
			pw.println(
					"public class " + nomeFiltroSelecao + " extends BaseFilterSelectAction<" + nomeEntity + "> {");
			pw.println("}");
			pw.flush();
		}
	}

	private static void createFilterSelectNew(final ProcessingEnvironment processingEnv, final Element element,
			final PackageElement pacoteElement, final String nomeEntity, final String nomeFiltroSelecao,
			final String pacoteNomeFiltroSelecao) throws IOException {

		/* se já existir nao precisa ser gerado */
		if (processingEnv.getElementUtils().getTypeElement(pacoteNomeFiltroSelecao) != null) {
			return;
		}

		/*
		 * create filter selection class
		 */
		JavaFileObject f = processingEnv.getFiler().createSourceFile(pacoteNomeFiltroSelecao);
		processingEnv.getMessager().printMessage(Diagnostic.Kind.NOTE, "ARCH: Gerando classe " + pacoteNomeFiltroSelecao);

		try (Writer w = f.openWriter()) {
			PrintWriter pw = new PrintWriter(w);
			pw.println("package " + pacoteElement.getQualifiedName().toString() + ";");
			pw.println("");
			Utils.ajustPackageOldVersion(pacoteElement.getQualifiedName().toString(), pw);
			addImportsNew(pw);
			pw.println("");
			addAnnotationsClassNew(pw);
			if (element.getAnnotation(Deprecated.class) != null) {
				pw.println("@Deprecated");
			}
			pw.println(
					"public class " + nomeFiltroSelecao + " extends BaseFilterSelectAction<" + nomeEntity + "> {");
			pw.println("}");
			pw.flush();
		}
	}

	/**
	 * Cria as anotações da classe
	 */
	private static void addAnnotationsClassOld(final PrintWriter pw) {
		pw.println("@ArchViewScoped");
		pw.println("@Generated(value = \"com.arch.apt.generate.implicit.EntityProcessor\", date = \""
				+ LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")) + "\")");
	}

	/**
	 * Cria as anotações da classe
	 */
	private static void addAnnotationsClassNew(final PrintWriter pw) {
		pw.println("@ArchViewScoped");
		pw.println("@Generated(value = \"com.arch.apt.generate.implicit.EntityProcessor\", date = \""
				+ LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")) + "\")");
	}

	/**
	 * Gerar imports da classe
	 */
	private static void addImportsOld(final PrintWriter pw) {
		pw.println("import com.arch.annotation.ArchViewScoped;");
		pw.println("import com.arch.crud.action.BaseFilterSelectAction;");
		pw.println("import javax.annotation.Generated;");
	}

	/**
	 * Gerar imports da classe
	 */
	private static void addImportsNew(final PrintWriter pw) {
		pw.println("import com.arch.annotation.ArchViewScoped;");
		pw.println("import com.arch.crud.action.BaseFilterSelectAction;");
		pw.println("import javax.annotation.Generated;");
	}
}
