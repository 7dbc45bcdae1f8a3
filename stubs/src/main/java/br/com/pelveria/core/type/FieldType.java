// Stand-in for the maker's FieldType enum (not published); holds only what this project calls.
package br.com.pelveria.core.type;

import java.math.BigDecimal;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.temporal.Temporal;

/**
 * Per constant: xhtml tag (with its fixed attributes), Java type of the entity attribute, SQL type (Oracle
 * syntax, the generated scripts translate it), column size (0 = none), data table width, search span.
 */
public enum FieldType {

    ADDRESS("e:inputAddress", String.class, "VARCHAR2", 0, 300, 6),
    BINARY("e:fileUpload", byte[].class, "BLOB", 0, 100, 4),
    BOOLEAN("a:selectBooleanCheckbox", Boolean.class, "CHAR", 1, 60, 1),
    CELLPHONE("e:inputCellPhone", String.class, "VARCHAR2", 11, 120, 2),
    CELULAR("e:inputCellPhone", String.class, "VARCHAR2", 11, 120, 2),
    CEP("e:inputCep", String.class, "VARCHAR2", 8, 90, 2),
    CNPJ("e:inputCnpj", String.class, "VARCHAR2", 14, 150, 2),
    CNPJ_BASE("e:inputCnpjBase", String.class, "VARCHAR2", 8, 100, 2),
    COMPETENCIA("a:datePicker view=\"month\" pattern=\"MM/yyyy\"", YearMonth.class, "DATE", 0, 90, 2),
    CPF("e:inputCpf", String.class, "VARCHAR2", 11, 120, 2),
    CPFCNPJ("e:inputCpfCnpj", String.class, "VARCHAR2", 14, 150, 2),
    DATA("a:datePicker pattern=\"dd/MM/yyyy\"", LocalDate.class, "DATE", 0, 100, 2),
    DATA_HORA("a:datePicker pattern=\"dd/MM/yyyy HH:mm\" showTime=\"true\"", LocalDateTime.class, "TIMESTAMP", 0, 140, 2),
    DATE("a:datePicker pattern=\"dd/MM/yyyy\"", LocalDate.class, "DATE", 0, 100, 2),
    DATE_TIME("a:datePicker pattern=\"dd/MM/yyyy HH:mm\" showTime=\"true\"", LocalDateTime.class, "TIMESTAMP", 0, 140, 2),
    EMAIL("a:inputText", String.class, "VARCHAR2", 100, 200, 4),
    ENTIDADE("e:inputLookup", Object.class, "NUMBER(19)", 0, 200, 4),
    ENTITY("e:inputLookup", Object.class, "NUMBER(19)", 0, 200, 4),
    ENUM("a:selectOneMenu", Enum.class, "VARCHAR2", 20, 120, 2),
    ENUMERATED("a:selectOneMenu", Enum.class, "VARCHAR2", 20, 120, 2),
    HORA("a:datePicker pattern=\"HH:mm\" timeOnly=\"true\"", LocalTime.class, "TIMESTAMP", 0, 70, 1),
    HOUR("a:datePicker pattern=\"HH:mm\" timeOnly=\"true\"", LocalTime.class, "TIMESTAMP", 0, 70, 1),
    MEMO("a:textEditor", String.class, "VARCHAR2", 4000, 300, 6),
    MEMO_RICH("a:textEditor", String.class, "VARCHAR2", 4000, 300, 6),
    MONEY("e:inputMoney", BigDecimal.class, "DECIMAL(12,2)", 0, 120, 2),
    MONTH_YEAR("a:datePicker view=\"month\" pattern=\"MM/yyyy\"", YearMonth.class, "DATE", 0, 90, 2),
    NUMBER("a:inputNumber decimalPlaces=\"0\"", Long.class, "NUMBER(8)", 0, 100, 2),
    NUMERO("a:inputNumber decimalPlaces=\"0\"", Long.class, "NUMBER(8)", 0, 100, 2),
    PASSWORD("a:password", String.class, "VARCHAR2", 100, 150, 2),
    PERCENTAGE("a:inputNumber symbol=\"%\" symbolPosition=\"s\"", BigDecimal.class, "DECIMAL(12,2)", 0, 80, 2),
    PERCENTUAL("a:inputNumber symbol=\"%\" symbolPosition=\"s\"", BigDecimal.class, "DECIMAL(12,2)", 0, 80, 2),
    QUANTIDADE("a:inputNumber decimalPlaces=\"0\"", Long.class, "NUMBER(8)", 0, 80, 2),
    QUANTITY("a:inputNumber decimalPlaces=\"0\"", Integer.class, "NUMBER(6)", 0, 80, 2),
    RATE("a:inputNumber", BigDecimal.class, "DECIMAL(12,2)", 0, 80, 2),
    SENHA("a:password", String.class, "VARCHAR2", 100, 150, 2),
    SEQUENCE("a:inputNumber decimalPlaces=\"0\"", Long.class, "NUMBER(8)", 0, 80, 1),
    SEQUENCIAL("a:inputNumber decimalPlaces=\"0\"", Long.class, "NUMBER(8)", 0, 80, 1),
    TAXA("a:inputNumber", BigDecimal.class, "DECIMAL(12,2)", 0, 80, 2),
    TELEFONE("e:inputPhone", String.class, "VARCHAR2", 10, 120, 2),
    TELEPHONE("e:inputPhone", String.class, "VARCHAR2", 10, 120, 2),
    VALOR("e:inputMoney", BigDecimal.class, "DECIMAL(12,2)", 0, 120, 2);

