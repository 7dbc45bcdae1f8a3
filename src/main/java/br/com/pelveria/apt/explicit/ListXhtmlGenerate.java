/*
 * Writes a Facelets list page for one named entity during annotation processing. The constructor
 * derives two names from the given name, creates the page folder and fixes two candidate paths.
 * create() stops if a page already exists at either path; otherwise it assembles the XHTML text
 * line by line in a StringBuilder and saves it only to the List.xhtml path. The second path serves
 * only as that existence check.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;
import br.com.pelveria.apt.util.ProcessorUtils;

import java.io.File;
import java.io.IOException;

import javax.lang.model.element.Element;

final class ListXhtmlGenerate {

	private Element element;
	private File fileListXhtml;
	private File fileListaXhtml;
	/**
	 * Name with special characters removed; it forms the lista file name and the datatable id.
	 */
	private String nomeSemCaracterEspecial;
	/**
	 * Lower-case variant; it forms the List.xhtml file name, the bundle label keys and the list
	 * controller expression.
	 */
	private String nomeSemCaracterEspecialMinusculo;

	ListXhtmlGenerate(final Element element, final String name, final String nameSubPackage) {

		this.element = element;
		nomeSemCaracterEspecial = ProcessorUtils.getNameNoCharEspecial(name);
		nomeSemCaracterEspecialMinusculo = ProcessorUtils.getNameSemCaracterEspecialMinusculo(name);
		// mkdir creates only the last folder level, and its false result is not checked.
		File folder = new File(ProcessorUtils.getPathPage(element, nameSubPackage));
		if (!folder.exists()) {
			folder.mkdir();
		}
		// If the helpers yield cliente and Cliente, the two paths end in clienteList.xhtml and
		// listaCliente.xhtml.
		fileListXhtml = new File(ProcessorUtils.getPathPage(element, nameSubPackage) + nomeSemCaracterEspecialMinusculo + "List.xhtml");
		fileListaXhtml = new File(ProcessorUtils.getPathPage(element, nameSubPackage) + "lista" + nomeSemCaracterEspecial + ".xhtml");
	}

	void create(boolean allowInsert, boolean allowClone, boolean allowChange, boolean allowDelete) {

		// A page already present under either name leaves both files untouched, so this method
		// never overwrites an existing page.
		if (ProcessorUtils.isFileExistsClientOrWeb(fileListXhtml) || ProcessorUtils.isFileExistsClientOrWeb(fileListaXhtml))
			return;

		StringBuilder sbListaXhtml = new StringBuilder();

		ProcessorUtils.addCode(sbListaXhtml, "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"");
		ProcessorUtils.addCode(sbListaXhtml, "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		ProcessorUtils.addCode(sbListaXhtml, "<html");
		ProcessorUtils.addCode(sbListaXhtml, "\txmlns=\"http://www.w3.org/1999/xhtml\"");
		ProcessorUtils.addCode(sbListaXhtml, "\txmlns:ui=\"http://xmlns.jcp.org/jsf/facelets\"");
		ProcessorUtils.addCode(sbListaXhtml, "\txmlns:e=\"http://pelveria.com.br/ui/extension\">");
		ProcessorUtils.addCode(sbListaXhtml, "<ui:composition template=\"/paginas/templates/templateListaV2.xhtml\">");
		ProcessorUtils.addCode(sbListaXhtml, "\t<ui:define name=\"panelBodyTemplateLista\">");
		ProcessorUtils.addCode(sbListaXhtml, "\t\t<e:form>");
		ProcessorUtils.addCode(sbListaXhtml, "\t\t\t<e:divTitle");
		ProcessorUtils.addCode(sbListaXhtml, "\t\t\t\ttitle=\"#{e:bundle('label.lista')} - #{e:bundle('label." + nomeSemCaracterEspecialMinusculo + "')}\"");
		ProcessorUtils.addCode(sbListaXhtml, "\t\t\t\tdescription=\"#{e:bundle('label.manter')} #{e:bundle('label." + nomeSemCaracterEspecialMinusculo + "')}\"/>");
		ProcessorUtils.addCode(sbListaXhtml, "\t\t\t<e:divListFilter");
		ProcessorUtils.addCode(sbListaXhtml, "\t\t\t\ttitle=\"#{e:bundle('label.filtro')} - #{e:bundle('label." + nomeSemCaracterEspecialMinusculo + "')}\"");
		ProcessorUtils.addCode(sbListaXhtml, "\t\t\t\tactionList=\"#{" + nomeSemCaracterEspecialMinusculo + "ListController}\"");
		ProcessorUtils.addCode(sbListaXhtml, "\t\t\t\tupdate=\"@(.list-datatable)\"/>");
		ProcessorUtils.addCode(sbListaXhtml, "\t\t\t<e:divListDatatable id=\"listEntityDataTable" + nomeSemCaracterEspecial + "\"");
		ProcessorUtils.addCode(sbListaXhtml, "\t\t\t\ttitle=\"#{e:bundle('label.lista')} - #{e:bundle('label." + nomeSemCaracterEspecialMinusculo + "')}\"");
		// Each false flag appends a hide attribute. With allowInsert true and allowDelete false,
		// the line ends in ListController}" hideDelete="true" />.
		ProcessorUtils.addCode(sbListaXhtml, "\t\t\t\tactionList=\"#{" + nomeSemCaracterEspecialMinusculo + "ListController}\" " + (allowInsert ? "" : "hideInsert=\"true\" ") + (allowClone ? "" : "hideClone=\"true\" ") + (allowChange ? "" : "hideChange=\"true\" ") + (allowDelete ? "" : "hideDelete=\"true\" ") + "/>");
		ProcessorUtils.addCode(sbListaXhtml, "\t\t</e:form>");
		ProcessorUtils.addCode(sbListaXhtml, "\t</ui:define>");
		ProcessorUtils.addCode(sbListaXhtml, "</ui:composition>");
		ProcessorUtils.addCode(sbListaXhtml, "</html>");

		try {
			// The success note is sent only after save returns. An IOException is logged and
			// swallowed, so processing carries on without the page.
			FileUtils.save(fileListXhtml, sbListaXhtml.toString());
			ProcessorUtils.messageNote("PELVERIA Created ==> " + fileListXhtml.getAbsoluteFile(), element);
		} catch (IOException e) {
			LogUtils.generate(e);
		}

	}
}
