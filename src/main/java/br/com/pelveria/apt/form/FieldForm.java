/*
 * Describes one entity field for code generation: its attribute name, table column, description,
 * FieldType, flags, and the search and XHTML layout entries. One constructor converts arrays of
 * PelveRiaGenerateSearch and PelveRiaGenerateXhtml annotations into SearchFieldForm and
 * XhtmlFieldForm lists, and the other copies ready-made lists. Label keys and capitalised names
 * are derived from the attribute, while id and tag output is delegated to the field's FieldType.
 */
package br.com.pelveria.apt.form;

import br.com.pelveria.annotation.PelveRiaGenerateSearch;
import br.com.pelveria.annotation.PelveRiaGenerateXhtml;
import br.com.pelveria.core.type.FieldType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class FieldForm {

	private final String atributo, campoTabela, descricao;
	private final FieldType tipo;
	/**
	 * Both lists are created here and filled only by the constructors, but the getters hand out
	 * these same lists, so a caller that edits them changes this object.
	 */
	private final List<SearchFieldForm> searchs = new ArrayList<>();
	private final List<XhtmlFieldForm> xhtmls = new ArrayList<>();
	private final boolean obrigatorio, exclusive, codeLookup, descriptionLookup;
	/**
	 * The only mutable field; it stays 0 until setOrder is called.
	 */
	private int order;

	public FieldForm(final String atributo, final String campoTabela, final String descricao, final FieldType tipo,
			final PelveRiaGenerateSearch[] search, final PelveRiaGenerateXhtml[] xhtml, final boolean obrigatorio,
			final boolean exclusive, final boolean codeLookup, final boolean descriptionLookup) {
		super();
		this.atributo = atributo;
		this.campoTabela = campoTabela;
		this.descricao = descricao;
		this.tipo = tipo;
		// Each annotation becomes one SearchFieldForm built from its row, column and span; a null
		// array makes Arrays.stream throw NullPointerException.
		this.searchs.addAll(Arrays.stream(search).map(
				l -> new SearchFieldForm(l.row(), l.column(), l.span())).collect(Collectors.toList()));
		this.xhtmls.addAll(Arrays.stream(xhtml).map(
				l -> new XhtmlFieldForm(l.rowDataXhtml(), l.columnDataXhtml(), l.showDataTableList(), l.width()))
				.collect(Collectors.toList()));
		this.obrigatorio = obrigatorio;
		this.exclusive = exclusive;
		this.codeLookup = codeLookup;
		this.descriptionLookup = descriptionLookup;
	}

	public FieldForm(final String atributo, final String campoTabela, final String descricao, final FieldType tipo,
			final List<SearchFieldForm> searchs, final List<XhtmlFieldForm> xhtmls, final boolean obrigatorio,
			final boolean exclusive, final boolean codeLookup, final boolean descriptionLookup) {
		super();
		this.atributo = atributo;
		this.campoTabela = campoTabela;
		this.descricao = descricao;
		this.tipo = tipo;
		// The elements are copied into this object's own list, so later changes to the argument
		// list do not reach it; a null list makes addAll throw NullPointerException.
		this.searchs.addAll(searchs);
		this.xhtmls.addAll(xhtmls);
		this.obrigatorio = obrigatorio;
		this.exclusive = exclusive;
		this.codeLookup = codeLookup;
		this.descriptionLookup = descriptionLookup;
	}

	public String getAtributo() {
		return atributo;
	}

	public String getCampoTabela() {
		return campoTabela;
	}

	public String getDescricao() {
		return descricao;
	}

	public FieldType getTipo() {
		return tipo;
	}

	public List<SearchFieldForm> getSearch() {
		return searchs;
	}

	public List<XhtmlFieldForm> getXhtml() {
		return xhtmls;
	}

	public boolean isObrigatorio() {
		return obrigatorio;
	}

	public boolean isExclusive() {
		return exclusive;
	}

	public boolean isCodeLookup() {
		return codeLookup;
	}

	public boolean isDescriptionLookup() {
		return descriptionLookup;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getAtributoPrimeiroLetraMaiusculo() {
		// Upper-cases only the first character, so "nome" gives "Nome"; an empty attribute makes
		// substring(0, 1) throw StringIndexOutOfBoundsException.
		return this.getAtributo().substring(0, 1).toUpperCase() + this.getAtributo().substring(1);
	}

	public String getBundleCodigoJava() {
		// For attribute "nome" this yields "label.nome".
		return "label." + this.getAtributo();
	}

	public String getGenerateId(final String nameMaster, final String dataDetail) {
		// The field's own attribute is added to the caller's arguments, so tipo must be non-null.
		return this.tipo.getGenerateId(nameMaster, dataDetail, this.atributo);
	}

	public String getTagXhtml(final boolean master, final String nameAction, final String nameMaster,
			final String dataDetail, final String entity, final String tabsDentro) {
		// Passes this field's attribute and required flag along with the caller's layout
		// arguments.
		return this.tipo.getTagXhtml(master, nameAction, nameMaster, dataDetail, entity, this.atributo,
				this.obrigatorio, tabsDentro);
	}
	
	public String getBundleJsf() {
		return FieldType.getBundleJsf(this.atributo);
	}
}
