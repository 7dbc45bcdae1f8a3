/*
 * Writes a JSF Facelets page for editing a CRUD master record, with one tab per detail and nested
 * tabs for each detail's sub-details, built from the field lists in the annotation. The
 * constructor calls configure, which derives the name variants, the controller's EL name and the
 * two target files before anything else runs. The static generate method builds an instance and
 * runs create, which emits the page top to bottom into one StringBuilder and saves it to
 * fileDataXhtml. Each field block comes from generateXhtmlFromFields, which groups fields by row
 * into panelGrids and takes its indentation from the TabXhtmlType passed in.
 */
package br.com.pelveria.apt.generate;

import br.com.pelveria.apt.type.TabXhtmlType;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaGenerateCrud;
import br.com.pelveria.apt.form.FieldForm;
import br.com.pelveria.apt.form.XhtmlFieldForm;
import br.com.pelveria.core.type.FieldType;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.lang.model.element.Element;

@SuppressWarnings({"unused", "DuplicatedCode"})
public final class DataXhtmlCodeGenerate {

    // Pieces of the EL names for detail and sub-detail beans: for a transformed detail name N they
    // form "dataDetailN" and "dataDetailN.entity".
    final String ENTITY = "entity";
    final String DATA_DETAIL = "dataDetail";
    final String DOT_ENTITY = ".entity";

    private final Element element;
    private final PelveRiaGenerateCrud generateCrud;
    // This file is the one written, while fileDadosXhtml is only checked for existence in create;
    // either one already being present stops generation.
    private File fileDataXhtml;
    private File fileDadosXhtml;
    private String nameMaster;
    private String nameMasterSemCaracterEspecial;
    private String nameMasterSemCaracterEspecialMinusculo;
    // Lower-case master name plus "DataController", used as the bean prefix in every EL
    // expression, such as "orderDataController.blockedDetail" when the lower-case name is "order".
    private String nameController;

    // Running configure here means every name and file field is set before create reads them; it
    // also creates the page folder when missing, even if create later skips writing.
    public DataXhtmlCodeGenerate(Element element, PelveRiaGenerateCrud generateCrud) {
        this.element = element;
        this.generateCrud = generateCrud;
        this.configure(element, this.generateCrud.master().name(), this.generateCrud.nameSubPackage());
    }

    // Single entry point: constructs, which configures, and then writes the page.
    public static void generate(Element element, PelveRiaGenerateCrud generateCrud) {
        new DataXhtmlCodeGenerate(element, generateCrud).create();
    }

