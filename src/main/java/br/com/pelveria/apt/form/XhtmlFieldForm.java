/*
 * Holds one field's placement in generated XHTML: its row, column, width and whether it appears in
 * the data table list. FieldForm builds one from each PelveRiaGenerateXhtml annotation, and
 * setters allow the values to be changed afterwards.
 */
package br.com.pelveria.apt.form;

public class XhtmlFieldForm {

	private int rowDataXhtml;
	private int columnDataXhtml;
	private boolean showDataTableList;
	private int width;
	
	/**
	 * The values are stored exactly as given, with no range checks.
	 */
	public XhtmlFieldForm(final int rowDataXhtml, final int columnDataXhtml, final boolean showDataTableList,
			final int width) {
		super();
		this.rowDataXhtml = rowDataXhtml;
		this.columnDataXhtml = columnDataXhtml;
		this.showDataTableList = showDataTableList;
		this.width = width;
	}
	
	public int getRowDataXhtml() {
		return rowDataXhtml;
	}
	public void setRowDataXhtml(int rowDataXhtml) {
		this.rowDataXhtml = rowDataXhtml;
	}
	public int getColumnDataXhtml() {
		return columnDataXhtml;
	}
	public void setColumnDataXhtml(int columnDataXhtml) {
		this.columnDataXhtml = columnDataXhtml;
	}
	public boolean isShowDataTableList() {
		return showDataTableList;
	}
	public void setShowDataTableList(boolean showDataTableList) {
		this.showDataTableList = showDataTableList;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
}
