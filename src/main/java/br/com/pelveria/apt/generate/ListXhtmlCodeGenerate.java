/*
 * Builds a Facelets list page for one generated entity and saves it, unless a page for it already
 * exists. The constructor works out two forms of the given name, creates the page folder if needed
 * and sets two candidate file paths. create checks both paths, then assembles the XHTML in a
 * StringBuilder through ProcessorUtils.addCode and saves it to the List path. The four allow flags
 * only add hide attributes to the data table tag.
 */
package br.com.pelveria.apt.generate;

import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;
import br.com.pelveria.apt.util.ProcessorUtils;

import java.io.File;
import java.io.IOException;

import javax.lang.model.element.Element;

public final class ListXhtmlCodeGenerate {

    /**
     * Used to build the page paths and passed along with the note that reports the created file.
     */
    private Element element;
    private File fileListXhtml;
    /**
     * The getNameWithoutCharEspecialCapitalize form goes into the lista file name and the data
     * table id.
     */
    private String nomeSemCaracterEspecial;
    /**
     * The lower-case-start form goes into the List file name, the bundle keys and the controller
     * bean name.
     */
    private String nomeSemCaracterEspecialMinusculo;
    /**
     * create only checks whether this page exists; the page it writes is fileListXhtml.
     */
    private File fileListaXhtml;

    public ListXhtmlCodeGenerate(Element element, String name, String nameSubPackage) {
        this.element = element;
        this.nomeSemCaracterEspecial = ProcessorUtils.getNameWithoutCharEspecialCapitalize(name);
        this.nomeSemCaracterEspecialMinusculo = ProcessorUtils.getNameWithoutCharEspecialStartLowerCase(name);
        // Creates the page folder before any file inside it is set up or saved.
        File folder = new File(ProcessorUtils.getPathPage(element, nameSubPackage));
        if (!folder.exists()) {
            folder.mkdir();
        }
        // For a lower-case form "cliente", this is the page path followed by "clienteList.xhtml",
        // and the bean below is #{clienteListController}.
        this.fileListXhtml = new File(ProcessorUtils.getPathPage(element, nameSubPackage) + nomeSemCaracterEspecialMinusculo + "List.xhtml");
        this.fileListaXhtml = new File(ProcessorUtils.getPathPage(element, nameSubPackage) + "lista" + nomeSemCaracterEspecial + ".xhtml");
    }

    public void create(boolean allowInsert, boolean allowClone, boolean allowChange, boolean allowDelete) {
        // If the check is true for either page, nothing is built or saved, so a rerun leaves an
        // existing page as it is.
        if (ProcessorUtils.isFileExistsClientOrWebOrWs(fileListXhtml) || ProcessorUtils.isFileExistsClientOrWebOrWs(fileListaXhtml)) {
            return;
        }

        // Each addCode call adds one fixed piece of the page, in document order.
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
        // The filter and the data table use the same ListController bean, and the filter's update
        // targets elements with the list-datatable style class.
        ProcessorUtils.addCode(sbListaXhtml, "\t\t\t\tactionList=\"#{" + nomeSemCaracterEspecialMinusculo + "ListController}\"");
        ProcessorUtils.addCode(sbListaXhtml, "\t\t\t\tupdate=\"@(.list-datatable)\"/>");
        ProcessorUtils.addCode(sbListaXhtml, "\t\t\t<e:divListDatatable id=\"listEntityDataTable" + nomeSemCaracterEspecial + "\"");
        ProcessorUtils.addCode(sbListaXhtml, "\t\t\t\ttitle=\"#{e:bundle('label.lista')} - #{e:bundle('label." + nomeSemCaracterEspecialMinusculo + "')}\"");
        // A false flag adds its hide attribute and a true one adds nothing. For example,
        // allowInsert=false and allowDelete=false give: hideInsert="true" hideDelete="true" />.
        ProcessorUtils.addCode(sbListaXhtml, "\t\t\t\tactionList=\"#{" + nomeSemCaracterEspecialMinusculo + "ListController}\" "
                + (allowInsert ? "" : "hideInsert=\"true\" ")
                + (allowClone ? "" : "hideClone=\"true\" ")
                + (allowChange ? "" : "hideChange=\"true\" ")
                + (allowDelete ? "" : "hideDelete=\"true\" ") + "/>");
        ProcessorUtils.addCode(sbListaXhtml, "\t\t</e:form>");
        ProcessorUtils.addCode(sbListaXhtml, "\t</ui:define>");
        ProcessorUtils.addCode(sbListaXhtml, "</ui:composition>");
        ProcessorUtils.addCode(sbListaXhtml, "</html>");

        // If save throws, the IOException is only logged, create returns normally and the creation
        // note is not sent.
        try {
            FileUtils.save(fileListXhtml, sbListaXhtml.toString());
            ProcessorUtils.messageNote("PELVERIA Created ==> " + fileListXhtml.getAbsoluteFile(), element);
        } catch (IOException e) {
            LogUtils.generate(e);
        }
    }

}
