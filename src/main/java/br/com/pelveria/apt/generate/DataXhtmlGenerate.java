/*
 * Builds a JSF Facelets data-entry page for a master entity from one of three generation
 * annotations: a plain CRUD, a master with detail tabs, or a master with details that each hold
 * nested sub-detail tabs. Each constructor stores its annotation and calls configure, which
 * derives the master name forms, the controller bean name and the two target files. create() then
 * writes the page header and master block, adds the tab views the annotation needs, closes the
 * page and saves it. Field markup for every level comes from generateXhtmlFromFields, which lays
 * fields out row by row into panel grids.
 */
package br.com.pelveria.apt.generate;

import br.com.pelveria.apt.type.TabXhtmlType;
import br.com.pelveria.annotation.PelveRiaGenerateLogicCrud;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterDetail;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterSubDetail;
import br.com.pelveria.apt.form.FieldForm;
import br.com.pelveria.apt.form.XhtmlFieldForm;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.type.FieldType;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.lang.model.element.Element;

public final class DataXhtmlGenerate {

	/**
	 * ENTITY is the entity expression for master fields; DATA_DETAIL and DOT_ENTITY build
	 * per-detail names, so a capitalized detail name "Item" yields "dataDetailItem" and
	 * "dataDetailItem.entity".
	 */
	final String ENTITY = "entity";
	final String DATA_DETAIL = "dataDetail";
	final String DOT_ENTITY = ".entity";

	private Element element;
	/**
	 * Each constructor sets exactly one of these three, leaving the other two null, and create()
	 * branches on which one is non-null.
	 */
	private PelveRiaGenerateLogicCrud generateLogicCrud;
	private PelveRiaGenerateLogicMasterDetail generateLogicMasterDetail;
	private PelveRiaGenerateLogicMasterSubDetail generateLogicMasterSubDetail;

	/**
	 * Only fileDataXhtml is written; fileDadosXhtml is checked for existence only, so an existing
	 * page under either name stops generation.
	 */
	private File fileDataXhtml;
	private File fileDadosXhtml;

	private String nameMaster;
	private String nameMasterSemCaracterEspecial;
	private String nameMasterSemCaracterEspecialMinusculo;
	/**
	 * Bean name used in EL expressions: the lower-case-start master name plus "DataController".
	 */
	private String nameController;

	public DataXhtmlGenerate(final Element element, final PelveRiaGenerateLogicCrud generateLogicCrud) {
		this.element = element;
		this.generateLogicCrud = generateLogicCrud;
		configure(element, generateLogicCrud.master().name(), generateLogicCrud.nameSubPackage());
	}

	public DataXhtmlGenerate(final Element element,
			final PelveRiaGenerateLogicMasterDetail generateLogicMasterDetail) {
		this.element = element;
		this.generateLogicMasterDetail = generateLogicMasterDetail;
		configure(element, generateLogicMasterDetail.master().name(), generateLogicMasterDetail.nameSubPackage());
	}

	public DataXhtmlGenerate(final Element element,
			final PelveRiaGenerateLogicMasterSubDetail generateLogicMasterSubDetail) {
		this.element = element;
		this.generateLogicMasterSubDetail = generateLogicMasterSubDetail;
		configure(element, generateLogicMasterSubDetail.master().name(), generateLogicMasterSubDetail.nameSubPackage());
	}

