package br.com.pelveria.apt.type;

/**
 * Indentation of the fields of a generated page: master fields sit inside the 3-tab master panel,
 * detail fields inside the 7-tab detail tab and sub-detail fields inside the 11-tab one.
 */
public enum TabXhtmlType {

	MASTER(4)
	, DETAIL(8)
	, SUBDETAIL(12)
	;

	private final int size;

	private TabXhtmlType(int size) {
		this.size = size;
	}

	public String tabs() {
		return "\t".repeat(size);
	}
}
