/*
 * Generates a JSF Facelets data page for a master entity, and for its details and sub-details when
 * present, as one XHTML string written to disk. Each constructor stores the one annotation it
 * receives and calls configure, which derives the names, the action bean name and the two
 * candidate file paths. create then builds the page. The master form and each detail or sub-detail
 * tab body come from generateXhtmlFromFields, which lays fields out in grids by their row and
 * column. Nothing is written when either target page already exists, and save errors are logged
 * rather than thrown.
 */
package br.com.pelveria.generate.explicit;

import br.com.pelveria.apt.type.TabXhtmlType;
import static br.com.pelveria.generate.explicit.Utils.addCode;
import static br.com.pelveria.generate.explicit.Utils.getListFieldForm;
import static br.com.pelveria.generate.explicit.Utils.getNameNoCharEspecial;
import static br.com.pelveria.generate.explicit.Utils.getNameSemCaracterEspecialMinusculo;
import static br.com.pelveria.generate.explicit.Utils.getPathPage;
import static br.com.pelveria.generate.explicit.Utils.isFileExistsClientOrWeb;

import br.com.pelveria.generate.FieldForm;

import com.arch.annotation.PelveRiaLogicCrud;
import com.arch.annotation.PelveRiaLogicMasterDetail;
import com.arch.annotation.PelveRiaLogicMasterSubDetail;
import br.com.pelveria.core.type.FieldType;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.lang.model.element.Element;

final class DataXhtml {

	/**
	 * Entity expression passed for master fields; detail and sub-detail sections build their own
	 * from the two constants below.
	 */
	public static final String ENTITY = "entity";

	/**
	 * Prefix of the per-detail property on the action bean: a detail whose cleaned name is Item is
	 * addressed as dataDetailItem.
	 */
	public static final String DATA_DETAIL = "dataDetail";

	/**
	 * Suffix added to that property, so the Item detail's entity expression becomes
	 * dataDetailItem.entity.
	 */
	public static final String DOT_ENTITY = ".entity";

	/**
	 * Only one of these three annotation fields is non-null, set by whichever constructor ran;
	 * create tests each for null to decide which sections to emit.
	 */
	private PelveRiaLogicCrud pelveRiaLogicCrud;

	private PelveRiaLogicMasterDetail pelveRiaLogicMasterDetail;

	private PelveRiaLogicMasterSubDetail pelveRiaLogicMasterSubDetail;

	/**
	 * The page that create writes: the lowercased cleaned master name plus Data.xhtml.
	 */
	private File fileDataXhtml;

	/**
	 * Only checked for existence: if a page under this dados-prefixed name exists, create skips
	 * generation.
	 */
	private File fileDadosXhtml;

	private String nameMaster;

	private String nameMasterSemCaracterEspecial;

	private String nameMasterSemCaracterEspecialMinusculo;

	/**
	 * Action bean name, the lowercased cleaned master name plus DataAction, used in every EL
	 * expression of the detail and sub-detail tabs.
	 */
	private String nameAction;

	DataXhtml(final Element element, final PelveRiaLogicCrud pelveRiaLogicCrud) {
		this.pelveRiaLogicCrud = pelveRiaLogicCrud;
		configure(element, pelveRiaLogicCrud.master().name(), pelveRiaLogicCrud.nameSubPackage());
	}

	DataXhtml(final Element element, final PelveRiaLogicMasterDetail pelveRiaLogicMasterDetail) {
		this.pelveRiaLogicMasterDetail = pelveRiaLogicMasterDetail;
		configure(element, pelveRiaLogicMasterDetail.master().name(),
				pelveRiaLogicMasterDetail.nameSubPackage());
	}

	DataXhtml(final Element element, final PelveRiaLogicMasterSubDetail pelveRiaLogicMasterSubDetail) {
		this.pelveRiaLogicMasterSubDetail = pelveRiaLogicMasterSubDetail;
		configure(element, pelveRiaLogicMasterSubDetail.master().name(), pelveRiaLogicMasterSubDetail.nameSubPackage());
	}

