/*
 * Holds the settings of one field for code generation: its attribute name, table column, label
 * text, type, size, search-grid position and span, data-screen position and several flags. All of
 * these are fixed at construction; only order can change. The helper methods derive names for
 * generated code, such as the capitalised attribute and the bundle key "label.<atributo>", and
 * hand id and XHTML tag generation to the field's FieldType, passing along the attribute and the
 * required flag.
 */
package br.com.pelveria.generate;

import br.com.pelveria.core.type.FieldType;

public class FieldForm {

	private final String atributo;
	private final String campoTabela;
	private final String descricao;
	private final FieldType tipo;
	private final int tamanho;
	private final int rowSearch;
	private final int columnSearch;
	private final int spanSearch;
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
	 * This is the only non-final field, and the constructor does not set it, so it stays 0 until
	 * setOrder is called.
	 */
	private int order;
	
	/**
	 * Parameter order differs from field order, because addView and tamanho follow tipo. Callers
	 * must match it exactly, since adjacent ints or booleans passed in the wrong order still
	 * compile and are silently swapped.
	 */
	public FieldForm(String atributo, String campoTabela, 
					 String descricao,
					 FieldType tipo, boolean addView, int tamanho, 
					 int rowSearch, int columnSearch, int spanSearch,
					 int rowDataXhtml, int columnDataXhtml,					 
					 boolean obrigatorio, boolean grid, boolean pesquisa, 
					 boolean exclusive, boolean codeLookup, boolean descriptionLookup) {
		this.atributo = atributo;
		this.campoTabela = campoTabela;
		this.descricao = descricao;
		this.tipo = tipo;
		this.rowSearch = rowSearch;
		this.columnSearch = columnSearch;
		this.spanSearch = spanSearch;
		// The rowDataXhtml parameter is stored under the spelling rownDataXhtml, which is also the
		// spelling of its getter.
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

	public String getAtributoPrimeiroLetraMaiusculo(){
        // For example, "nomeCliente" gives "NomeCliente". An empty atributo throws
        // StringIndexOutOfBoundsException at substring(0, 1).
        return getAtributo().substring(0, 1).toUpperCase()+getAtributo().substring(1);
    }

	public String getBundleCodigoJava(){
        // For example, "nomeCliente" gives "label.nomeCliente". Bundle uses this key both to find
        // an existing entry and to write a new one.
        return "label."+getAtributo();
    }

	public String getGenerateId(String nameMaster, String dataDetail){
		return tipo.getGenerateId(nameMaster, dataDetail, atributo);
	}

    public String getTagXhtml(boolean master,
    						  String nameAction,
    						  String nameMaster,
							  String dataDetail,
							  String entity,
							  String tabsDentro) {
		// the arch enum (generate.explicit.Enum) has getDescricao
		return tipo.getTagXhtml(master, nameAction, nameMaster, dataDetail, entity, atributo, obrigatorio, tabsDentro, "descricao");		
	}

	public String getBundleJsf() {
		return FieldType.getBundleJsf(atributo);
	}

}
