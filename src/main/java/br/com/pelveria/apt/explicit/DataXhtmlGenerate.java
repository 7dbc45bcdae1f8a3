/*
 * Generates a JSF data-entry page in XHTML for a master entity, optionally with detail tabs and
 * nested sub-detail tabs, from one of three generation annotations. Each constructor stores the
 * element and one annotation, then calls configure, which derives the name variants, the
 * controller bean name and two candidate output files. create() stops if either file already
 * exists. Otherwise it builds the markup in a StringBuilder, fills each section with field rows
 * from generateXhtmlFromFields, and saves the result to the Data file. Only one annotation field
 * is non-null per instance, so create() emits only the branches that match that annotation.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.apt.type.TabXhtmlType;
import br.com.pelveria.annotation.PelveRiaGenerateLogicCrud;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterDetail;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterSubDetail;
import br.com.pelveria.apt.form.FieldForm;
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

final class DataXhtmlGenerate {

	/**
	 * EL path fragments. ENTITY is the master's entity path, and DATA_DETAIL plus DOT_ENTITY wrap
	 * a cleaned detail name N into dataDetailN and dataDetailN.entity.
	 */
	final String ENTITY = "entity";
	final String DATA_DETAIL = "dataDetail";
	final String DOT_ENTITY = ".entity";

	/**
	 * Passed to getPathPage to locate the page folder, and attached to the note reported after a
	 * successful save.
	 */
	private Element element;

	/**
	 * Exactly one of these three is set, by whichever constructor ran; create() tests each one for
	 * null to decide which sections to emit.
	 */
	private PelveRiaGenerateLogicCrud generateLogicCrud;
	private PelveRiaGenerateLogicMasterDetail generateLogicMasterDetail;
	private PelveRiaGenerateLogicMasterSubDetail generateLogicMasterSubDetail;

	/**
	 * fileDataXhtml is the only file written. fileDadosXhtml is only checked for existence, so a
	 * page under either name stops generation.
	 */
	private File fileDataXhtml;
	private File fileDadosXhtml;
	/**
	 * Kept unchanged because generateXhtmlFromFields compares the name it receives against this
	 * exact reference.
	 */
	private String nameMaster;
	private String nameMasterSemCaracterEspecial;
	private String nameMasterSemCaracterEspecialMinusculo;
	/**
	 * Lowered cleaned name plus DataController; for example, cliente gives clienteDataController,
	 * which is the bean prefix in every detail EL expression.
	 */
	private String nameController;

	/**
	 * All three constructors follow the same pattern: configure must run here so that the names
	 * and files are ready before create() is called.
	 */
	DataXhtmlGenerate(final Element element, final PelveRiaGenerateLogicCrud generateLogicCrud) {
		this.element = element;
		this.generateLogicCrud = generateLogicCrud;
		this.configure(element, generateLogicCrud.master().name(), generateLogicCrud.nameSubPackage());
	}

	DataXhtmlGenerate(final Element element, final PelveRiaGenerateLogicMasterDetail generateLogicMasterDetail) {
		this.element = element;
		this.generateLogicMasterDetail = generateLogicMasterDetail;
		this.configure(element, generateLogicMasterDetail.master().name(), generateLogicMasterDetail.nameSubPackage());
	}

	DataXhtmlGenerate(final Element element, final PelveRiaGenerateLogicMasterSubDetail generateLogicMasterSubDetail) {
		this.element = element;
		this.generateLogicMasterSubDetail = generateLogicMasterSubDetail;
		this.configure(element, generateLogicMasterSubDetail.master().name(),
				generateLogicMasterSubDetail.nameSubPackage());
	}

	/**
	 * Never overwrites an existing page. Writes the head, the master section, an optional detail
	 * or sub-detail section and the closing tags, in that order, so that the tags nest correctly.
	 */
	void create() {
		// Both naming schemes are checked, so a page created under either one keeps its contents.
		if (ProcessorUtils.isFileExistsClientOrWeb(fileDataXhtml)
				|| ProcessorUtils.isFileExistsClientOrWeb(fileDadosXhtml)) {
			return;
		}

		StringBuilder sbDataXhtml = new StringBuilder();
		ProcessorUtils.addCode(sbDataXhtml, "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		ProcessorUtils.addCode(sbDataXhtml, "<html xmlns=\"http://www.w3.org/1999/xhtml\"");
		ProcessorUtils.addCode(sbDataXhtml, "\txmlns:f=\"http://xmlns.jcp.org/jsf/core\"");
		ProcessorUtils.addCode(sbDataXhtml, "\txmlns:h=\"http://xmlns.jcp.org/jsf/html\"");
		ProcessorUtils.addCode(sbDataXhtml, "\txmlns:ui=\"http://xmlns.jcp.org/jsf/facelets\"");
		ProcessorUtils.addCode(sbDataXhtml, "\txmlns:a=\"http://pelveria.com.br/ui\"");
		ProcessorUtils.addCode(sbDataXhtml, "\txmlns:e=\"http://pelveria.com.br/ui/extension\">");
		ProcessorUtils.addCode(sbDataXhtml, "<ui:composition template=\"/paginas/templates/templateDadosV2.xhtml\">");
		ProcessorUtils.addCode(sbDataXhtml, "\t<ui:define name=\"panelBodyTemplateDados\">");
		// The form id is frm followed by the cleaned name, so each generated page gets its own
		// form id.
		ProcessorUtils.addCode(sbDataXhtml, "\t\t<h:form id=\"frm" + nameMasterSemCaracterEspecial + "\">");
		ProcessorUtils.addCode(sbDataXhtml, "\t\t\t<e:divTitle");
		// The title combines the bundle label of the master with the controller's labelAction,
		// using the same bean name that nameController holds.
		ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\ttitle=\"#{e:bundle('label." + nameMasterSemCaracterEspecialMinusculo
				+ "')} - #{" + nameMasterSemCaracterEspecialMinusculo + "DataController.labelAction}\"");
		ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\tdescription=\"#{e:bundle('label.manter')} #{e:bundle('label."
				+ nameMasterSemCaracterEspecialMinusculo + "')}\"/>");

		ProcessorUtils.addCode(sbDataXhtml, "\t\t\t<e:divDataMaster id=\"ddm" + nameMasterSemCaracterEspecial + "\"");
		ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\ttitle=\"#{e:bundle('label." + nameMasterSemCaracterEspecialMinusculo + "')}\"");
		ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\tactionData=\"#{" + nameMasterSemCaracterEspecialMinusculo + "DataController}\">");

		// Only one of these three blocks runs. Each passes ENTITY and an empty dataDetail, so
		// master fields bind to the controller entity.
		if (generateLogicCrud != null) {
			ProcessorUtils.addCode(sbDataXhtml,
					generateXhtmlFromFieldsMaster(nameMaster,
							ProcessorUtils.getListFieldForm(generateLogicCrud.master().fields()),
							ENTITY, ""));
		}

		if (generateLogicMasterDetail != null) {
			ProcessorUtils.addCode(sbDataXhtml,
					generateXhtmlFromFieldsMaster(nameMaster,
							ProcessorUtils.getListFieldForm(generateLogicMasterDetail.master().fields()),
							ENTITY, ""));
		}

		if (generateLogicMasterSubDetail != null) {
			ProcessorUtils.addCode(sbDataXhtml,
					generateXhtmlFromFieldsMaster(nameMaster,
							ProcessorUtils.getListFieldForm(generateLogicMasterSubDetail.master().fields()),
							ENTITY, ""));
		}

		// Closing the master div here places the detail section beside it inside the form, not
		// inside the master div.
		ProcessorUtils.addCode(sbDataXhtml, "\t\t\t</e:divDataMaster>");

		// The detail area sits inside f:validateBean disabled="true", opened by addDivDataDetail
		// and closed by addCloseDivDataDetail after the tabView.
		if (generateLogicMasterDetail != null) {
			addDivDataDetail(sbDataXhtml);
			ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\t\t<a:tabView>");
			Arrays.stream(generateLogicMasterDetail.details()).forEach(d -> {
				final String nameSemCaracterEspecial = ProcessorUtils.getNameNoCharEspecial(d.name());
				final String nameSemCaracterEspecialMinusculo = ProcessorUtils.getNameSemCaracterEspecialMinusculo(d.name());
				// For a detail cleaned to Item with controller clienteDataController, this gives
				// entity dataDetailItem.entity, dataDetail dataDetailItem and actionDataDetail
				// clienteDataController.dataDetailItem.
				final String entity = DATA_DETAIL + nameSemCaracterEspecial + DOT_ENTITY;
				final String dataDetail = DATA_DETAIL + nameSemCaracterEspecial;
				final String actionDataDetail = nameController + "." + dataDetail;

				// One tab per detail. The title's update targets the tabBody id built from the
				// same name, insert is hidden while the controller's blockedDetail is true, and
				// the tabBody opened here is closed after the detail's fields.
				ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\t\t\t"
						+ "<a:tab id=\"tab" + nameSemCaracterEspecial + "\">\n\t\t\t\t\t\t\t"
						+ "<f:facet name=\"title\">\n\t\t\t\t\t\t\t\t"
						+ "<e:tabTitle title=\"#{e:bundle('label." + nameSemCaracterEspecialMinusculo + "')}\" entityParent=\"#{"
						+ nameController + ".entity}\" dataDetail=\"#{" + actionDataDetail + "}\" idTab=\"tab" + nameSemCaracterEspecial + "\" update=\"#{a:component('tabBody"
						+ nameSemCaracterEspecial + "')}\" hideInsert=\"#{" + nameController + ".blockedDetail}\"/>\n\t\t\t\t\t\t\t"
						+ "</f:facet>\n\t\t\t\t\t\t\t<e:tabBody id=\"tabBody" + nameSemCaracterEspecial + "\" actionData=\"#{" + nameController
						+ "}\" dataDetail=\"#{" + actionDataDetail + "}\" idTab=\"tab" + nameSemCaracterEspecial + "\">");

				ProcessorUtils.addCode(sbDataXhtml,
						generateXhtmlFromFieldsDetail(d.name(), ProcessorUtils.getListFieldForm(d.fields()), entity,
								dataDetail));
				ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\t\t\t\t</e:tabBody>");
				ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\t\t\t</a:tab>");
			});
			ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\t\t</a:tabView>");
			addCloseDivDataDetail(sbDataXhtml);
		}

		// Uses the same detail tab markup as the master-detail branch, then adds each sub-detail
		// inside its parent detail's tabBody.
		if (generateLogicMasterSubDetail != null) {
			addDivDataDetail(sbDataXhtml);
			ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\t\t<a:tabView>");
			Arrays.stream(generateLogicMasterSubDetail.details()).forEach(detail -> {

				final String nameSemCaracterEspecial = ProcessorUtils.getNameNoCharEspecial(detail.name());
				final String nameSemCaracterEspecialMinusculo = ProcessorUtils.getNameSemCaracterEspecialMinusculo(detail.name());
				final String entity = DATA_DETAIL + nameSemCaracterEspecial + DOT_ENTITY;
				final String dataDetail = DATA_DETAIL + nameSemCaracterEspecial;
				final String actionDataDetail = nameController + "." + dataDetail;

				ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\t\t\t"
						+ "<a:tab id=\"tab" + nameSemCaracterEspecial + "\">\n\t\t\t\t\t\t\t"
						+ "<f:facet name=\"title\">\n\t\t\t\t\t\t\t\t"
						+ "<e:tabTitle title=\"#{e:bundle('label." + nameSemCaracterEspecialMinusculo + "')}\" entityParent=\"#{"
						+ nameController + ".entity}\" dataDetail=\"#{" + actionDataDetail + "}\" idTab=\"tab" + nameSemCaracterEspecial + "\" update=\"#{a:component('tabBody"
						+ nameSemCaracterEspecial + "')}\" hideInsert=\"#{" + nameController + ".blockedDetail}\"/>\n\t\t\t\t\t\t\t"
						+ "</f:facet>\n\t\t\t\t\t\t\t<e:tabBody id=\"tabBody" + nameSemCaracterEspecial + "\" actionData=\"#{" + nameController
						+ "}\" dataDetail=\"#{" + actionDataDetail + "}\" idTab=\"tab" + nameSemCaracterEspecial + "\">");

				ProcessorUtils.addCode(sbDataXhtml,
						generateXhtmlFromFieldsDetail(detail.name(), ProcessorUtils.getListFieldForm(detail.fields()),
								entity, dataDetail));

				// Each sub-detail gets its own one-column panelGrid and tabView. Its entityParent
				// is the parent detail's entity rather than the controller's, and dataDetailParent
				// points at the parent dataDetail; actionData is still the controller.
				Arrays.stream(detail.subDetails()).forEach(subDetail -> {
					final String nameSubDetalheSemCaracterEspecial = ProcessorUtils.getNameNoCharEspecial(subDetail.name());
					final String nameSubDetalheSemCaracterEspecialMinusculo = ProcessorUtils.getNameSemCaracterEspecialMinusculo(subDetail.name());
					final String entitySubDetalhe = DATA_DETAIL + nameSubDetalheSemCaracterEspecial + DOT_ENTITY;
					final String dataDetailSubDetalhe = DATA_DETAIL + nameSubDetalheSemCaracterEspecial;
					final String actionDataDetailSubDetalhe = nameController + "." + dataDetailSubDetalhe;
					ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\t\t\t\t\t"
							+ "<a:panelGrid columns=\"1\">\n\t\t\t\t\t\t\t\t\t"
							+ "<a:tabView>\n\t\t\t\t\t\t\t\t\t\t"
							+ "<a:tab id=\"tab" + nameSubDetalheSemCaracterEspecial + "\">\n\t\t\t\t\t\t\t\t\t\t\t"
							+ "<f:facet name=\"title\">\n\t\t\t\t\t\t\t\t\t\t\t\t"
							+ "<e:tabTitle title=\"#{e:bundle('label." + nameSubDetalheSemCaracterEspecialMinusculo + "')}\" entityParent=\"#{"
							+ actionDataDetail + ".entity}\" dataDetail=\"#{" + actionDataDetailSubDetalhe + "}\" idTab=\"tab"
							+ nameSubDetalheSemCaracterEspecial + "\" update=\"#{a:component('tabBody" + nameSubDetalheSemCaracterEspecial
							+ "')}\" hideInsert=\"#{" + nameController + ".blockedDetail}\"/>\n\t\t\t\t\t\t\t\t\t\t\t"
							+ "</f:facet>\n\t\t\t\t\t\t\t\t\t\t\t"
							+ "<e:tabBody id=\"tabBody" + nameSubDetalheSemCaracterEspecial + "\" actionData=\"#{" + nameController
							+ "}\" dataDetail=\"#{" + actionDataDetailSubDetalhe + "}\" idTab=\"tab"
							+ nameSubDetalheSemCaracterEspecial + "\" dataDetailParent=\"#{" + actionDataDetail + "}\">");

					ProcessorUtils.addCode(sbDataXhtml,
							generateXhtmlFromFieldsSubDetail(subDetail.name(),
									ProcessorUtils.getListFieldForm(subDetail.fields()), entitySubDetalhe,
									dataDetailSubDetalhe));
					// Closes the four tags opened above in reverse order; changing one side
					// without the other breaks the nesting.
					ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\t\t\t\t\t\t\t\t</e:tabBody>");
					ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\t\t\t\t\t\t\t</a:tab>");
					ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\t\t\t\t\t\t</a:tabView>");
					ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\t\t\t\t\t</a:panelGrid>");
				});

				// Closed only after every sub-detail panel, so the sub-detail panels sit inside
				// the detail's tabBody.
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

		// An IOException is logged and not rethrown, so a failed save reports no note and create()
		// returns normally.
		try {
			FileUtils.save(fileDataXhtml, sbDataXhtml.toString());
			ProcessorUtils.messageNote("PELVERIA Created ==> " + fileDataXhtml.getAbsoluteFile(), element);
		} catch (final IOException e) {
			LogUtils.generate(e);
		}

	}


	/**
	 * Must pair with addDivDataDetail, closing its two tags in reverse order of opening.
	 */
	private void addCloseDivDataDetail(final StringBuilder sbDataXhtml) {
		ProcessorUtils.addCode(sbDataXhtml, "\t\t\t\t</e:divDataDetail>");
		ProcessorUtils.addCode(sbDataXhtml, "\t\t\t</f:validateBean>");
	}

	private void addDivDataDetail(final StringBuilder sbDataXhtml) {
		ProcessorUtils.addCode(sbDataXhtml, "\t\t\t<f:validateBean disabled=\"true\">");
		ProcessorUtils.addCode(sbDataXhtml,
				"\t\t\t\t<e:divDataDetail title=\"#{e:bundle('label.manutencaoDetalhe')}\">");
	}

	/**
	 * These three wrappers differ only in the TabXhtmlType they pass, which supplies the starting
	 * indentation through tabs().
	 */
	private String generateXhtmlFromFieldsMaster(final String name, final List<FieldForm> formFields, final String entity, final String dataDetail) {
		return generateXhtmlFromFields(TabXhtmlType.MASTER, name, formFields, entity, dataDetail);
	}

	private String generateXhtmlFromFieldsDetail(final String name, final List<FieldForm> formFields, final String entity, final String dataDetail) {
		return generateXhtmlFromFields(TabXhtmlType.DETAIL, name, formFields, entity, dataDetail);
	}

	private String generateXhtmlFromFieldsSubDetail(final String name, final List<FieldForm> formFields, final String entity, final String dataDetail) {
		return generateXhtmlFromFields(TabXhtmlType.SUBDETAIL, name, formFields, entity, dataDetail);
	}

	/**
	 * Lays out the fields as a grid. For each row number, fields placed on that row become one
	 * a:panelGrid, ordered by column, with each field wrapped in an h:panelGroup.
	 */
	private String generateXhtmlFromFields(final TabXhtmlType tabXhtmlType, final String name, final List<FieldForm> formFields, final String entity, final String dataDetail) {
		// Uses a reference comparison, which is true for the master calls because they pass
		// this.nameMaster itself.
		boolean master = name == this.nameMaster;
		StringBuilder result = new StringBuilder();
		// The highest row number across all xhtml entries, or 0 when there are none. Fields on
		// rows {1}, {1} and {3} give 3, so the loop visits rows 1 to 3.
		int maiorLinha = formFields.stream().mapToInt(f -> f.getXhtml().stream().mapToInt(l -> l.getRowDataXhtml()).max().orElse(0)).max().orElse(0);
		for (int linha = 1; linha <= maiorLinha; linha++) {
			final int linhaComparacao = linha;
			// A field belongs to a row only if every one of its xhtml entries has that row; a
			// field whose entries span several rows appears in none. Sorting uses the first
			// entry's column.
			List<FieldForm> formFieldsOrderByRowColumn = formFields
					.stream()
					.filter(f -> !f.getXhtml().isEmpty()) // only xhtml
					.filter(f -> f.getXhtml().stream().allMatch(l -> l.getRowDataXhtml() == linhaComparacao)) // only line selected
					.sorted(Comparator.comparing(f -> f.getXhtml().get(0).getColumnDataXhtml())) // order by colunm
					.collect(Collectors.toList());

			// Skips rows with no fields, so that row 2 in the example above produces no empty
			// panelGrid.
			if (formFieldsOrderByRowColumn.isEmpty()) {
				continue;
			}

			String tabsDentro = tabXhtmlType.tabs();
			String stylePanelGrid = "";
			// Any address field in the row makes the whole grid full width.
			if (formFieldsOrderByRowColumn.stream().anyMatch(f -> f.getTipo() == FieldType.ADDRESS)) {
				stylePanelGrid = " style=\"width: 100%\"";
			}
			// The column count equals the number of fields on the row; three fields give
			// columns="3".
			result.append(tabsDentro + "<a:panelGrid columns=\"" + formFieldsOrderByRowColumn.size() + "\"" + stylePanelGrid + ">\n");
			String fechandoTagPanelGrid = (tabsDentro + "</a:panelGrid>");
			// Field markup is indented one tab deeper than the panelGrid tags.
			tabsDentro = tabsDentro + "\t";
			for (FieldForm campoForm : formFieldsOrderByRowColumn) {
				result.append(tabsDentro);
				result.append("<h:panelGroup>\n");
				// Entity, money and address types get no label here; every other type gets an
				// outputLabel tied by for to the generated id, followed by a line break.
				if (FieldType.ENTITY.equals(campoForm.getTipo()) == false &&
						FieldType.MONEY.equals(campoForm.getTipo()) == false &&
						campoForm.getTipo().isAddress() == false) {
					result.append(tabsDentro + "\t<a:outputLabel value=\"" + campoForm.getBundleJsf() + "\""
							+ " for=\"" + campoForm.getGenerateId(nameMaster, dataDetail) + "\" ");
					
					// Number types also get the outputlabel-inputnumber style class.
					if (campoForm.getTipo().isNumber()) {
						result.append("styleClass=\"outputlabel-inputnumber\"");
					}
						
					result.append("/>\n");
					result.append(tabsDentro + "\t<br/>\n");
				}
				result.append(tabsDentro + "\t");
				// The field itself renders its input tag from the master flag, the controller and
				// master names, the dataDetail, the entity path and the current indentation.
				result.append(campoForm.getTagXhtml(master, this.nameController, this.nameMasterSemCaracterEspecial,
						dataDetail, entity, tabsDentro));
				result.append(tabsDentro + "</h:panelGroup>\n");
			}
			result.append(fechandoTagPanelGrid + "\n");
		}
		return result.toString();
	}

	/**
	 * Derives every name used by create() from the master name and resolves the output folder from
	 * the element and sub-package.
	 */
	private void configure(Element element, String nameMaster, String nameSubPackage) {
		this.nameMaster = nameMaster;
		this.nameMasterSemCaracterEspecial = ProcessorUtils.getNameNoCharEspecial(nameMaster);
		this.nameMasterSemCaracterEspecialMinusculo = ProcessorUtils.getNameSemCaracterEspecialMinusculo(nameMaster);
		this.nameController = nameMasterSemCaracterEspecialMinusculo + "DataController";

		File folder = new File(ProcessorUtils.getPathPage(element, nameSubPackage));
		if (folder.exists() == false) {
			// mkdir creates only the final directory of the path, and its result is not checked.
			folder.mkdir();
		}

		// The path is joined directly to the file name, so it relies on getPathPage ending in a
		// separator. For Cliente and cliente, the two files are clienteData.xhtml and
		// dadosCliente.xhtml.
		this.fileDataXhtml = new File(ProcessorUtils.getPathPage(element, nameSubPackage)
				+ nameMasterSemCaracterEspecialMinusculo + "Data.xhtml");

		this.fileDadosXhtml = new File(ProcessorUtils.getPathPage(element, nameSubPackage)
				+ "dados" + nameMasterSemCaracterEspecial + ".xhtml");
	}

}