	void create() {

		// Existing pages are never overwritten. The check covers both the Data and the dados
		// naming, so a page under either name stops generation.
		if (isFileExistsClientOrWeb(fileDataXhtml) || isFileExistsClientOrWeb(fileDadosXhtml)) {
			return;
		}

		final StringBuilder sbDataXhtml = new StringBuilder();
		addCode(sbDataXhtml,
				"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		addCode(sbDataXhtml, "<html xmlns=\"http://www.w3.org/1999/xhtml\"");
		addCode(sbDataXhtml, "	xmlns:f=\"http://xmlns.jcp.org/jsf/core\"");
		addCode(sbDataXhtml, "	xmlns:h=\"http://xmlns.jcp.org/jsf/html\"");
		addCode(sbDataXhtml, "	xmlns:ui=\"http://xmlns.jcp.org/jsf/facelets\"");
		addCode(sbDataXhtml, "	xmlns:a=\"http://pelveria.com.br/ui\"");
		addCode(sbDataXhtml, "	xmlns:e=\"http://pelveria.com.br/ui/extension\">");
		addCode(sbDataXhtml, "<ui:composition template=\"/paginas/templates/templateDadosV2.xhtml\">");
		addCode(sbDataXhtml, "	<ui:define name=\"panelBodyTemplateDados\">");
		addCode(sbDataXhtml, "		<e:form>");
		addCode(sbDataXhtml, "			<e:divTitle");
		// The title joins the bundle label for the master with the action's labelAction, both
		// keyed by the lowercased cleaned master name.
		addCode(sbDataXhtml, "				title=\"#{e:bundle('label." +
				nameMasterSemCaracterEspecialMinusculo + "')} - #{" + nameMasterSemCaracterEspecialMinusculo
				+ "DataAction.labelAction}\"");
		addCode(sbDataXhtml,
				"				description=\"#{e:bundle('label.manter')} #{e:bundle('label." + nameMasterSemCaracterEspecialMinusculo
						+ "')}\"/>");

		addCode(sbDataXhtml, "			<e:divDataMaster");
		addCode(sbDataXhtml,
				"				title=\"#{e:bundle('label." + nameMasterSemCaracterEspecialMinusculo + "')}\"");
		addCode(sbDataXhtml,
				"				actionData=\"#{" + nameMasterSemCaracterEspecialMinusculo + "DataAction}\">");

		// Only the branch for this instance's annotation runs, so the master grid is emitted once.
		// Each branch passes an empty dataDetail for master fields.
		if (pelveRiaLogicCrud != null) {
			addCode(sbDataXhtml, generateXhtmlFromFieldsMaster(nameMaster,
					getListFieldForm(pelveRiaLogicCrud.master().fields()), ENTITY, ""));
		}
		if (pelveRiaLogicMasterDetail != null) {
			addCode(sbDataXhtml, generateXhtmlFromFieldsMaster(nameMaster,
					getListFieldForm(pelveRiaLogicMasterDetail.master().fields()), ENTITY, ""));
		}
		if (pelveRiaLogicMasterSubDetail != null) {
			addCode(sbDataXhtml, generateXhtmlFromFieldsMaster(nameMaster,
					getListFieldForm(pelveRiaLogicMasterSubDetail.master().fields()), ENTITY, ""));
		}

		addCode(sbDataXhtml, "			</e:divDataMaster>");

		// Detail tabs sit inside a validateBean block with validation disabled, opened by
		// addDivDataDetail and closed by addCloseDivDataDetail.
		if (pelveRiaLogicMasterDetail != null) {
			addDivDataDetail(sbDataXhtml);
			addCode(sbDataXhtml, "					<a:tabView>");
			// One tab per detail, in annotation order. For a detail whose cleaned name is Item,
			// the tab id is tabItem, its body is tabBodyItem and its data expression is
			// nameAction.dataDetailItem. The title's update attribute points at that body id.
			Arrays.stream(pelveRiaLogicMasterDetail.details()).forEach(d -> {

				final String nameSemCaracterEspecial = getNameNoCharEspecial(d.name());
				final String nameSemCaracterEspecialMinusculo = getNameSemCaracterEspecialMinusculo(d.name());
				final String entity = DATA_DETAIL + nameSemCaracterEspecial + DOT_ENTITY;
				final String dataDetail = DATA_DETAIL + nameSemCaracterEspecial;
				final String actionDataDetail = nameAction + "." + dataDetail;

				addCode(sbDataXhtml,
						"						<a:tab id=\"tab" + nameSemCaracterEspecial + "\">\n"
								+
								"							<f:facet name=\"title\">\n"
								+
								"								<e:tabTitle title=\"#{e:bundle('label." + nameSemCaracterEspecialMinusculo
								+ "')}\" entityParent=\"#{" + nameAction + ".entity}\" dataDetail=\"#{" + actionDataDetail
								+ "}\" idTab=\"tab" + nameSemCaracterEspecial + "\" update=\"#{a:component('" +
								"tabBody" + nameSemCaracterEspecial + "')}\" hideInsert=\"#{" + nameAction + ".blockedDetail}\"/>\n"
								+
								"							</f:facet>\n"
								+
								"							<e:tabBody id=\"tabBody" + nameSemCaracterEspecial + "\" actionData=\"#{" + nameAction
								+ "}\" dataDetail=\"#{" + actionDataDetail + "}\" idTab=\"tab" + nameSemCaracterEspecial + "\">");

				// Detail fields use the DETAIL indentation and are addressed through
				// dataDetailItem.entity rather than entity.
				addCode(sbDataXhtml,
						generateXhtmlFromFieldsDetail(d.name(), getListFieldForm(d.fields()), entity, dataDetail));

				addCode(sbDataXhtml, "							</e:tabBody>");
				addCode(sbDataXhtml, "						</a:tab>");
			});
			addCode(sbDataXhtml, "					</a:tabView>");

			addCloseDivDataDetail(sbDataXhtml);
		}

		// Same tab layout as the master-detail branch, plus nested sub-detail tabs inside each
		// detail tab body.
		if (pelveRiaLogicMasterSubDetail != null) {
			addDivDataDetail(sbDataXhtml);
			addCode(sbDataXhtml, "					<a:tabView>");
			Arrays.stream(pelveRiaLogicMasterSubDetail.details()).forEach(detail -> {

				final String nameSemCaracterEspecial = getNameNoCharEspecial(detail.name());
				final String nameSemCaracterEspecialMinusculo = getNameSemCaracterEspecialMinusculo(detail.name());
				final String entity = DATA_DETAIL + nameSemCaracterEspecial + DOT_ENTITY;
				final String dataDetail = DATA_DETAIL + nameSemCaracterEspecial;
				final String actionDataDetail = nameAction + "." + dataDetail;

				addCode(sbDataXhtml,
						"						<a:tab id=\"tab" + nameSemCaracterEspecial + "\">\n"
								+
								"							<f:facet name=\"title\">\n"
								+
								"								<e:tabTitle title=\"#{e:bundle('label." + nameSemCaracterEspecialMinusculo
								+ "')}\" entityParent=\"#{" + nameAction + ".entity}\" dataDetail=\"#{" + actionDataDetail
								+ "}\" idTab=\"tab" + nameSemCaracterEspecial + "\" update=\"#{a:component('" +
								"tabBody" + nameSemCaracterEspecial + "')}\" hideInsert=\"#{" + nameAction + ".blockedDetail}\"/>\n"
								+
								"							</f:facet>\n"
								+
								"							<e:tabBody id=\"tabBody" + nameSemCaracterEspecial + "\" actionData=\"#{" + nameAction
								+ "}\" dataDetail=\"#{" + actionDataDetail + "}\" idTab=\"tab" + nameSemCaracterEspecial + "\">");

				addCode(sbDataXhtml,
						generateXhtmlFromFieldsDetail(detail.name(), getListFieldForm(detail.fields()), entity, dataDetail));

				// Each sub-detail gets its own single-column grid. The grid holds a one-tab
				// tabView nested in the parent detail's tab body, which is closed only after all
				// of them.
				Arrays.stream(detail.subDetails()).forEach(subDetail -> {
					final String nameSubDetalheSemCaracterEspecial = getNameNoCharEspecial(subDetail.name());
					final String nameSubDetalheSemCaracterEspecialMinusculo = getNameSemCaracterEspecialMinusculo(subDetail
							.name());
					final String entitySubDetalhe = DATA_DETAIL + nameSubDetalheSemCaracterEspecial + DOT_ENTITY;
					final String dataDetailSubDetalhe = DATA_DETAIL + nameSubDetalheSemCaracterEspecial;
					final String actionDataDetailSubDetalhe = nameAction + "." + dataDetailSubDetalhe;

					// Unlike a detail tab, entityParent here is the parent detail's entity, and
					// dataDetailParent names the parent detail's data object. This ties the
					// sub-detail to the detail rather than to the master.
					addCode(sbDataXhtml,
							"								<a:panelGrid columns=\"1\">\n"
									+
									"									<a:tabView>\n"
									+
									"										<a:tab id=\"tab" + nameSubDetalheSemCaracterEspecial
									+ "\">\n"
									+
									"											<f:facet name=\"title\">\n"
									+
									"												<e:tabTitle title=\"#{e:bundle('label."
									+ nameSubDetalheSemCaracterEspecialMinusculo + "')}\" entityParent=\"#{" + actionDataDetail
									+ ".entity}\" dataDetail=\"#{" + actionDataDetailSubDetalhe + "}\" idTab=\"tab"
									+ nameSubDetalheSemCaracterEspecial + "\" update=\"#{a:component('" + "tabBody"
									+ nameSubDetalheSemCaracterEspecial + "')}\" hideInsert=\"#{" + nameAction
									+ ".blockedDetail}\"/>\n" +
									"											</f:facet>\n"
									+
									"											<e:tabBody id=\"tabBody" + nameSubDetalheSemCaracterEspecial
									+ "\" actionData=\"#{" + nameAction + "}\" dataDetail=\"#{" + actionDataDetailSubDetalhe
									+ "}\" idTab=\"tab" + nameSubDetalheSemCaracterEspecial + "\" dataDetailParent=\"#{" + actionDataDetail
									+ "}\">");

					addCode(sbDataXhtml,
							generateXhtmlFromFieldsSubDetail(subDetail.name(), getListFieldForm(subDetail.fields()),
									entitySubDetalhe, dataDetailSubDetalhe));

					addCode(sbDataXhtml, "											</e:tabBody>");
					addCode(sbDataXhtml, "										</a:tab>");
					addCode(sbDataXhtml, "									</a:tabView>");
					addCode(sbDataXhtml, "								</a:panelGrid>");

				});
				// Closed after the sub-detail loop so that every sub-detail grid stays inside this
				// detail's tab body.
				addCode(sbDataXhtml, "							</e:tabBody>");
				addCode(sbDataXhtml, "						</a:tab>");
			});
			addCode(sbDataXhtml, "					</a:tabView>");

			addCloseDivDataDetail(sbDataXhtml);
		}

		addCode(sbDataXhtml, "		</e:form>");
		addCode(sbDataXhtml, "	</ui:define>");
		addCode(sbDataXhtml, "</ui:composition>");
		addCode(sbDataXhtml, "</html>");

		// Only the Data page is written. A failed save is logged and create returns normally.
		try {
			FileUtils.save(fileDataXhtml, sbDataXhtml.toString());
		} catch (IOException e) {
			LogUtils.generate(e);
		}

	}

