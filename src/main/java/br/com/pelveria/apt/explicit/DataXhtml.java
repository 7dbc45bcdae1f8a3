/*
 * Builds a JSF/Facelets XHTML data-entry page from one of three code-generation annotations: plain
 * CRUD, master-detail or master-subdetail. A constructor keeps the single annotation it gets and
 * calls configure, which derives the master names, the action bean name and the target file paths.
 * create() then writes the page into one StringBuilder in a fixed order: header, title, master
 * fields, optional detail tabs with nested subdetail tabs, footer. Each block of fields comes from
 * generateXhtmlFromFields, which groups fields into rows and orders them by column. The finished
 * text is saved to a single file.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.apt.type.TabXhtmlType;
import br.com.pelveria.annotation.PelveRiaGenerateLogicCrud;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterDetail;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterSubDetail;
import br.com.pelveria.apt.form.FieldForm;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;
import br.com.pelveria.core.type.FieldType;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.lang.model.element.Element;

/**
 * Each instance serves one annotation and one output page, and create() reads its state; configure
 * must have run first, which every constructor ensures.
 */
final class DataXhtml {

  /**
   * These fragments build the EL paths for entities: the master binds to "entity", and detail
   * number N binds to "dataDetail" + name + ".entity".
   */
  final String ENTITY = "entity";
  final String DATA_DETAIL = "dataDetail";
  final String DOT_ENTITY = ".entity";

  /**
   * At most one of these three is set, by the constructor used; create() picks which page sections
   * to emit by testing which one is non-null.
   */
  private PelveRiaGenerateLogicCrud generateLogicCrud;
  private PelveRiaGenerateLogicMasterDetail generateLogicMasterDetail;
  private PelveRiaGenerateLogicMasterSubDetail generateLogicMasterSubDetail;
  private File fileDataXhtml;
  private File fileDadosXhtml;
  /**
   * nameMaster is the raw annotation name; the two derived forms are used in bundle keys, bean
   * names and file names.
   */
  private String nameMaster;
  private String nameMasterSemCaracterEspecial;
  private String nameMasterSemCaracterEspecialMinusculo;
  /**
   * Every EL expression that reaches the backing bean starts with this name, for example
   * "#{nameAction.entity}".
   */
  private String nameAction;

  /**
   * Leaves the master-detail and master-subdetail annotations null, so create() emits only the
   * master section.
   */
  DataXhtml(Element element, PelveRiaGenerateLogicCrud generateLogicCrud) {
    this.generateLogicCrud = generateLogicCrud;
    configure(element, generateLogicCrud.master().name(), generateLogicCrud.nameSubPackage());
  }

  DataXhtml(Element element, PelveRiaGenerateLogicMasterDetail generateLogicMasterDetail) {
    this.generateLogicMasterDetail = generateLogicMasterDetail;
    configure(element, generateLogicMasterDetail.master().name(), generateLogicMasterDetail.nameSubPackage());
  }

  DataXhtml(Element element, PelveRiaGenerateLogicMasterSubDetail generateLogicMasterSubDetail) {
    this.generateLogicMasterSubDetail = generateLogicMasterSubDetail;
    configure(element, generateLogicMasterSubDetail.master().name(), generateLogicMasterSubDetail.nameSubPackage());
  }

