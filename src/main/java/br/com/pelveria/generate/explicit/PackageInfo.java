/*
 * Builds one package-info.java per sub-package, carrying package-level annotations that describe a
 * search tab and data-table columns for every entity of a CRUD, master/detail or master/sub-detail
 * annotation. create() walks the master, then the details and sub-details, asking searchFields and
 * columnsDataTable for annotation text for each entity. searchFields sets a flag while rendering
 * enum fields. create() reads that flag afterwards to decide on the combobox import, so the import
 * lines are appended only after every entity has been rendered.
 */
package br.com.pelveria.generate.explicit;

import br.com.pelveria.generate.FieldForm;

import com.arch.annotation.PelveRiaLogicCrud;
import com.arch.annotation.PelveRiaLogicMasterDetail;
import com.arch.annotation.PelveRiaLogicMasterSubDetail;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.lang.model.element.Element;

final class PackageInfo {

  /**
   * Follows each clazzEntity value, as in ClienteEntity.class, so the next attribute continues on
   * the same line.
   */
  private final String DOT_CLASS = ".class, ";

  /**
   * Exactly one of these three fields is set, by whichever constructor ran; the others stay null,
   * and create() skips their branches.
   */
  private PelveRiaLogicCrud pelveRiaLogicCrud;
  private PelveRiaLogicMasterDetail pelveRiaLogicMasterDetail;
  private PelveRiaLogicMasterSubDetail pelveRiaLogicMasterSubDetail;
  private File filePackageInfo;
  private String namePackage;
  /**
   * Becomes true once any rendered search field is an enum, and is never reset.
   */
  private boolean importArchSearchFieldCombobox;

  PackageInfo(final Element element, final PelveRiaLogicCrud pelveRiaLogicCrud) {
    this.pelveRiaLogicCrud = pelveRiaLogicCrud;
    this.configure(element, pelveRiaLogicCrud.nameSubPackage());
  }

  PackageInfo(final Element element, final PelveRiaLogicMasterDetail pelveRiaLogicMasterDetail) {
    this.pelveRiaLogicMasterDetail = pelveRiaLogicMasterDetail;
    this.configure(element, pelveRiaLogicMasterDetail.nameSubPackage());
  }

  PackageInfo(final Element element,
      final PelveRiaLogicMasterSubDetail pelveRiaLogicMasterSubDetail) {
    this.pelveRiaLogicMasterSubDetail = pelveRiaLogicMasterSubDetail;
    this.configure(element, pelveRiaLogicMasterSubDetail.nameSubPackage());
  }

  void create() {
    // An existing package-info in this module or in its -client/-web counterpart is left
    // untouched.
    if (Utils.isFileExistsClientOrWeb(this.filePackageInfo)) {
      return;
    }

    final StringBuilder sbPackageInfo = new StringBuilder();
    // Annotations go before the package line because package annotations in package-info.java must
    // precede the package declaration.
    if (this.pelveRiaLogicCrud != null) {
      Utils.addCode(sbPackageInfo,
          this
              .searchFields(this.pelveRiaLogicCrud.master().name(),
                  Utils.getListFieldForm(this.pelveRiaLogicCrud.master().fields())));
      Utils.addCode(sbPackageInfo,
          this.columnsDataTable(this.pelveRiaLogicCrud.master().name(),
              Utils.getListFieldForm(this.pelveRiaLogicCrud.master().fields())));
    }
    if (this.pelveRiaLogicMasterDetail != null) {
      Utils
          .addCode(sbPackageInfo,
              this.searchFields(this.pelveRiaLogicMasterDetail.master().name(),
                  Utils.getListFieldForm(this.pelveRiaLogicMasterDetail.master().fields())));
      Utils
          .addCode(sbPackageInfo,
              this.columnsDataTable(this.pelveRiaLogicMasterDetail.master().name(),
                  Utils.getListFieldForm(this.pelveRiaLogicMasterDetail.master().fields())));
      Arrays.stream(this.pelveRiaLogicMasterDetail.details()).forEach(detail -> {
        Utils.addCode(sbPackageInfo,
            this.searchFields(detail.name(), Utils.getListFieldForm(detail.fields())));
        Utils.addCode(sbPackageInfo,
            this.columnsDataTable(detail.name(), Utils.getListFieldForm(detail.fields())));
      });
    }
    if (this.pelveRiaLogicMasterSubDetail != null) {
      Utils.addCode(sbPackageInfo,
          this.searchFields(this.pelveRiaLogicMasterSubDetail.master().name(),
              Utils.getListFieldForm(this.pelveRiaLogicMasterSubDetail.master().fields())));
      Utils
          .addCode(sbPackageInfo,
              this.columnsDataTable(this.pelveRiaLogicMasterSubDetail.master().name(),
                  Utils.getListFieldForm(this.pelveRiaLogicMasterSubDetail.master().fields())));
      // The file order is depth first: master, then each detail followed by its own sub-details.
      Arrays.stream(this.pelveRiaLogicMasterSubDetail.details()).forEach(detail -> {
        Utils.addCode(sbPackageInfo,
            this.searchFields(detail.name(), Utils.getListFieldForm(detail.fields())));
        Utils.addCode(sbPackageInfo,
            this.columnsDataTable(detail.name(), Utils.getListFieldForm(detail.fields())));
        Arrays.stream(detail.subDetails()).forEach(subDetail -> {
          Utils.addCode(sbPackageInfo,
              this.searchFields(subDetail.name(), Utils.getListFieldForm(subDetail.fields())));
          Utils
              .addCode(sbPackageInfo,
                  this.columnsDataTable(subDetail.name(),
                      Utils.getListFieldForm(subDetail.fields())));
        });
      });
    }

    Utils.addCode(sbPackageInfo, "package " + this.namePackage + ";");
    Utils
        .addCode(sbPackageInfo, "import com.arch.annotation.ArchColumnDataTable;");
    Utils.addCode(sbPackageInfo, "import br.com.pelveria.core.type.FieldType;");
    Utils
        .addCode(sbPackageInfo, "import com.arch.annotation.ArchSearchField;");
    // The flag is read only here, after every searchFields call above has had its chance to set
    // it.
    if (this.importArchSearchFieldCombobox) {
      Utils.addCode(sbPackageInfo, "import com.arch.annotation.ArchSearchFieldCombobox;");
    }
    Utils.addCode(sbPackageInfo, "import com.arch.annotation.ArchSearchTab;");
    try {
      // Collapsing doubled newlines removes the blank lines left when searchFields returns an
      // empty string and addCode still appends its newline.
      FileUtils.save(this.filePackageInfo, sbPackageInfo.toString().replace("\n\n", "\n"));
    } catch (final IOException e) {
      LogUtils.generate(e);
    }
  }