	/**
	 * Closes the tags opened by addDivDataDetail in reverse order. The two calls must bracket the
	 * detail tab views as a pair.
	 */
	private void addCloseDivDataDetail(StringBuilder sbDataXhtml) {
		addCode(sbDataXhtml, "				</e:divDataDetail>");
		addCode(sbDataXhtml, "			</f:validateBean>");
	}

	/**
	 * Opens the disabled validateBean and the detail container, whose title comes from the bundle
	 * key label.manutencaoDetalhe.
	 */
	private void addDivDataDetail(StringBuilder sbDataXhtml) {
		addCode(sbDataXhtml, "			<f:validateBean disabled=\"true\">");
		addCode(sbDataXhtml, "				<e:divDataDetail title=\"#{e:bundle('label.manutencaoDetalhe')}\">");
	}

	private String generateXhtmlFromFieldsMaster(final String name, final List<FieldForm> formFields,
			final String entity, final String dataDetail) {
		return generateXhtmlFromFields(TabXhtmlType.MASTER, name, formFields, entity, dataDetail);
	}

	private String generateXhtmlFromFieldsDetail(final String name, final List<FieldForm> formFields,
			final String entity, final String dataDetail) {
		return generateXhtmlFromFields(TabXhtmlType.DETAIL, name, formFields, entity, dataDetail);
	}