  /**
   * Writes the page only once. If either the "Data" or the "dados" file is already reported
   * present, nothing is regenerated, so hand edits to an existing page are kept. Only
   * fileDataXhtml is ever written; fileDadosXhtml is only checked.
   */
  void create() {
    if (ProcessorUtils.isFileExistsClientOrWeb(fileDataXhtml) ||
        ProcessorUtils.isFileExistsClientOrWeb(fileDadosXhtml)) {
      return;
    }

    // The whole page is built in memory and saved in one write at the end, so a failure part way
    // through leaves no partial file.
    final StringBuilder sbDataXhtml = new StringBuilder();

    ProcessorUtils.addCode(sbDataXhtml,"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
    ProcessorUtils.addCode(sbDataXhtml,"<html xmlns=\"http://www.w3.org/1999/xhtml\"");
    ProcessorUtils.addCode(sbDataXhtml,"\txmlns:f=\"http://xmlns.jcp.org/jsf/core\"");
    ProcessorUtils.addCode(sbDataXhtml,"\txmlns:h=\"http://xmlns.jcp.org/jsf/html\"");
    ProcessorUtils.addCode(sbDataXhtml,"\txmlns:ui=\"http://xmlns.jcp.org/jsf/facelets\"");
    ProcessorUtils.addCode(sbDataXhtml,"\txmlns:a=\"http://pelveria.com.br/ui\"");
    ProcessorUtils.addCode(sbDataXhtml,"\txmlns:e=\"http://pelveria.com.br/ui/extension\">");
    ProcessorUtils.addCode(sbDataXhtml,"<ui:composition template=\"/paginas/templates/templateDadosV2.xhtml\">");
    ProcessorUtils.addCode(sbDataXhtml,"\t<ui:define name=\"panelBodyTemplateDados\">");
    ProcessorUtils.addCode(sbDataXhtml,"\t\t<e:form>");
    ProcessorUtils.addCode(sbDataXhtml,"\t\t\t<e:divTitle");
    // The title joins a bundle label keyed by the lowercase master name with the action's
    // labelAction. A lowercase name "pedido" gives the key label.pedido and the bean
    // pedidoDataAction.
    ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\ttitle=" + "\"#{e:bundle('label." + nameMasterSemCaracterEspecialMinusculo + "')} - #{" + nameMasterSemCaracterEspecialMinusculo + "DataAction.labelAction}\"");
    ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\tdescription=\"#{e:bundle('label.manter')} #{e:bundle('label." + nameMasterSemCaracterEspecialMinusculo + "')}\"/>");
    ProcessorUtils.addCode(sbDataXhtml,"\t\t\t<e:divDataMaster");
    ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\ttitle=\"#{e:bundle('label." + nameMasterSemCaracterEspecialMinusculo + "')}\"");
    ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\tactionData=\"#{"+ nameMasterSemCaracterEspecialMinusculo + "DataAction}\">");

    // Only the branch for the annotation actually held runs. The master block always binds to
    // "entity" with an empty dataDetail.
    if(generateLogicCrud != null) {
      ProcessorUtils.addCode(sbDataXhtml,generateXhtmlFromFieldsMaster(nameMaster, ProcessorUtils.getListFieldForm(generateLogicCrud.master().fields()), ENTITY, ""));
    }
    if(generateLogicMasterDetail != null) {
      ProcessorUtils.addCode(sbDataXhtml, generateXhtmlFromFieldsMaster(nameMaster, ProcessorUtils.getListFieldForm(generateLogicMasterDetail.master().fields()), ENTITY, ""));
    }
    if(generateLogicMasterSubDetail != null) {
      ProcessorUtils.addCode(sbDataXhtml, generateXhtmlFromFieldsMaster(nameMaster, ProcessorUtils.getListFieldForm(generateLogicMasterSubDetail.master().fields()), ENTITY, ""));
    }
    ProcessorUtils.addCode(sbDataXhtml,"\t\t\t</e:divDataMaster>");

    // The detail section must be wrapped by addDivDataDetail and addCloseDivDataDetail in this
    // order so that the validateBean and divDataDetail tags nest correctly.
    if(generateLogicMasterDetail != null) {
      addDivDataDetail(sbDataXhtml);
      ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t<a:tabView>");

      // Adds one tab per declared detail, in annotation order. If the array is empty, an empty
      // tabView is still written.
      Arrays.stream(generateLogicMasterDetail.details()).forEach(d -> {
        String nameSemCaracterEspecial = ProcessorUtils.getNameNoCharEspecial(d.name());
        String nameSemCaracterEspecialMinusculo = ProcessorUtils.getNameSemCaracterEspecialMinusculo(d.name());
        // For a detail whose stripped name is "Item", these give dataDetailItem,
        // dataDetailItem.entity and pedidoDataAction.dataDetailItem. Those strings must match
        // properties on the action bean.
        String entity = DATA_DETAIL + nameSemCaracterEspecial + DOT_ENTITY;
        String dataDetail = DATA_DETAIL + nameSemCaracterEspecial;
        String actionDataDetail = nameAction + "." + dataDetail;
        ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t\t<a:tab id=\"tab" + nameSemCaracterEspecial + "\">");
        ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t\t\t<f:facet name=\"title\">");
        // The ids tab<Name> and tabBody<Name> link the title to its body. The title's update
        // targets the body's id, so renaming one id without the other breaks the refresh. The
        // insert button is hidden while the action's blockedDetail is true.
        ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t\t\t\t<e:tabTitle title=\"#{e:bundle('label." + nameSemCaracterEspecialMinusculo + "')}\" entityParent=\"#{" + nameAction + ".entity}\" dataDetail=\"#{" + actionDataDetail + "}\" idTab=\"tab" + nameSemCaracterEspecial + "\" update=\"#{a:component('tabBody" + nameSemCaracterEspecial + "')}\" hideInsert=\"#{" + nameAction + ".blockedDetail}\"/>");
        ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t\t\t</f:facet>");
        ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t\t\t<e:tabBody id=\"tabBody" + nameSemCaracterEspecial + "\" actionData=\"#{" + nameAction + "}\" dataDetail=\"#{" + actionDataDetail + "}\" idTab=\"tab" + nameSemCaracterEspecial + "\">");
        ProcessorUtils.addCode(sbDataXhtml,generateXhtmlFromFieldsDetail(d.name(), ProcessorUtils.getListFieldForm(d.fields()), entity, dataDetail));
        ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t\t\t</e:tabBody>");
        ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t\t</a:tab>");
      });

      ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t</a:tabView>");
      addCloseDivDataDetail(sbDataXhtml);
    }

    // Mirrors the master-detail branch, but each detail tab body also holds its subdetail tabs
    // before the body closes.
    if(generateLogicMasterSubDetail != null) {
      addDivDataDetail(sbDataXhtml);
      ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t<a:tabView>");

      Arrays.stream(generateLogicMasterSubDetail.details()).forEach(detail -> {
        String nameSemCaracterEspecial = ProcessorUtils.getNameNoCharEspecial(detail.name());
        String nameSemCaracterEspecialMinusculo = ProcessorUtils.getNameSemCaracterEspecialMinusculo(detail.name());
        String entity = DATA_DETAIL + nameSemCaracterEspecial + DOT_ENTITY;
        String dataDetail = DATA_DETAIL + nameSemCaracterEspecial;
        String actionDataDetail = nameAction + "." + dataDetail;
        ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t\t<a:tab id=\"tab" + nameSemCaracterEspecial + "\">");
        ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t\t\t<f:facet name=\"title\">");
        ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t\t\t\t<e:tabTitle title=\"#{e:bundle('label." + nameSemCaracterEspecialMinusculo + "')}\" entityParent=\"#{" + nameAction + ".entity}\" dataDetail=\"#{" + actionDataDetail + "}\" idTab=\"tab" + nameSemCaracterEspecial + "\" update=\"#{a:component('tabBody" + nameSemCaracterEspecial + "')}\" hideInsert=\"#{" + nameAction + ".blockedDetail}\"/>");
        ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t\t\t</f:facet>");
        ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t\t\t<e:tabBody id=\"tabBody" + nameSemCaracterEspecial + "\" actionData=\"#{" + nameAction + "}\" dataDetail=\"#{" + actionDataDetail + "}\" idTab=\"tab" + nameSemCaracterEspecial + "\">");
        ProcessorUtils.addCode(sbDataXhtml,generateXhtmlFromFieldsDetail(detail.name(), ProcessorUtils.getListFieldForm(detail.fields()), entity, dataDetail));
        // Each subdetail gets its own one-column panelGrid holding a tabView with a single tab,
        // placed inside the parent detail's tabBody after the detail's own fields.
        Arrays.stream(detail.subDetails()).forEach(subDetail -> {
          String nameSubDetalheSemCaracterEspecial = ProcessorUtils.getNameNoCharEspecial(subDetail.name());
          String nameSubDetalheSemCaracterEspecialMinusculo = ProcessorUtils.getNameSemCaracterEspecialMinusculo(subDetail.name());
          String entitySubDetalhe = "dataDetail"+nameSubDetalheSemCaracterEspecial+".entity";//gera uma tab só para subdetail
          String dataDetailSubDetalhe = "dataDetail"+nameSubDetalheSemCaracterEspecial;
          String actionDataDetailSubDetalhe = nameAction + "." + dataDetailSubDetalhe;
          // A subdetail "Parte" gives dataDetailParte and dataDetailParte.entity, built the same
          // way as for details.
          ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t\t\t\t<a:panelGrid columns=\"1\">");
          ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t\t\t\t\t<a:tabView>");
          ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t\t\t\t\t\t<a:tab id=\"tab" + nameSubDetalheSemCaracterEspecial + "\">");
          ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t\t\t\t\t\t\t<f:facet name=\"title\">");
          // entityParent points to the parent detail's entity, not the master's, so subdetail rows
          // hang off the currently selected detail record.
          ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t\t\t\t\t\t\t\t<e:tabTitle title=\"#{e:bundle('label." + nameSubDetalheSemCaracterEspecialMinusculo + "')}\" entityParent=\"#{" + actionDataDetail + ".entity}\" dataDetail=\"#{" + actionDataDetailSubDetalhe + "}\" idTab=\"tab" + nameSubDetalheSemCaracterEspecial + "\" update=\"#{a:component('tabBody" + nameSubDetalheSemCaracterEspecial + "')}\" hideInsert=\"#{" + nameAction + ".blockedDetail}\"/>");
          ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t\t\t\t\t\t\t</f:facet>");
          // dataDetailParent passes the parent detail holder to the body; the detail-level bodies
          // do not have this attribute.
          ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t\t\t\t\t\t\t<e:tabBody id=\"tabBody" + nameSubDetalheSemCaracterEspecial + "\" actionData=\"#{" + nameAction + "}\" dataDetail=\"#{" + actionDataDetailSubDetalhe + "}\" idTab=\"tab" + nameSubDetalheSemCaracterEspecial + "\" dataDetailParent=\"#{" + actionDataDetail + "}\">");
          ProcessorUtils.addCode(sbDataXhtml,generateXhtmlFromFieldsSubDetail(subDetail.name(), ProcessorUtils.getListFieldForm(subDetail.fields()), entitySubDetalhe, dataDetailSubDetalhe));
          ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t\t\t\t\t\t\t</e:tabBody>");
          ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t\t\t\t\t\t</a:tab>");
          ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t\t\t\t\t</a:tabView>");
          ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t\t\t\t</a:panelGrid>");
        });

        ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t\t\t</e:tabBody>");
        ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t\t</a:tab>");
      });

      ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t\t</a:tabView>");
      addCloseDivDataDetail(sbDataXhtml);
    }

    // Closing tags follow the reverse order of the opening header tags.
    ProcessorUtils.addCode(sbDataXhtml,"\t\t</e:form>");
    ProcessorUtils.addCode(sbDataXhtml,"\t</ui:define>");
    ProcessorUtils.addCode(sbDataXhtml,"</ui:composition>");
    ProcessorUtils.addCode(sbDataXhtml,"</html>");

    // An IOException is logged and not rethrown, so generation of other artifacts goes on and the
    // success message is skipped.
    try {
      FileUtils.save(fileDataXhtml, sbDataXhtml.toString());
      ProcessorUtils.message("Create XHTML ==> " + fileDataXhtml.getAbsoluteFile());
    } catch (IOException e) {
      LogUtils.generate(e);
    }
  }

  /**
   * Closes the tags opened by addDivDataDetail in reverse order; the two methods must stay paired.
   */
  private void addCloseDivDataDetail(StringBuilder sbDataXhtml) {
    ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t</e:divDataDetail>");
    ProcessorUtils.addCode(sbDataXhtml,"\t\t\t</f:validateBean>");
  }

  /**
   * Turns off bean validation for the whole detail area, so detail fields are not validated as
   * part of the master form.
   */
  private void addDivDataDetail(StringBuilder sbDataXhtml) {
    ProcessorUtils.addCode(sbDataXhtml,"\t\t\t<f:validateBean disabled=\"true\">");
    ProcessorUtils.addCode(sbDataXhtml,"\t\t\t\t<e:divDataDetail title=\"#{e:bundle('label.manutencaoDetalhe')}\">");
  }

  /**
   * These three wrappers differ only in the TabXhtmlType they pass, which sets the base
   * indentation for that nesting level.
   */
  private String generateXhtmlFromFieldsMaster(String name, List<FieldForm> formFields, String entity, String dataDetail) {
    return generateXhtmlFromFields(TabXhtmlType.MASTER, name, formFields, entity, dataDetail);
  }

  private String generateXhtmlFromFieldsDetail(String name, List<FieldForm> formFields, String entity, String dataDetail) {
    return generateXhtmlFromFields(TabXhtmlType.DETAIL, name, formFields, entity, dataDetail);
  }

  private String generateXhtmlFromFieldsSubDetail(String name, List<FieldForm> formFields, String entity, String dataDetail) {
    return generateXhtmlFromFields(TabXhtmlType.SUBDETAIL, name, formFields, entity, dataDetail);
  }

  /**
   * Emits one panelGrid for each row number that holds fields, with one panelGroup per field: a
   * label plus the tag that the field itself renders.
   */
  private String generateXhtmlFromFields(TabXhtmlType tabXhtmlType, String name, List<FieldForm> formFields, String entity, String dataDetail) {

    // This compares references. The master call passes the very string held in nameMaster, so it
    // is true there. The result decides whether the field tag binds to the master.
    boolean master = name == nameMaster;

    StringBuilder result = new StringBuilder();

    // Takes the highest row number over every field's XHTML entries. With no fields, or no
    // entries, it is 0, the loop never runs, and the method returns an empty string.
    int maiorLinha = formFields.stream()
          .mapToInt(f -> f.getXhtml().stream().mapToInt(l -> l.getRowDataXhtml()).max().orElse(0))
          .max().orElse(0);

    // Rows are visited from 1 upward. A row with no fields, such as row 2 when the fields use rows
    // 1 and 3, writes nothing.
    for (int linha = 1; linha <= maiorLinha; linha++) {

      final int linhaComparacao = linha;

      // A field joins this row only when all of its entries are on it. A field whose entries lie
      // on different rows matches no row and is not written. Fields are ordered by the column of
      // their first entry, so columns 2 and 1 come out as 1, 2.
      List<FieldForm> formFieldsOrderByRowColumn = formFields.stream()
            .filter(f -> !f.getXhtml().isEmpty())
            .filter(f -> f.getXhtml().stream().allMatch(l -> l.getRowDataXhtml() == linhaComparacao))
            .sorted(Comparator.comparing(f -> (f.getXhtml().get(0)).getColumnDataXhtml())).collect(Collectors.toList());

      if(!formFieldsOrderByRowColumn.isEmpty()) {

        String tabsDentro = tabXhtmlType.tabs();
        // The column count equals the number of fields in the row, so each field takes one cell;
        // two fields give columns="2".
        result.append(tabsDentro + "<a:panelGrid columns=\"" + formFieldsOrderByRowColumn.size() + "\" style=\"width: 100%\">\n");
        final String fechandoTagPanelGrid = tabsDentro + "</a:panelGrid>";

        //
        // +1 tab
        //

        tabsDentro = tabsDentro + "\t";

        // Each field's label and input share one panelGroup so that they stay in the same grid
        // cell.
        for (FieldForm campoForm : formFieldsOrderByRowColumn) {

          result.append(tabsDentro);
          result.append("<h:panelGroup>\n");

          // The label uses the same generated id as the input's for attribute, so both must come
          // from getGenerateId with the same nameMaster and dataDetail.
          if(!FieldType.ENTIDADE.equals(campoForm.getTipo()) && !campoForm.getTipo().isAddress()) {

            //
            // Não será gerado para Entity ou para CEP e consequentemente para os campos do endereço.
            //

            result.append(tabsDentro + "\t<a:outputLabel value=\"" + campoForm.getBundleJsf() + "\" for=\"" + campoForm.getGenerateId(nameMaster, dataDetail) + "\" ");
            // Number fields get an extra style class on their label to line up with the numeric
            // input.
            if (campoForm.getTipo().isNumber()) {
              result.append("styleClass=\"outputlabel-inputnumber\"");
            }
            result.append("/>\n");
            result.append(tabsDentro + "\t<br/>\n");
          }
          result.append(tabsDentro + "\t");

          // The field renders its own tag from the master flag, action name, binding paths and
          // current indentation.
          result.append(campoForm.getTagXhtml(master, nameAction, nameMasterSemCaracterEspecial, dataDetail, entity, tabsDentro));

          result.append(tabsDentro + "</h:panelGroup>\n");
        }
        result.append(fechandoTagPanelGrid + "\n");
      }
    }

    return result.toString();
  }

  /**
   * Sets every name and path used by create(). It runs once, from the constructor.
   */
  private void configure(Element element, String nameMaster, String nameSubPackage) {
    this.nameMaster = nameMaster;
    this.nameMasterSemCaracterEspecial = ProcessorUtils.getNameNoCharEspecial(nameMaster);
    this.nameMasterSemCaracterEspecialMinusculo = ProcessorUtils.getNameSemCaracterEspecialMinusculo(nameMaster);
    // For example, a lowercase name "pedido" gives "pedidoDataAction", which is then used in all
    // the EL expressions.
    this.nameAction = nameMasterSemCaracterEspecialMinusculo + "DataAction";

    // mkdir creates only the last folder level, so the parent folders must already exist for the
    // page folder to be created.
    File folder = new File(ProcessorUtils.getPathPage(element, nameSubPackage));
    if(!folder.exists()) {
      folder.mkdir();
    }

    // The file name is appended straight to the returned path, so that path is expected to end
    // with a separator. A stripped name "Pedido" gives pedidoData.xhtml and dadosPedido.xhtml.
    this.fileDataXhtml = new File(ProcessorUtils.getPathPage(element, nameSubPackage) + nameMasterSemCaracterEspecialMinusculo + "Data.xhtml");
    this.fileDadosXhtml = new File(ProcessorUtils.getPathPage(element, nameSubPackage) + "dados" + nameMasterSemCaracterEspecial + ".xhtml");
  }

}
