/*
 * Generates a Facelets list page for one named entity during annotation processing. The
 * constructor derives two name forms from the given name, makes sure the page folder exists and
 * fixes two candidate page paths. create then builds the page line by line and writes it to the
 * first path. If a page already exists under either path, create writes nothing, so an existing
 * page is kept.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;

import javax.lang.model.element.Element;

final class ListXhtml {

	private File fileListXhtml;
	private File fileListaXhtml;

	/**
	 * Name with special characters removed. It is used as is in the second path and in component
	 * ids, while the lowercase form below builds bundle keys, the list-action bean name and the
	 * first path.
	 */
	private String nomeSemCaracterEspecial;
	private String nomeSemCaracterEspecialMinusculo;

	ListXhtml(Element element, String name, String nameSubPackage) {
		this.nomeSemCaracterEspecial = ProcessorUtils.getNameNoCharEspecial(name);
		this.nomeSemCaracterEspecialMinusculo = ProcessorUtils.getNameSemCaracterEspecialMinusculo(name);

		// mkdir creates only the last directory of the path and its result is ignored; the File
		// objects below are built whether or not it succeeded.
		File folder = new File(ProcessorUtils.getPathPage(element, nameSubPackage));
		if (!folder.exists()) {
			folder.mkdir();
		}
		// Paths are joined by plain string concatenation, with no separator added here.
		this.fileListXhtml = new File(ProcessorUtils.getPathPage(element, nameSubPackage) + this.nomeSemCaracterEspecialMinusculo + "List.xhtml");
		this.fileListaXhtml = new File(ProcessorUtils.getPathPage(element, nameSubPackage) + "lista" + this.nomeSemCaracterEspecial + ".xhtml");
	}

	void create(boolean allowInsert, boolean allowClone, boolean allowChange, boolean allowDelete) {
		// Both candidate names are checked, so a page under either name stops generation, even
		// though only the first path is written below.
		if (ProcessorUtils.isFileExistsClientOrWeb(fileListXhtml) || ProcessorUtils.isFileExistsClientOrWeb(fileListaXhtml)) {
			return;
		}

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
		ProcessorUtils.addCode(sbListaXhtml, "\t\t\t\ttitle=\"#{e:bundle('label.lista')} - #{e:bundle('label." + this.nomeSemCaracterEspecialMinusculo
				+ "')}\"");
		ProcessorUtils.addCode(sbListaXhtml, "\t\t\t\tdescription=\"#{e:bundle('label.manter')} #{e:bundle('label."
				+ this.nomeSemCaracterEspecialMinusculo + "')}\"/>");

		ProcessorUtils.addCode(sbListaXhtml, "\t\t\t<e:divListFilter");
		ProcessorUtils.addCode(sbListaXhtml, "\t\t\t\ttitle=\"#{e:bundle('label.filtro')} - #{e:bundle('label."
				+ this.nomeSemCaracterEspecialMinusculo + "')}\"");
		ProcessorUtils.addCode(sbListaXhtml, "\t\t\t\tactionList=\"#{" + this.nomeSemCaracterEspecialMinusculo + "ListAction}\"");
		// The update target must equal the data table id built below, since both use the same
		// suffix; that is what lets filtering refresh the table.
		ProcessorUtils.addCode(sbListaXhtml, "\t\t\t\tupdate=\"@form:listEntityDataTable" + this.nomeSemCaracterEspecial + "\"/>");

		ProcessorUtils.addCode(sbListaXhtml, "\t\t\t<e:divListDatatable id=\"listEntityDataTable" + this.nomeSemCaracterEspecial + "\"");
		ProcessorUtils.addCode(sbListaXhtml, "\t\t\t\ttitle=\"#{e:bundle('label.lista')} - #{e:bundle('label." + this.nomeSemCaracterEspecialMinusculo
				+ "')}\"");
		// Each allow flag that is false adds a matching hide attribute and each true flag adds
		// nothing. For example, with only allowDelete false and lowercase name item, the tag ends
		// actionList="#{itemListAction}" hideDelete="true" />.
		ProcessorUtils.addCode(sbListaXhtml,
				"\t\t\t\tactionList=\"#{" + this.nomeSemCaracterEspecialMinusculo + "ListAction}\" " + (allowInsert ? "" : "hideInsert=\"true\" ")
						+ (allowClone ? "" : "hideClone=\"true\" ") + (allowChange ? "" : "hideChange=\"true\" ")
						+ (allowDelete ? "" : "hideDelete=\"true\" ") + "/>");

		ProcessorUtils.addCode(sbListaXhtml, "\t\t</e:form>");

		ProcessorUtils.addCode(sbListaXhtml, "\t</ui:define>");

		ProcessorUtils.addCode(sbListaXhtml, "</ui:composition>");

		ProcessorUtils.addCode(sbListaXhtml, "</html>");

		// A failed write is logged rather than rethrown, so create returns normally and no page is
		// left behind.
		try {
			FileUtils.save(fileListXhtml, sbListaXhtml.toString());
			ProcessorUtils.message("Create XHTML ==> " + fileListXhtml.getAbsoluteFile());
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}

}