	/**
	 * Writes the page at most once; if either target file already exists it returns without
	 * touching anything, and a save failure is logged, not thrown.
	 */
	public void create() {
		if (ProcessorUtils.isFileExistsClientOrWebOrWs(this.fileDataXhtml)
				|| ProcessorUtils.isFileExistsClientOrWebOrWs(this.fileDadosXhtml)) {
			return;
		}

		// Tags are appended in nesting order (composition, define, form, master div, optional
		// detail div), and the closing tags at the end must mirror that order.
		StringBuilder sbDataXhtml = new StringBuilder();
		ProcessorUtils.addCode(sbDataXhtml, "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" "
				+ "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		ProcessorUtils.addCode(sbDataXhtml, "<html xmlns=\"http://www.w3.org/1999/xhtml\"");
		ProcessorUtils.addCode(sbDataXhtml, "\txmlns:f=\"http://xmlns.jcp.org/jsf/core\"");
		ProcessorUtils.addCode(sbDataXhtml, "\txmlns:h=\"http://xmlns.jcp.org/jsf/html\"");
		ProcessorUtils.addCode(sbDataXhtml, "\txmlns:ui=\"http://xmlns.jcp.org/jsf/facelets\"");
		ProcessorUtils.addCode(sbDataXhtml, "\txmlns:a=\"http://pelveria.com.br/ui\"");
		ProcessorUtils.addCode(sbDataXhtml, "\txmlns:e=\"http://pelveria.com.br/ui/extension\">");
		ProcessorUtils.addCode(sbDataXhtml, "<ui:composition template=\"/paginas/templates/templateDadosV2.xhtml\">");
		ProcessorUtils.addCode(sbDataXhtml, "\t<ui:define name=\"panelBodyTemplateDados\">");
		ProcessorUtils.addCode(sbDataXhtml, "\t\t<h:form id=\"frm" + this.nameMasterSemCaracterEspecial + "\">");
		ProcessorUtils.addCode(sbDataXhtml, "\t\t\t<e:divTitle");
		ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\ttitle=\"#{e:bundle('label." + this.nameMasterSemCaracterEspecialMinusculo
				+ "')} - #{" + this.nameMasterSemCaracterEspecialMinusculo + "DataController.labelAction}\"");
		ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\tdescription=\"#{e:bundle('label.manter')} #{e:bundle('label."
				+ this.nameMasterSemCaracterEspecialMinusculo + "')}\"/>");
		ProcessorUtils.addCode(sbDataXhtml,
				"\t\t\t<e:divDataMaster id=\"ddm" + this.nameMasterSemCaracterEspecial + "\"");
		ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\ttitle=\"#{e:bundle('label." + this.nameMasterSemCaracterEspecialMinusculo + "')}\"");
		ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\tactionData=\"#{" + this.nameMasterSemCaracterEspecialMinusculo + "DataController}\">");

		// Because only one annotation is non-null, exactly one of these three blocks emits the
		// master fields, always bound to "entity".
		if (this.generateLogicCrud != null) {
			ProcessorUtils.addCode(sbDataXhtml, generateXhtmlFromFieldsMaster(this.nameMaster,
					ProcessorUtils.getListFieldForm(this.generateLogicCrud.master().fields()), this.ENTITY, ""));
		}
		if (this.generateLogicMasterDetail != null) {
			ProcessorUtils.addCode(sbDataXhtml,
					generateXhtmlFromFieldsMaster(this.nameMaster,
							ProcessorUtils.getListFieldForm(this.generateLogicMasterDetail.master().fields()), this.ENTITY, ""));
		}
		if (this.generateLogicMasterSubDetail != null) {
			ProcessorUtils.addCode(sbDataXhtml,
					generateXhtmlFromFieldsMaster(this.nameMaster,
							ProcessorUtils.getListFieldForm(this.generateLogicMasterSubDetail.master().fields()), this.ENTITY, ""));
		}
		ProcessorUtils.addCode(sbDataXhtml, "\t\t\t</e:divDataMaster>");
		// Master-detail: one tab per detail, all inside a single tabView wrapped by
		// addDivDataDetail and addCloseDivDataDetail.
		if (this.generateLogicMasterDetail != null) {
			addDivDataDetail(sbDataXhtml);
			ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\t\t<a:tabView>");
			Arrays.stream(this.generateLogicMasterDetail.details()).forEach(d -> {
				final String nameSemCaracterEspecial = ProcessorUtils.getNameWithoutCharEspecialCapitalize(d.name());
				final String nameSemCaracterEspecialMinusculo = ProcessorUtils.getNameWithoutCharEspecialStartLowerCase(d.name());
				// For detail "Item" this gives entity "dataDetailItem.entity", dataDetail
				// "dataDetailItem", and with controller "orderDataController" the action
				// "orderDataController.dataDetailItem".
				final String entity = this.DATA_DETAIL + nameSemCaracterEspecial + this.DOT_ENTITY;
				final String dataDetail = this.DATA_DETAIL + nameSemCaracterEspecial;
				final String actionDataDetail = this.nameController + "." + dataDetail;

				ProcessorUtils.addCode(sbDataXhtml,
						"\t\t\t\t\t\t<a:tab id=\"tab" + nameSemCaracterEspecial + "\">\n"
								+ "\t\t\t\t\t\t\t<f:facet name=\"title\">\n"
								+ "\t\t\t\t\t\t\t\t<e:tabTitle title=\"#{e:bundle('label." + nameSemCaracterEspecialMinusculo
								+ "')}\" entityParent=\"#{" + this.nameController + ".entity}\" dataDetail=\"#{"
								+ actionDataDetail + "}\" idTab=\"tab" + nameSemCaracterEspecial
								+ "\" update=\"#{a:component('tabBody" + nameSemCaracterEspecial + "')}\" hideInsert=\"#{"
								+ this.nameController + ".blockedDetail}\"/>\n"
								+ "\t\t\t\t\t\t\t</f:facet>\n" + "\t\t\t\t\t\t\t<e:tabBody id=\"tabBody"
								+ nameSemCaracterEspecial + "\" actionData=\"#{" + this.nameController
								+ "}\" dataDetail=\"#{" + actionDataDetail + "}\" idTab=\"tab" + nameSemCaracterEspecial + "\">");

				ProcessorUtils.addCode(sbDataXhtml,
						generateXhtmlFromFieldsDetail(d.name(),
								ProcessorUtils.getListFieldForm(d.fields()), entity, dataDetail));

				ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\t\t\t\t</e:tabBody>");
				ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\t\t\t</a:tab>");
			});
			ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\t\t</a:tabView>");
			addCloseDivDataDetail(sbDataXhtml);
		}
		// Master-sub-detail: same detail tabs as above, but each detail tab body also holds its
		// sub-detail tabs before being closed.
		if (this.generateLogicMasterSubDetail != null) {
			addDivDataDetail(sbDataXhtml);
			ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\t\t<a:tabView>");
			Arrays.stream(this.generateLogicMasterSubDetail.details()).forEach(detail -> {
				final String nameSemCaracterEspecial = ProcessorUtils.getNameWithoutCharEspecialCapitalize(detail.name());
				final String nameSemCaracterEspecialMinusculo = ProcessorUtils.getNameWithoutCharEspecialStartLowerCase(detail.name());
				final String entity = this.DATA_DETAIL + nameSemCaracterEspecial + this.DOT_ENTITY;
				final String dataDetail = this.DATA_DETAIL + nameSemCaracterEspecial;
				final String actionDataDetail = this.nameController + "." + dataDetail;

				// Detalhe
				ProcessorUtils.addCode(sbDataXhtml,
						"\t\t\t\t\t\t<a:tab id=\"tab" + nameSemCaracterEspecial + "\">\n"
								+ "\t\t\t\t\t\t\t<f:facet name=\"title\">\n"
								+ "\t\t\t\t\t\t\t\t<e:tabTitle title=\"#{e:bundle('label." + nameSemCaracterEspecialMinusculo
								+ "')}\" entityParent=\"#{" + this.nameController + ".entity}\" dataDetail=\"#{"
								+ actionDataDetail + "}\" idTab=\"tab" + nameSemCaracterEspecial
								+ "\" update=\"#{a:component('tabBody" + nameSemCaracterEspecial + "')}\" hideInsert=\"#{"
								+ this.nameController + ".blockedDetail}\"/>\n"
								+ "\t\t\t\t\t\t\t</f:facet>\n"
								+ "\t\t\t\t\t\t\t<e:tabBody id=\"tabBody" + nameSemCaracterEspecial + "\" actionData=\"#{"
								+ this.nameController + "}\" dataDetail=\"#{"
								+ actionDataDetail + "}\" idTab=\"tab" + nameSemCaracterEspecial + "\">");
				ProcessorUtils.addCode(sbDataXhtml, generateXhtmlFromFieldsDetail(detail.name(),
						ProcessorUtils.getListFieldForm(detail.fields()), entity, dataDetail));

				// Subdetalhe
				Arrays.stream(detail.subDetails()).forEach(subDetail -> {
					final String nameSubDetalheSemCaracterEspecial = ProcessorUtils
							.getNameWithoutCharEspecialCapitalize(subDetail.name());
					final String nameSubDetalheSemCaracterEspecialMinusculo = ProcessorUtils
							.getNameWithoutCharEspecialStartLowerCase(subDetail.name());
					final String entitySubDetalhe = this.DATA_DETAIL + nameSubDetalheSemCaracterEspecial + this.DOT_ENTITY;
					final String dataDetailSubDetalhe = this.DATA_DETAIL + nameSubDetalheSemCaracterEspecial;
					final String actionDataDetailSubDetalhe = this.nameController + "." + dataDetailSubDetalhe;
					ProcessorUtils.addCode(sbDataXhtml,
							"\t\t\t\t\t\t\t\t<a:panelGrid columns=\"1\">\n"
									+ "\t\t\t\t\t\t\t\t\t<a:tabView>\n"
									+ "\t\t\t\t\t\t\t\t\t\t<a:tab id=\"tab" + nameSubDetalheSemCaracterEspecial + "\">\n"
									+ "\t\t\t\t\t\t\t\t\t\t\t<f:facet name=\"title\">\n"
									+ "\t\t\t\t\t\t\t\t\t\t\t\t<e:tabTitle title=\"#{e:bundle('label."
									+ nameSubDetalheSemCaracterEspecialMinusculo + "')}\" entityParent=\"#{"
									+ actionDataDetail + ".entity}\" dataDetail=\"#{" + actionDataDetailSubDetalhe
									+ "}\" idTab=\"tab" + nameSubDetalheSemCaracterEspecial
									+ "\" update=\"#{a:component('tabBody" + nameSubDetalheSemCaracterEspecial + "')}\" hideInsert=\"#{"
									+ this.nameController + ".blockedDetail}\"/>\n"
									+ "\t\t\t\t\t\t\t\t\t\t\t</f:facet>\n"
									+ "\t\t\t\t\t\t\t\t\t\t\t<e:tabBody id=\"tabBody" + nameSubDetalheSemCaracterEspecial
									+ "\" actionData=\"#{" + this.nameController + "}\" dataDetail=\"#{"
									+ actionDataDetailSubDetalhe + "}\" idTab=\"tab" + nameSubDetalheSemCaracterEspecial
									+ "\" dataDetailParent=\"#{" + actionDataDetail + "}\">");
					ProcessorUtils.addCode(sbDataXhtml,
							generateXhtmlFromFieldsSubDetail(subDetail.name(),
									ProcessorUtils.getListFieldForm(subDetail.fields()),
									entitySubDetalhe, dataDetailSubDetalhe));
					ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\t\t\t\t\t\t\t\t</e:tabBody>");
					ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\t\t\t\t\t\t\t</a:tab>");
					ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\t\t\t\t\t\t</a:tabView>");
					ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\t\t\t\t\t</a:panelGrid>");
				});
				// These close the detail tab only after all of its sub-details, keeping the
				// sub-detail grids inside the detail tab body.
				ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\t\t\t\t</e:tabBody>");
				ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\t\t\t</a:tab>");
			});
			ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\t\t</a:tabView>");
			addCloseDivDataDetail(sbDataXhtml);
		}
		ProcessorUtils.addCode(sbDataXhtml, "\t\t</h:form>");
		ProcessorUtils.addCode(sbDataXhtml, "\t</ui:define>");
		ProcessorUtils.addCode(sbDataXhtml, "</ui:composition>");
		ProcessorUtils.addCode(sbDataXhtml, "</html>");
		
		// The whole page is built in memory first, so a failed save leaves no partial file from
		// this method.
		try {
			FileUtils.save(fileDataXhtml, sbDataXhtml.toString());
			ProcessorUtils.messageNote("PELVERIA Created ==> " + fileDataXhtml.getAbsoluteFile(), this.element);
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}

	/**
	 * Must follow addDivDataDetail: closes divDataDetail and then validateBean, the reverse of the
	 * order they were opened.
	 */
	private void addCloseDivDataDetail(final StringBuilder sbDataXhtml) {
		ProcessorUtils.addCode(sbDataXhtml,
				"\t\t\t\t</e:divDataDetail>");
		ProcessorUtils.addCode(sbDataXhtml, "\t\t\t</f:validateBean>");
	}

	private void addDivDataDetail(final StringBuilder sbDataXhtml) {
		// Bean validation is disabled for the whole detail area so detail inputs are not validated
		// together with the master form.
		ProcessorUtils.addCode(sbDataXhtml, "\t\t\t<f:validateBean disabled=\"true\">");
		ProcessorUtils.addCode(sbDataXhtml,
				"\t\t\t\t<e:divDataDetail title=\"#{e:bundle('label.manutencaoDetalhe')}\">");
	}

	/**
	 * These three wrappers differ only in the TabXhtmlType passed, which sets the indentation of
	 * the generated grids.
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

	private String generateXhtmlFromFields(TabXhtmlType tabXhtmlType, String name, List<FieldForm> formFields, String entity,
			String dataDetail) {
		// This is a reference comparison; the master calls pass the nameMaster field itself, so
		// they get true.
		boolean master = name == nameMaster;
		StringBuilder result = new StringBuilder();
		// Highest rowDataXhtml over every XHTML entry of every field; 0 when there are no fields
		// or no entries, so the loop below does not run. Fields on rows {1} and {3} give 3, and
		// row 2 is skipped as empty.
		int maiorLinha = formFields.stream()
				.mapToInt((f) -> f.getXhtml().stream()
						.mapToInt(XhtmlFieldForm::getRowDataXhtml).max().orElse(0))
				.max().orElse(0);
		for (int linha = 1; linha <= maiorLinha; linha++) {
			final int linhaComparacao = linha;
			// A field joins this row only if all its entries are on it, then fields are ordered by
			// the first entry's column. Empty-entry fields are filtered first because allMatch on
			// an empty list is true and get(0) would throw.
			List<FieldForm> formFieldsOrderByRowColumn = formFields.stream().filter(f -> !f.getXhtml().isEmpty())
					.filter(f -> f.getXhtml().stream().allMatch(l -> l.getRowDataXhtml() == linhaComparacao))
					.sorted(Comparator.comparing(f -> f.getXhtml().get(0).getColumnDataXhtml()))
					.collect(Collectors.toList());
			if (formFieldsOrderByRowColumn.isEmpty()) {
				continue;
			}

			String tabsDentro = tabXhtmlType.tabs();
			String stylePanelGrid = "";
			// A row containing an address field gets a full-width grid.
			if (formFieldsOrderByRowColumn.stream().anyMatch(f -> f.getTipo() == FieldType.ADDRESS)) {
				stylePanelGrid = " style=\"width: 100%\"";
			}
			// The column count equals the number of fields in the row, so the row renders as a
			// single grid line.
			result.append(tabsDentro + "<a:panelGrid columns=\"" + formFieldsOrderByRowColumn.size() + "\""
					+ stylePanelGrid + ">\n");
			String fechandoTagPanelGrid = tabsDentro + "</a:panelGrid>";
			tabsDentro = tabsDentro + "\t";
			for (FieldForm campoForm : formFieldsOrderByRowColumn) {
				result.append(tabsDentro);
				result.append("<h:panelGroup>\n");
				// ENTITY, MONEY and address fields get no separate outputLabel or line break here;
				// every other type gets a label pointing at the field's generated id.
				if (!FieldType.ENTITY.equals(campoForm.getTipo()) && !FieldType.MONEY.equals(campoForm.getTipo())
						&& !campoForm.getTipo().isAddress())
				{
					result.append(tabsDentro + "\t<a:outputLabel value=\"" + campoForm.getBundleJsf() + "\" for=\""
							+ campoForm.getGenerateId(this.nameMaster, dataDetail) + "\" ");
					// Numeric fields get a label style class matching number inputs.
					if (campoForm.getTipo().isNumber()) {
						result.append("styleClass=\"outputlabel-inputnumber\"");
					}
					result.append("/>\n");
					result.append(tabsDentro + "\t<br/>\n");
				}
				result.append(tabsDentro + "\t");
				// The field tag receives the master flag, controller, names, entity expression and
				// current indentation, so nested markup lines up inside the panelGroup.
				result.append(campoForm.getTagXhtml(master, this.nameController,
						this.nameMasterSemCaracterEspecial, dataDetail, entity, tabsDentro));
				result.append(tabsDentro + "</h:panelGroup>\n");
			}
			result.append(fechandoTagPanelGrid + "\n");
		}
		return result.toString();
	}

	private void configure(Element element, String nameMaster, String nameSubPackage) {
		this.nameMaster = nameMaster;
		this.nameMasterSemCaracterEspecial = ProcessorUtils.getNameWithoutCharEspecialCapitalize(nameMaster);
		this.nameMasterSemCaracterEspecialMinusculo = ProcessorUtils
				.getNameWithoutCharEspecialStartLowerCase(nameMaster);
		this.nameController = this.nameMasterSemCaracterEspecialMinusculo + "DataController";

		// Creates the page folder if it is absent; mkdir makes only the last path level.
		File folder = new File(ProcessorUtils.getPathPage(element, nameSubPackage));
		if (!folder.exists()) {
			folder.mkdir();
		}

		// The file names are appended directly to the page path, so that path must end with a
		// separator. Master "Order" gives "orderData.xhtml" and "dadosOrder.xhtml".
		this.fileDataXhtml = new File(ProcessorUtils.getPathPage(element, nameSubPackage)
				+ this.nameMasterSemCaracterEspecialMinusculo + "Data.xhtml");
		this.fileDadosXhtml = new File(ProcessorUtils.getPathPage(element, nameSubPackage) + "dados"
				+ this.nameMasterSemCaracterEspecial + ".xhtml");
	}

}