    private void create() {
        //Não cria se já existir um dos arquivos xhtml
        if (ProcessorUtils.isFileExistsClientOrWebOrWs(this.fileDataXhtml)
                || ProcessorUtils.isFileExistsClientOrWebOrWs(this.fileDadosXhtml)) return;

        // The order of addCode calls is the order of the output, so each opening tag added here or
        // in a branch below must be matched by its closing tag in reverse order.
        StringBuilder dataXhtml = new StringBuilder();

        ProcessorUtils.addCode(dataXhtml, "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
        ProcessorUtils.addCode(dataXhtml, "<html xml:lang=\"pt-BR\" xmlns=\"http://www.w3.org/1999/xhtml\"");
        ProcessorUtils.addCode(dataXhtml, "\txmlns:f=\"http://xmlns.jcp.org/jsf/core\"");
        ProcessorUtils.addCode(dataXhtml, "\txmlns:h=\"http://xmlns.jcp.org/jsf/html\"");
        ProcessorUtils.addCode(dataXhtml, "\txmlns:ui=\"http://xmlns.jcp.org/jsf/facelets\"");
        ProcessorUtils.addCode(dataXhtml, "\txmlns:a=\"http://pelveria.com.br/ui\"");
        ProcessorUtils.addCode(dataXhtml, "\txmlns:e=\"http://pelveria.com.br/ui/extension\">");
        ProcessorUtils.addCode(dataXhtml, "\t<h:head>");
        ProcessorUtils.addCode(dataXhtml, "\t\t<title/>");
        ProcessorUtils.addCode(dataXhtml, "\t</h:head>");
        ProcessorUtils.addCode(dataXhtml, "<ui:composition template=\"/paginas/templates/templateData.xhtml\">");
        ProcessorUtils.addCode(dataXhtml, "\t<ui:define name=\"panelBodyTemplateDados\">");
        // The form id and the names built into the EL expressions come from the same transformed
        // master name, so they match the DataController bean named in nameController.
        ProcessorUtils.addCode(dataXhtml, "\t\t<h:form id=\"frm" + this.nameMasterSemCaracterEspecial + "\">");
        ProcessorUtils.addCode(dataXhtml, "\t\t\t<e:panelTitle");
        ProcessorUtils.addCode(dataXhtml, "\t\t\t\ttitle=\"#{e:bundle('label." + this.nameMasterSemCaracterEspecialMinusculo + "')} - #{" + this.nameMasterSemCaracterEspecialMinusculo + "DataController.labelAction}\"");
        ProcessorUtils.addCode(dataXhtml, "\t\t\t\tdescription=\"#{e:bundle('label.manter')} #{e:bundle('label." + this.nameMasterSemCaracterEspecialMinusculo + "')}\"/>");
        ProcessorUtils.addCode(dataXhtml, "\t\t\t<e:panelDataMaster id=\"ddm" + this.nameMasterSemCaracterEspecial + "\"");
        ProcessorUtils.addCode(dataXhtml, "\t\t\t\ttitle=\"#{e:bundle('label." + this.nameMasterSemCaracterEspecialMinusculo + "')}\"");
        ProcessorUtils.addCode(dataXhtml, "\t\t\t\tactionData=\"#{" + this.nameMasterSemCaracterEspecialMinusculo + "DataController}\">");

        // Master fields use the plain "entity" expression and an empty dataDetail;
        // generateXhtmlFromFields treats them as master because the name equals nameMaster.
        ProcessorUtils.addCode(dataXhtml, this.generateXhtmlFromFieldsMaster(this.nameMaster
            , ProcessorUtils.getListFieldForm(this.generateCrud.master().fields())
            , ENTITY
            , ""));

        ProcessorUtils.addCode(dataXhtml, "\t\t\t</e:panelDataMaster>");

        // With no details, the validateBean wrapper, panelDataDetail and tabView are all left out,
        // and the form holds only the master panel.
        if (this.generateCrud.master().details().length > 0) {

            // Opens validateBean with bean validation disabled and the panelDataDetail;
            // addCloseDivDataDetail after the loop closes both, so the two calls must stay paired.
            this.addDivDataDetail(dataXhtml);

            ProcessorUtils.addCode(dataXhtml, "\t\t\t\t\t<a:tabView>");

            Arrays.stream(this.generateCrud.master().details()).forEach(detail -> {
                String nameSemCaracterEspecial = ProcessorUtils.getNameWithoutCharEspecialCapitalize(detail.name());
                String nameSemCaracterEspecialMinusculo = ProcessorUtils.getNameWithoutCharEspecialStartLowerCase(detail.name());
                // For a detail whose capitalized name is "Item" and a controller
                // "orderDataController": entity is "dataDetailItem.entity", dataDetail is
                // "dataDetailItem" and actionDataDetail is "orderDataController.dataDetailItem".
                String entity = DATA_DETAIL + nameSemCaracterEspecial + DOT_ENTITY;
                String dataDetail = DATA_DETAIL + nameSemCaracterEspecial;
                String actionDataDetail = this.nameController + "." + dataDetail;

                // The tab id "tabN" and body id "tabBodyN" share one name; the title's update
                // targets the body through e:component('tabBodyN'), so renaming one without the
                // other breaks the refresh; entityParent is the master's entity.
                ProcessorUtils.addCode(dataXhtml,
                    "\t\t\t\t\t\t<a:tab id=\"tab" + nameSemCaracterEspecial + "\">\n" +
                        "\t\t\t\t\t\t\t<f:facet name=\"title\">\n" +
                        "\t\t\t\t\t\t\t\t<e:tabTitle title=\"#{e:bundle('label." + nameSemCaracterEspecialMinusculo + "')}\" "
                        + "entityParent=\"#{" + this.nameController + ".entity}\" "
                        + "dataDetail=\"#{" + actionDataDetail + "}\" "
                        + "idTab=\"tab" + nameSemCaracterEspecial + "\" "
                        + "update=\"#{e:component('tabBody" + nameSemCaracterEspecial + "')}\" "
                        + "hideInsert=\"#{" + this.nameController + ".blockedDetail}\"/>\n"
                        + "\t\t\t\t\t\t\t</f:facet>\n"
                        + "\t\t\t\t\t\t\t<e:tabBody id=\"tabBody" + nameSemCaracterEspecial + "\" "
                        + "actionData=\"#{" + this.nameController + "}\" "
                        + "dataDetail=\"#{" + actionDataDetail + "}\" "
                        + "idTab=\"tab" + nameSemCaracterEspecial + "\">");

                ProcessorUtils.addCode(dataXhtml, this.generateXhtmlFromFieldsDetail(detail.name()
                    , ProcessorUtils.getListFieldForm(detail.fields())
                    , entity
                    , dataDetail));

                // Each sub-detail is emitted inside the parent detail's tabBody in its own
                // panelGrid and tabView; its entityParent and dataDetailParent point to the
                // detail's bean, not the master's.
                Arrays.stream(detail.subDetails()).forEach(subDetail -> {
                    String nameSubDetalheSemCaracterEspecial = ProcessorUtils.getNameWithoutCharEspecialCapitalize(subDetail.name());
                    String nameSubDetalheSemCaracterEspecialMinusculo = ProcessorUtils.getNameWithoutCharEspecialStartLowerCase(subDetail.name());
                    String entitySubDetalhe = DATA_DETAIL + nameSubDetalheSemCaracterEspecial + DOT_ENTITY;
                    String dataDetailSubDetalhe = DATA_DETAIL + nameSubDetalheSemCaracterEspecial;
                    String actionDataDetailSubDetalhe = this.nameController + "." + dataDetailSubDetalhe;

                    ProcessorUtils.addCode(dataXhtml,
                        "\t\t\t\t\t\t\t\t<a:panelGrid columns=\"1\">\n" +
                            "\t\t\t\t\t\t\t\t\t<a:tabView>\n" +
                            "\t\t\t\t\t\t\t\t\t\t<a:tab id=\"tab" + nameSubDetalheSemCaracterEspecial + "\">\n" +
                            "\t\t\t\t\t\t\t\t\t\t\t<f:facet name=\"title\">\n" +
                            "\t\t\t\t\t\t\t\t\t\t\t\t<e:tabTitle title=\"#{e:bundle('label." + nameSubDetalheSemCaracterEspecialMinusculo + "')}\" "
                            + "entityParent=\"#{" + actionDataDetail + ".entity}\" "
                            + "dataDetail=\"#{" + actionDataDetailSubDetalhe + "}\" "
                            + "idTab=\"tab" + nameSubDetalheSemCaracterEspecial + "\" "
                            + "update=\"#{e:component('tabBody" + nameSubDetalheSemCaracterEspecial + "')}\" "
                            + "hideInsert=\"#{" + this.nameController + ".blockedDetail}\"/>\n"
                            + "\t\t\t\t\t\t\t\t\t\t\t</f:facet>\n"
                            + "\t\t\t\t\t\t\t\t\t\t\t<e:tabBody id=\"tabBody" + nameSubDetalheSemCaracterEspecial + "\" "
                            + "actionData=\"#{" + this.nameController + "}\" "
                            + "dataDetail=\"#{" + actionDataDetailSubDetalhe + "}\" "
                            + "idTab=\"tab" + nameSubDetalheSemCaracterEspecial + "\" "
                            + "dataDetailParent=\"#{" + actionDataDetail + "}\">"
                    );

                    ProcessorUtils.addCode(dataXhtml, this.generateXhtmlFromFieldsSubDetail(subDetail.name()
                        , ProcessorUtils.getListFieldForm(subDetail.fields())
                        , entitySubDetalhe
                        , dataDetailSubDetalhe));

                    // Closes the tabBody, tab, tabView and panelGrid opened above for this
                    // sub-detail, in reverse order.
                    ProcessorUtils.addCode(dataXhtml, "\t\t\t\t\t\t\t\t\t\t\t</e:tabBody>");
                    ProcessorUtils.addCode(dataXhtml, "\t\t\t\t\t\t\t\t\t\t</a:tab>");
                    ProcessorUtils.addCode(dataXhtml, "\t\t\t\t\t\t\t\t\t</a:tabView>");
                    ProcessorUtils.addCode(dataXhtml, "\t\t\t\t\t\t\t\t</a:panelGrid>");
                });

                // Closed only after all sub-details so that they nest inside the detail's tab
                // body.
                ProcessorUtils.addCode(dataXhtml, "\t\t\t\t\t\t\t</e:tabBody>");
                ProcessorUtils.addCode(dataXhtml, "\t\t\t\t\t\t</a:tab>");
            });

            ProcessorUtils.addCode(dataXhtml, "\t\t\t\t\t</a:tabView>");

            this.addCloseDivDataDetail(dataXhtml);

        }

        ProcessorUtils.addCode(dataXhtml, "\t\t</h:form>");
        ProcessorUtils.addCode(dataXhtml, "\t</ui:define>");
        ProcessorUtils.addCode(dataXhtml, "</ui:composition>");
        ProcessorUtils.addCode(dataXhtml, "</html>");

        // An IOException is logged and not rethrown, so processing carries on; the creation note
        // is sent only when saving succeeds.
        try {
            FileUtils.save(this.fileDataXhtml, dataXhtml.toString());
            ProcessorUtils.messageNote("PELVERIA Created ==> " + this.fileDataXhtml.getAbsoluteFile(), this.element);
        } catch (IOException e) {
            LogUtils.generate(e);
        }
    }

    // Closes in reverse order what addDivDataDetail opened.
    private void addCloseDivDataDetail(StringBuilder dataXhtml) {
        ProcessorUtils.addCode(dataXhtml, "\t\t\t\t</e:panelDataDetail>");
        ProcessorUtils.addCode(dataXhtml, "\t\t\t</f:validateBean>");
    }

    private void addDivDataDetail(StringBuilder dataXhtml) {
        ProcessorUtils.addCode(dataXhtml, "\t\t\t<f:validateBean disabled=\"true\">");
        ProcessorUtils.addCode(dataXhtml, "\t\t\t\t<e:panelDataDetail title=\"#{e:bundle('label.manutencaoDetalhe')}\">");
    }

    // These three wrappers differ only in the TabXhtmlType, which sets the indentation for the
    // nesting level.
    private String generateXhtmlFromFieldsMaster(String name, List<FieldForm> formFields, String entity, String dataDetail) {
        return this.generateXhtmlFromFields(TabXhtmlType.MASTER, name, formFields, entity, dataDetail);
    }

    private String generateXhtmlFromFieldsDetail(String name, List<FieldForm> formFields, String entity, String dataDetail) {
        return this.generateXhtmlFromFields(TabXhtmlType.DETAIL, name, formFields, entity, dataDetail);
    }

    private String generateXhtmlFromFieldsSubDetail(String name, List<FieldForm> formFields, String entity, String dataDetail) {
        return this.generateXhtmlFromFields(TabXhtmlType.SUBDETAIL, name, formFields, entity, dataDetail);
    }

    // Builds one panelGrid per row number from 1 up to the largest row used by any field's xhtml
    // entries. A field goes into a row only when every entry it has sits on that row, so fields
    // with no entries, with entries spread over several rows, or with rows below 1 produce no
    // markup.
    private String generateXhtmlFromFields(TabXhtmlType tabXhtmlType, String name, List<FieldForm> formFields, String entity, String dataDetail) {
        // Decides whether getTagXhtml renders the field as a master field; this compares names
        // only, not the TabXhtmlType.
        boolean master = Objects.equals(name, this.nameMaster);

        StringBuilder result = new StringBuilder();

        //Montando xhtml do panelGrid
        int maiorLinha = formFields.stream().mapToInt(f -> f.getXhtml().stream().mapToInt(XhtmlFieldForm::getRowDataXhtml).max().orElse(0)).max().orElse(0);

        // maiorLinha is 0 for an empty field list, so the loop does not run and an empty string is
        // returned; with fields on rows 1 and 3 it is 3, and row 2 yields nothing.
        for (int linha = 1; linha <= maiorLinha; linha++) {
            // Effectively final copy so the filter lambda can read the row number.
            int linhaComparacao = linha;

            // Fields are ordered by the column of their first xhtml entry, which gives their
            // left-to-right order in the grid.
            List<FieldForm> formFieldsOrderByRowColumn = formFields.stream()
                .filter(f -> !f.getXhtml().isEmpty())
                .filter(f -> f.getXhtml().stream()
                    .allMatch(l -> l.getRowDataXhtml() == linhaComparacao))
                .sorted(Comparator.comparing(f -> f.getXhtml().get(0).getColumnDataXhtml()))
                .collect(Collectors.toList());

            // A row with no matching fields emits no panelGrid at all.
            if (!formFieldsOrderByRowColumn.isEmpty()) {
                String tabsDentro = tabXhtmlType.tabs();
                String stylePanelGrid = "";
                // A single ADDRESS field is enough to make the whole row's grid full width.
                if (formFieldsOrderByRowColumn.stream().anyMatch(f -> f.getTipo() == FieldType.ADDRESS)) {
                    stylePanelGrid = " style=\"width: 100%\"";
                }
                // The column count equals the number of fields in the row, so the row renders as
                // one grid line; three fields on row 2 give id 'pnlgrd2' and columns="3".
                result.append(tabsDentro + "<a:panelGrid id='pnlgrd" + linha + "' columns=\"" + formFieldsOrderByRowColumn.size() + "\"" + stylePanelGrid + ">\n");
                String fechandoTagPanelGrid = tabsDentro + "</a:panelGrid>";
                // Child elements are indented one tab deeper than the grid tag.
                tabsDentro += "\t";

                for (FieldForm campoForm : formFieldsOrderByRowColumn) {
                    result.append(tabsDentro);

                    result.append("<h:panelGroup>\n");

                    // ENTITY, MONEY and address fields get no outputLabel here; the others get a
                    // label whose for attribute comes from getGenerateId, followed by a line
                    // break.
                    if (!FieldType.ENTITY.equals(campoForm.getTipo()) && !FieldType.MONEY.equals(campoForm.getTipo()) && !campoForm.getTipo().isAddress()) {
                        result.append(tabsDentro + "\t<a:outputLabel value=\"" + campoForm.getBundleJsf() + "\" for=\"" + campoForm.getGenerateId(this.nameMaster, dataDetail) + "\" ");
                        if (campoForm.getTipo().isNumber()) {
                            result.append("styleClass=\"outputlabel-inputnumber\"");
                        }
                        result.append("/>\n");
                        result.append(tabsDentro + "\t<br/>\n");
                    }
                    result.append(tabsDentro + "\t");

                    // The input tag itself comes from FieldForm, which receives the master flag,
                    // the controller and entity expressions and the current indent.
                    result.append(campoForm.getTagXhtml(
                        master,
                        this.nameController,
                        this.nameMasterSemCaracterEspecial,
                        dataDetail,
                        entity,
                        tabsDentro));
                    result.append(tabsDentro + "</h:panelGroup>\n");
                }

                result.append(fechandoTagPanelGrid);
                // Grids are separated by newlines, with none after the grid for the last row
                // number.
                if (linha != maiorLinha) {
                    result.append("\n");
                }
            }
        }

        return result.toString();
    }

    // Fills in all the name fields used by create and the generator methods. Both file paths share
    // the page folder: with the name variants "Order" and "order" they end in "orderData.xhtml"
    // and "dadosOrder.xhtml".
    private void configure(Element element, String nameMaster, String nameSubPackage) {
        this.nameMaster = nameMaster;
        this.nameMasterSemCaracterEspecial = ProcessorUtils.getNameWithoutCharEspecialCapitalize(nameMaster);
        this.nameMasterSemCaracterEspecialMinusculo = ProcessorUtils.getNameWithoutCharEspecialStartLowerCase(nameMaster);
        this.nameController = this.nameMasterSemCaracterEspecialMinusculo + "DataController";

        File folder = new File(ProcessorUtils.getPathPage(element, nameSubPackage));
        if (!folder.exists()) {
            folder.mkdir();
        }

        this.fileDataXhtml = new File(ProcessorUtils.getPathPage(element, nameSubPackage) + this.nameMasterSemCaracterEspecialMinusculo + "Data.xhtml");
        this.fileDadosXhtml = new File(ProcessorUtils.getPathPage(element, nameSubPackage) + "dados" + this.nameMasterSemCaracterEspecial + ".xhtml");
    }
}