    /**
     * Columns of the generated address embeddable (EmbeddableAddressCodeGenerate), which an ADDRESS field
     * maps in place of a column of its own.
     */
    private static final String[] ADDRESS_COLUMNS = {"NM_LOGRADOURO VARCHAR2(100)", "DS_COMPLEMENTO VARCHAR2(50)",
            "NM_BAIRRO VARCHAR2(100)", "NM_MUNICIPIO VARCHAR2(100)", "SG_UF VARCHAR2(2)", "NR_CEP VARCHAR2(8)"};

    private final String tagXhtml;
    private final Class<?> javaType;
    private final String sqlType;
    private final int sizeColumnDatabase;
    private final Integer widthXhtml;
    private final int span;

    FieldType(String tagXhtml, Class<?> javaType, String sqlType, int sizeColumnDatabase, int widthXhtml, int span) {
        this.tagXhtml = tagXhtml;
        this.javaType = javaType;
        this.sqlType = sqlType;
        this.sizeColumnDatabase = sizeColumnDatabase;
        this.widthXhtml = widthXhtml;
        this.span = span;
    }

    public Integer getWidthXhtml() {
        return widthXhtml;
    }

    public int getSpan() {
        return span;
    }

    public int getSizeColumnDatabase() {
        return sizeColumnDatabase;
    }

    /**
     * One line of a CREATE TABLE, e.g. "NM_CLIENTE VARCHAR2(100) NOT NULL"; an address gives the lines of
     * its embeddable's columns.
     */
    public String getColumnSqlType(String column, boolean required) {
        String notNull = required ? " NOT NULL" : "";
        if (isAddress()) {
            return String.join(notNull + ",\n\t", ADDRESS_COLUMNS) + notNull;
        }
        return column.toUpperCase() + " " + sqlType + (sizeColumnDatabase > 0 ? "(" + sizeColumnDatabase + ")" : "") + notNull;
    }

    /**
     * ENUMERATED is mapped as it is; every other enum kind gets its own Type enum and JPA converter
     * from the entity generators.
     */
    public boolean isEnum() {
        return this == ENUM || this == ENUMERATED;
    }

    public boolean isAddress() {
        return this == ADDRESS;
    }

    public boolean isEntity() {
        return this == ENTITY || this == ENTIDADE;
    }

    public boolean isNumber() {
        return Number.class.isAssignableFrom(javaType);
    }

    public boolean isDateTime() {
        return Temporal.class.isAssignableFrom(javaType);
    }

    public boolean isInteger() {
        return javaType == Integer.class;
    }

    public boolean isLong() {
        return javaType == Long.class;
    }

    public boolean isDecimal() {
        return javaType == BigDecimal.class;
    }

    public boolean isCpfCnpj() {
        return this == CPFCNPJ;
    }

    /**
     * "id" + owner + attribute, both capitalized. The owner is the master, or the detail when dataDetail is
     * given, either as the page's "dataDetail" + name or as the test's bare name, so the page and the
     * system test build the same id, and id.substring(2) is the test's "webElement" suffix.
     */
    public String getGenerateId(String nameMaster, String dataDetail, String attribute) {
        String owner = dataDetail == null || dataDetail.isEmpty() ? nameMaster : dataDetail.replaceFirst("^dataDetail", "");
        owner = Normalizer.normalize(owner, Normalizer.Form.NFD).replaceAll("[^\\p{L}\\p{N}]", "");
        return "id" + capitalize(owner) + capitalize(attribute);
    }

    /**
     * The input tag of the field, ending with a line break; tabs is the indentation of its panelGroup.
     */
    public String getTagXhtml(boolean master, String nameAction, String nameMaster, String dataDetail, String entity,
                              String attribute, boolean required, String tabs) {
        return getTagXhtml(master, nameAction, nameMaster, dataDetail, entity, attribute, required, tabs, "description");
    }

    /**
     * As above, an enum's select items labelled by the property itemLabel of the generated enum.
     */
    public String getTagXhtml(boolean master, String nameAction, String nameMaster, String dataDetail, String entity,
                              String attribute, boolean required, String tabs, String itemLabel) {
        String name = tagXhtml.split(" ")[0];
        String value = nameAction + "." + (master ? "" : dataDetail + ".") + "entity." + attribute;
        String tag = "<" + tagXhtml + " id=\"" + getGenerateId(nameMaster, dataDetail, attribute) + "\" label=\""
                + getBundleJsf(attribute) + "\" value=\"#{" + value + "}\"" + (required ? " required=\"true\"" : "");
        if (isEnum()) {
            return tag + ">\n" + tabs + "\t\t<f:selectItems value=\"#{" + value + "s}\" var=\"item\" itemLabel=\"#{item." + itemLabel + "}\"/>\n"
                    + tabs + "\t</" + name + ">\n";
        }
        return tag + "/>\n";
    }

    public static String getBundleJsf(String attribute) {
        return "#{e:bundle('label." + attribute + "')}";
    }

    private static String capitalize(String text) {
        return text.isEmpty() ? text : text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
