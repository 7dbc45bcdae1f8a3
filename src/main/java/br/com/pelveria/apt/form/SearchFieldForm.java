package br.com.pelveria.apt.form;

/**
 * Position of a field in the generated search panel.
 */
public class SearchFieldForm {

	private final int row, column, span;

	public SearchFieldForm(final int row, final int column, final int span) {
		this.row = row;
		this.column = column;
		this.span = span;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	public int getSpan() {
		return span;
	}
}
