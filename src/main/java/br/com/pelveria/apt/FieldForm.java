/*
 * Holds the metadata for one form field: the attribute name, table column, label, FieldType, size,
 * placement numbers for the search and data views, and a set of flags. Apart from plain getters,
 * it derives a capitalised attribute name and a bundle key from the attribute. It hands id, XHTML
 * tag and JSF bundle generation to FieldType, passing its own attribute and, for tags, its
 * required flag. The only mutable state is order.
 */
package br.com.pelveria.apt;

import br.com.pelveria.core.type.FieldType;

/**
 * One form field's metadata, built from a PelveRiaField annotation; everything but order is fixed at
 * construction.
 */
public class FieldForm {

    private final String atributo;
    private final String campoTabela;
    private final String descricao;
    private final FieldType tipo;
    private final int tamanho;

    /**
     * Search placement values, stored and returned unchanged with no range checks.
     */
    private final int rowSearch;
    private final int columnSearch;
    private final int spanSearch;

    /**
     * Filled from the constructor parameter rowDataXhtml despite the different field name.
     */
    private final int rownDataXhtml;
    private final int columnDataXhtml;

    private final boolean obrigatorio;
    private final boolean grid;
    private final boolean pesquisa;
    private final boolean addView;
    private final boolean exclusive;
    private final boolean codeLookup;
    private final boolean descriptionLookup;
    /**
     * Stays 0 until setOrder is called.
     */
    private int order;

    /**
     * The parameter order differs from the field order, with addView fifth and tamanho sixth, so
     * positional callers must follow this signature; nothing is validated and nulls are stored as
     * given.
     */
    public FieldForm(String atributo,
                     String campoTabela,
                     String descricao,
                     FieldType tipo,
                     boolean addView,
                     int tamanho,
                     int rowSearch,
                     int columnSearch,
                     int spanSearch,
                     int rowDataXhtml,
                     int columnDataXhtml,
                     boolean obrigatorio,
                     boolean grid,
                     boolean pesquisa,
                     boolean exclusive,
                     boolean codeLookup,
                     boolean descriptionLookup) {
        this.atributo = atributo;
        this.campoTabela = campoTabela;
        this.descricao = descricao;
        this.tipo = tipo;

        this.rowSearch = rowSearch;
        this.columnSearch = columnSearch;
        this.spanSearch = spanSearch;

        this.rownDataXhtml = rowDataXhtml;
        this.columnDataXhtml = columnDataXhtml;

        this.obrigatorio = obrigatorio;
        this.grid = grid;
        this.pesquisa = pesquisa;
        this.tamanho = tamanho;
        this.addView = addView;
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

    public int getRowSearch() {
        return rowSearch;
    }

    public int getColumnSearch() {
        return columnSearch;
    }

    public int getSpanSearch() {
        return spanSearch;
    }

    public int getRownDataXhtml() {
        return rownDataXhtml;
    }

    public int getColumnDataXhtml() {
        return columnDataXhtml;
    }

    public int getTamanho() {
        return tamanho;
    }

    public boolean isObrigatorio() {
        return obrigatorio;
    }

    public boolean isGrid() {
        return grid;
    }

    public boolean isPesquisa() {
        return pesquisa;
    }

    public boolean isAddView() {
        return addView;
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

    /**
     * Upper-cases the first character and keeps the rest, so "nomeCliente" becomes "NomeCliente";
     * an empty attribute makes substring(0, 1) throw, and toUpperCase uses the default locale.
     */
    public String getAtributoPrimeiroLetraMaiusculo() {
        return this.getAtributo().substring(0, 1).toUpperCase() + this.getAtributo().substring(1);
    }

    /**
     * For an attribute "codigo" this yields "label.codigo".
     */
    public String getBundleCodigoJava() {
        return "label." + this.getAtributo();
    }

    /**
     * Adds this field's attribute to the caller's master and detail names; tipo must be non-null.
     */
    public String getGenerateId(String nameMaster, String dataDetail) {
        return tipo.getGenerateId(nameMaster, dataDetail, atributo);
    }

    /**
     * Passes obrigatorio through so the generated tag reflects whether the field is required.
     */
    public String getTagXhtml(boolean master, String nameAction, String nameMaster, String dataDetail, String entity, String tabsDentro) {
        return tipo.getTagXhtml(master, nameAction, nameMaster, dataDetail, entity, atributo, obrigatorio, tabsDentro);
    }

    /**
     * Calls a static FieldType method, so the result depends only on the attribute and not on
     * tipo.
     */
    public String getBundleJsf() {
        return FieldType.getBundleJsf(atributo);
    }

}
