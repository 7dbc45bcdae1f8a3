/*
 * Generates, for an address-typed form field, the source of a JPA embeddable class that holds six
 * address parts with their columns, size limits and validation annotations, plus getters and
 * setters. create returns without writing when the field is not an address or when
 * isFileExistsClientOrWeb reports the target file. Otherwise it builds the text line by line with
 * addCode and addLineBlank, saves it through FileUtils and prints the path. The field's mandatory
 * flag decides which parts get the required-value annotation.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.apt.form.FieldForm;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;

import static br.com.pelveria.apt.util.ProcessorUtils.addCode;
import static br.com.pelveria.apt.util.ProcessorUtils.addLineBlank;
import static br.com.pelveria.apt.util.ProcessorUtils.isFileExistsClientOrWeb;
import static br.com.pelveria.apt.util.ProcessorUtils.message;

/**
 * Holds only the static create step, and the private constructor keeps it from being instantiated.
 */
final class EmbeddableAddress {

	private EmbeddableAddress() {}

	static void create(File folder, String namePackage, FieldForm fieldForm) {
		if (!fieldForm.getTipo().isAddress()) {
			return;
		}
		// Only the first character of the attribute is upper-cased and the rest is kept, so
		// attribute endereco gives EnderecoEmbeddable.java in the given folder. An empty attribute
		// makes substring(0, 1) throw StringIndexOutOfBoundsException, so callers must pass a
		// non-empty name.
		String name = fieldForm.getAtributo().substring(0, 1).toUpperCase() + fieldForm.getAtributo().substring(1);
		String nameEmbeddable = name + "Embeddable";
		File fileEmbeddable = new File(folder.getAbsolutePath(), nameEmbeddable + ".java");
		// When isFileExistsClientOrWeb returns true, nothing is built or saved.
		if (isFileExistsClientOrWeb(fileEmbeddable)) {
			return;
		}
		StringBuilder sbEmbeddable = new StringBuilder();
		addCode(sbEmbeddable, "package " + namePackage + ";");
		addLineBlank(sbEmbeddable);
		addCode(sbEmbeddable, "import java.io.Serializable;");
		addCode(sbEmbeddable, "import javax.persistence.Column;");
		addCode(sbEmbeddable, "import javax.persistence.Embeddable;");
		addCode(sbEmbeddable, "import javax.validation.constraints.Size;");
		addCode(sbEmbeddable, "import br.com.pelveria.model.IAddress;");
		addCode(sbEmbeddable, "import br.com.pelveria.annotation.PelveRiaValidCep;");
		addCode(sbEmbeddable, "import br.com.pelveria.annotation.PelveRiaValidRequired;");
		addLineBlank(sbEmbeddable);
		addCode(sbEmbeddable, "@Embeddable");
		// The generated class name matches the file name computed above, which Java requires for a
		// public top-level class in its own file. It implements IAddress over String and also
		// Serializable.
		addCode(sbEmbeddable, "public class " + nameEmbeddable + " implements IAddress<String>, Serializable {");
		addLineBlank(sbEmbeddable);
		// Each column length is repeated as the @Size max, so validation and column width agree:
		// 100 for street, district and county, 50 for complement and 2 for state.
		addCode(sbEmbeddable, "\t@Column(name = \"nm_logradouro\", length = 100)");
		addCode(sbEmbeddable, "\t@Size(max = 100)");
		// When the field is mandatory, every address part gets @PelveRiaValidRequired except
		// complement, which stays optional.
		if (fieldForm.isObrigatorio()) {
			addCode(sbEmbeddable, "\t@PelveRiaValidRequired(\"label.publicPlace\")");
		}
		addCode(sbEmbeddable, "\tprivate String publicPlace;");
		addLineBlank(sbEmbeddable);
		addCode(sbEmbeddable, "\t@Column(name = \"ds_complemento\", length = 50)");
		addCode(sbEmbeddable, "\t@Size(max = 50)");
		addCode(sbEmbeddable, "\tprivate String complement;");
		addLineBlank(sbEmbeddable);
		addCode(sbEmbeddable, "\t@Column(name = \"nm_bairro\", length = 100)");
		addCode(sbEmbeddable, "\t@Size(max = 100)");
		if (fieldForm.isObrigatorio()) {
			addCode(sbEmbeddable, "\t@PelveRiaValidRequired(\"label.district\")");
		}
		addCode(sbEmbeddable, "\tprivate String district;");
		addLineBlank(sbEmbeddable);
		addCode(sbEmbeddable, "\t@Column(name = \"nm_municipio\", length = 100)");
		addCode(sbEmbeddable, "\t@Size(max = 100)");
		if (fieldForm.isObrigatorio()) {
			addCode(sbEmbeddable, "\t@PelveRiaValidRequired(\"label.county\")");
		}
		addCode(sbEmbeddable, "\tprivate String county;");
		addLineBlank(sbEmbeddable);
		addCode(sbEmbeddable, "\t@Column(name = \"sg_uf\", length = 2)");
		addCode(sbEmbeddable, "\t@Size(max = 2)");
		if (fieldForm.isObrigatorio()) {
			addCode(sbEmbeddable, "\t@PelveRiaValidRequired(\"label.state\")");
		}
		addCode(sbEmbeddable, "\tprivate String state;");
		addLineBlank(sbEmbeddable);
		// The zip code has no @Size. Its length of 8 is bounded only by the column and by whatever
		// @PelveRiaValidCep checks.
		addCode(sbEmbeddable, "\t@Column(name = \"nr_cep\", length = 8)");
		addCode(sbEmbeddable, "\t@PelveRiaValidCep");
		if (fieldForm.isObrigatorio()) {
			addCode(sbEmbeddable, "\t@PelveRiaValidRequired(\"label.zipCode\")");
		}
		addCode(sbEmbeddable, "\tprivate String zipCode;");
		addLineBlank(sbEmbeddable);
		// One getter and setter pair follows for each field, in the same order as the field
		// declarations.
		addCode(sbEmbeddable, "\tpublic String getPublicPlace() {");
		addCode(sbEmbeddable, "\t\treturn publicPlace;");
		addCode(sbEmbeddable, "\t}");
		addLineBlank(sbEmbeddable);
		addCode(sbEmbeddable, "\tpublic void setPublicPlace(String publicPlace) {");
		addCode(sbEmbeddable, "\t\tthis.publicPlace = publicPlace;");
		addCode(sbEmbeddable, "\t}");
		addLineBlank(sbEmbeddable);
		addCode(sbEmbeddable, "\tpublic String getComplement() {");
		addCode(sbEmbeddable, "\t\treturn complement;");
		addCode(sbEmbeddable, "\t}");
		addLineBlank(sbEmbeddable);
		addCode(sbEmbeddable, "\tpublic void setComplement(String complement) {");
		addCode(sbEmbeddable, "\t\tthis.complement = complement;");
		addCode(sbEmbeddable, "\t}");
		addLineBlank(sbEmbeddable);
		addCode(sbEmbeddable, "\tpublic String getDistrict() {");
		addCode(sbEmbeddable, "\t\treturn district;");
		addCode(sbEmbeddable, "\t}");
		addLineBlank(sbEmbeddable);
		addCode(sbEmbeddable, "\tpublic void setDistrict(String district) {");
		addCode(sbEmbeddable, "\t\tthis.district = district;");
		addCode(sbEmbeddable, "\t}");
		addLineBlank(sbEmbeddable);
		addCode(sbEmbeddable, "\tpublic String getCounty() {");
		addCode(sbEmbeddable, "\t\treturn county;");
		addCode(sbEmbeddable, "\t}");
		addLineBlank(sbEmbeddable);
		addCode(sbEmbeddable, "\tpublic void setCounty(String county) {");
		addCode(sbEmbeddable, "\t\tthis.county = county;");
		addCode(sbEmbeddable, "\t}");
		addLineBlank(sbEmbeddable);
		addCode(sbEmbeddable, "\tpublic String getState() {");
		addCode(sbEmbeddable, "\t\treturn state;");
		addCode(sbEmbeddable, "\t}");
		addLineBlank(sbEmbeddable);
		addCode(sbEmbeddable, "\tpublic void setState(String state) {");
		addCode(sbEmbeddable, "\t\tthis.state = state;");
		addCode(sbEmbeddable, "\t}");
		addLineBlank(sbEmbeddable);
		addCode(sbEmbeddable, "\tpublic String getZipCode() {");
		addCode(sbEmbeddable, "\t\treturn zipCode;");
		addCode(sbEmbeddable, "\t}");
		addLineBlank(sbEmbeddable);
		addCode(sbEmbeddable, "\tpublic void setZipCode(String zipCode) {");
		addCode(sbEmbeddable, "\t\tthis.zipCode = zipCode;");
		addCode(sbEmbeddable, "\t}");
		addLineBlank(sbEmbeddable);
		addCode(sbEmbeddable, "}");
		// A failed save is only logged and the exception does not reach the caller. The success
		// message is printed only after FileUtils.save returns normally.
		try {
			FileUtils.save(fileEmbeddable, sbEmbeddable.toString());
			message("Create Class Embeddable ==> " + fileEmbeddable.getAbsoluteFile());
		} catch (IOException e) {
			LogUtils.generate(e);
		}
	}

}