	private String generateXhtmlFromFieldsSubDetail(final String name, final List<FieldForm> formFields,
			final String entity, final String dataDetail) {
		return generateXhtmlFromFields(TabXhtmlType.SUBDETAIL, name, formFields, entity, dataDetail);
	}

	/**
	 * Builds one panelGrid per used row, with as many columns as that row has visible fields,
	 * ordered by column. For example, fields on rows 1, 1 and 3 give maiorLinha 3: row 1 becomes a
	 * two-column grid, row 2 has no visible field and is skipped, and row 3 becomes a one-column
	 * grid. An empty list gives maiorLinha 0 and an empty string.
	 */
	private String generateXhtmlFromFields(final TabXhtmlType tabXhtmlType, final String name,
			final List<FieldForm> formFields, final String entity, final String dataDetail) {

		// Reference comparison: true for the master section, whose caller passes the nameMaster
		// field itself.
		final boolean master = name == nameMaster;

		final StringBuilder result = new StringBuilder();

		// The highest row is taken over all fields, including those that isAddView filters out
		// below.
		final int maiorLinha = formFields.stream()
				.mapToInt(FieldForm::getRownDataXhtml)
				.max()
				.orElse(0);

		for (int linha = 1; linha <= maiorLinha; linha++) {

			final int linhaComparacao = linha;

			final List<FieldForm> formFieldsOrderByRowColumn = formFields
					.stream()
					.filter(FieldForm::isAddView)
					.filter(c -> c.getRownDataXhtml() == linhaComparacao)
					.sorted(Comparator.comparing(FieldForm::getColumnDataXhtml))
					.collect(Collectors.toList());

			if (formFieldsOrderByRowColumn.isEmpty()) {
				continue;
			}

			// The grid tag takes the indentation of the section type; each field group inside it
			// is one tab deeper.
			String tabsDentro = tabXhtmlType.tabs();
			result.append(tabsDentro + "<a:panelGrid columns=\"" + formFieldsOrderByRowColumn.size() + "\">\n");
			final String fechandoTagPanelGrid = tabsDentro + "</a:panelGrid>";
			tabsDentro += "	";

			for (final FieldForm campoForm : formFieldsOrderByRowColumn) {
				result.append(tabsDentro);
				result.append("<h:panelGroup>\n");
				// Entity-typed fields get no label or line break, only their tag. Labels of
				// numeric fields get the outputlabel-inputnumber style class.
				if (!FieldType.ENTIDADE.equals(campoForm.getTipo())) {
					result.append(tabsDentro + "	<a:outputLabel value=\"" + campoForm.getBundleJsf() + "\" for=\""
							+ campoForm.getGenerateId(nameMaster, dataDetail) + "\" ");
					if (campoForm.getTipo().isNumber()) {
						result.append("styleClass=\"outputlabel-inputnumber\"");
					}
					result.append("/>\n");
					result.append(tabsDentro + "	<br/>\n");
				}
				result.append(tabsDentro + "	");
				// The field renders its own input tag from whether it belongs to the master, the
				// action name, the entity expression and the indentation.
				result.append(campoForm.getTagXhtml(master, nameAction, nameMasterSemCaracterEspecial, dataDetail, entity,
						tabsDentro));
				result.append(tabsDentro + "</h:panelGroup>\n");
			}
			result.append(fechandoTagPanelGrid + "\n");
		}

		return result.toString();

	}

	/**
	 * Shared by all constructors, and it must run before create because it sets every name and
	 * file field. With a lowercased cleaned name x, nameAction is xDataAction and the page file is
	 * xData.xhtml.
	 */
	private void configure(final Element element, final String nameMaster, final String nameSubPackage) {
		this.nameMaster = nameMaster;
		nameMasterSemCaracterEspecial = getNameNoCharEspecial(nameMaster);
		nameMasterSemCaracterEspecialMinusculo = getNameSemCaracterEspecialMinusculo(nameMaster);
		nameAction = nameMasterSemCaracterEspecialMinusculo + "DataAction";

		final File folder = new File(getPathPage(element, nameSubPackage));
		// The page folder is created when absent. The file names are appended directly to the path
		// string from getPathPage.
		if (!folder.exists()) {
			folder.mkdir();
		}

		fileDataXhtml = new File(getPathPage(element, nameSubPackage)
				+ nameMasterSemCaracterEspecialMinusculo + "Data.xhtml");

		fileDadosXhtml = new File(getPathPage(element, nameSubPackage)
				+ "dados" + nameMasterSemCaracterEspecial + ".xhtml");
	}

}