  private String searchFields(final String name, final List<FieldForm> fieldForms) {
    // When no field is marked for search, no @ArchSearchTab is emitted at all; an empty list also
    // ends here.
    if (!fieldForms.stream().anyMatch(FieldForm::isPesquisa)) {
      return "";
    }

    final String nameEntity = Utils.getNomeEntity(name);
    final StringBuilder searchFields = new StringBuilder();
    final StringBuilder searchComboFields = new StringBuilder();

    for (final FieldForm campoForm : fieldForms.stream().filter(FieldForm::isPesquisa).collect(
        Collectors.toList())) {

      // Enum fields become comboboxes whose items come from the attribute name with an s appended,
      // so attribute tipo reads its items from tipos and shows each item's descricao.
      if (campoForm.getTipo().isEnum()) {
        this.importArchSearchFieldCombobox = true;
        searchComboFields.append("		@ArchSearchFieldCombobox(clazzEntity = "
            + nameEntity + DOT_CLASS +
            "attribute = \"" + campoForm.getAtributo() + "\", " +
            "label = \"" + campoForm.getBundleCodigoJava() + "\", " +
            "attributeItems = \"" + campoForm.getAtributo() + "s\", " +
            "attributeShow = \"descricao\", " +
            "row = " + campoForm.getRowSearch() + ", " +
            "column = " + campoForm.getColumnSearch() + ", " +
            "span = " + (campoForm.getSpanSearch() == 0 ? campoForm.getTipo().getSpan() :
            campoForm.getSpanSearch()) +
            "), \n");
      } else {
        // Both branches use the field's own search span, falling back to its type's default span
        // when that is 0: a spanSearch of 0 with a type span of 4 renders span = 4.
        searchFields
            .append("		@ArchSearchField(clazzEntity = " + nameEntity + DOT_CLASS +
                "attribute = \"" + campoForm.getAtributo() + "\", " +
                "label = \"" + campoForm.getBundleCodigoJava() + "\", " +
                "type = FieldType." + campoForm.getTipo() + ", " +
                "row = " + campoForm.getRowSearch() + ", " +
                "column = " + campoForm.getColumnSearch() + ", " +
                "span = " + (campoForm.getSpanSearch() == 0 ? campoForm.getTipo().getSpan() :
                campoForm.getSpanSearch()) +
                "), \n");
      }
    }

    // The tab always starts with order = 1, and each non-empty group adds its own array. A tab
    // with only enum fields therefore has searchFieldComboboxes but no searchFields.
    String archSearchField = "@ArchSearchTab(order = 1";
    if (!searchFields.toString().isEmpty()) {
      archSearchField = archSearchField + ",\n	searchFields = {\n" + searchFields + "	}";
    }
    if (!searchComboFields.toString().isEmpty()) {
      archSearchField =
          archSearchField + ",\n	searchFieldComboboxes = {\n" + searchComboFields + "	}";
    }
    archSearchField = archSearchField + ")";

    return archSearchField;
  }

  private String columnsDataTable(final String name, final List<FieldForm> fieldForms) {
    final String nameEntity = Utils.getNomeEntity(name);
    final StringBuilder result = new StringBuilder();

    for (final FieldForm campoForm : fieldForms) {
      // Only fields shown in the grid get a column; with none, the result is empty and create()
      // later collapses the blank line.
      if (campoForm.isGrid()) {
        final String nomeAtributo;
        // Enum columns point at a derived attribute, so tipo becomes tipoDescricao, while other
        // fields use the attribute as it is.
        if (campoForm.getTipo().isEnum()) {
          nomeAtributo = campoForm.getAtributo() + "Descricao";
        } else {
          nomeAtributo = campoForm.getAtributo();
        }
        result.append(
            "@ArchColumnDataTable(clazzEntity = " + nameEntity + DOT_CLASS +
                "attribute =\"" + nomeAtributo + "\", " +
                "title = \"" + campoForm.getBundleCodigoJava() + "\", " +
                "width = " + campoForm.getTamanho() + ", " +
                "type = FieldType." + campoForm.getTipo() + ")\n");
      }
    }
    return result.toString();
  }

  /**
   * The package name and the target folder both come from the same source path, so the file lands
   * in the folder its declared package is derived from.
   */
  private void configure(final Element element, final String nameSubPackage) {
    this.namePackage = Utils.getPackage(element, nameSubPackage);
    final File folder = new File(Utils.getPathSource(element, nameSubPackage));
    if (!folder.exists()) {
      folder.mkdir();
    }
    this.filePackageInfo =
        new File(Utils.getPathSource(element, nameSubPackage) + "package-info.java");
  }

}
