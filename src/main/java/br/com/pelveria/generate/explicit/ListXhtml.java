/*
 * Generates a Facelets list page for one entity, composed from a shared list template with a
 * title, a filter panel and a data table bound to the entity's list action. The constructor picks
 * the pages folder and two candidate file names; create skips when either exists, otherwise builds
 * the markup and saves it under the first name. The four allow flags passed to create only decide
 * which buttons the table hides.
 */
package br.com.pelveria.generate.explicit;

import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;

import javax.lang.model.element.Element;

final class ListXhtml {
	private String nomeSemCaracterEspecial;
	private String nomeSemCaracterEspecialMinusculo;
	private File fileListXhtml;
	/**
	 * The name lista<Name>.xhtml is only checked for existence; create writes the page to
	 * fileListXhtml alone.
	 */
	private File fileListaXhtml;
	
	ListXhtml(Element element, String name, String nameSubPackage) {
		this.nomeSemCaracterEspecial = Utils.getNameNoCharEspecial(name);
		this.nomeSemCaracterEspecialMinusculo = Utils.getNameSemCaracterEspecialMinusculo(name);

		File folder = new File(Utils.getPathPage(element, nameSubPackage));
        // mkdir creates only the final directory, so the parent folder must already exist.
        if (!folder.exists()) {
        	folder.mkdir();
        }

		// The path from Utils.getPathPage is used as a prefix with no separator added, so it must
		// end with one.
		this.fileListXhtml = new File(Utils.getPathPage(element, nameSubPackage) + nomeSemCaracterEspecialMinusculo + "List.xhtml");
		this.fileListaXhtml = new File(Utils.getPathPage(element, nameSubPackage) + "lista" + nomeSemCaracterEspecial + ".xhtml");
	}

	void create(boolean allowInsert, boolean allowClone, boolean allowChange, boolean allowDelete) {
		if (Utils.isFileExistsClientOrWeb(fileListXhtml) || Utils.isFileExistsClientOrWeb(fileListaXhtml)) {
			return;
		}
		
		StringBuilder sbListaXhtml = new StringBuilder();
		Utils.addCode(sbListaXhtml, "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"");
		Utils.addCode(sbListaXhtml, "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");

		Utils.addCode(sbListaXhtml, "<html");
		Utils.addCode(sbListaXhtml, "	xmlns=\"http://www.w3.org/1999/xhtml\"");
		Utils.addCode(sbListaXhtml, "	xmlns:ui=\"http://xmlns.jcp.org/jsf/facelets\"");
		Utils.addCode(sbListaXhtml, "	xmlns:a=\"http://pelveria.com.br/ui\"");
		Utils.addCode(sbListaXhtml, "	xmlns:e=\"http://pelveria.com.br/ui/extension\">");

		Utils.addCode(sbListaXhtml, "<ui:composition template=\"/paginas/templates/templateListaV2.xhtml\">");
		
		Utils.addCode(sbListaXhtml, "	<ui:define name=\"panelBodyTemplateLista\">");
		Utils.addCode(sbListaXhtml, "		<e:form>");
		
		Utils.addCode(sbListaXhtml, "			<e:divTitle");
		// Titles and descriptions are bundle lookups; the entity part uses the key
		// label.<lowercase name>, for example label.pedido.
		Utils.addCode(sbListaXhtml, "				title=\"#{e:bundle('label.lista')} - #{e:bundle('label." + nomeSemCaracterEspecialMinusculo + "')}\"");
		Utils.addCode(sbListaXhtml, "				description=\"#{e:bundle('label.manter')} #{e:bundle('label." + nomeSemCaracterEspecialMinusculo + "')}\"/>");
		
		Utils.addCode(sbListaXhtml, "			<e:divListFilter");
		Utils.addCode(sbListaXhtml, "				title=\"#{e:bundle('label.filtro')} - #{e:bundle('label." + nomeSemCaracterEspecialMinusculo + "')}\"");
		Utils.addCode(sbListaXhtml, "				actionList=\"#{" + nomeSemCaracterEspecialMinusculo + "ListAction}\"");
		// This update target must match the data table id built below, "listEntityDataTable" plus
		// the name, or filtering will not refresh the table.
		Utils.addCode(sbListaXhtml, "				update=\"@form:listEntityDataTable" + nomeSemCaracterEspecial + "\"/>");

		Utils.addCode(sbListaXhtml, "			<e:divListDatatable id=\"listEntityDataTable" + nomeSemCaracterEspecial + "\"");
		Utils.addCode(sbListaXhtml, "				title=\"#{e:bundle('label.lista')} - #{e:bundle('label." + nomeSemCaracterEspecialMinusculo + "')}\"");
		// Each false flag adds one hide attribute and each true flag adds nothing; with only
		// allowClone false and name pedido the line becomes actionList="#{pedidoListAction}"
		// hideClone="true" />.
		Utils.addCode(sbListaXhtml, "				actionList=\"#{" + nomeSemCaracterEspecialMinusculo + "ListAction}\" " +
				(allowInsert ? "" : "hideInsert=\"true\" ") + 
				(allowClone ? "" : "hideClone=\"true\" ") + 
				(allowChange ? "" : "hideChange=\"true\" ") + 
				(allowDelete ? "" : "hideDelete=\"true\" ") + "/>");
		
		Utils.addCode(sbListaXhtml, "		</e:form>");
		Utils.addCode(sbListaXhtml, "	</ui:define>");
		
		Utils.addCode(sbListaXhtml, "</ui:composition>");
		Utils.addCode(sbListaXhtml, "</html>");

		// Save errors are logged and swallowed.
		try {
			FileUtils.save(fileListXhtml, sbListaXhtml.toString());
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}
}
