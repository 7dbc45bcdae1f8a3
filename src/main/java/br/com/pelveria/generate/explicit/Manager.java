/*
 * Writes a CRUD manager class named after the cleaned master name: a cleaned name Cliente yields
 * ClienteManager, which extends CrudManager<ClienteEntity> and implements IClienteManager. The
 * constructor fixes the target path and package. create() writes the file only when neither that
 * file nor its -client/-web counterpart already exists.
 */
package br.com.pelveria.generate.explicit;

import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;

import javax.lang.model.element.Element;

final class Manager {

  private File fileManager;
  private String namePackage;
  private String nomeSemCaracterEspecial;

  Manager(final Element element, final String name, final String nameSubPackage) {
    this.nomeSemCaracterEspecial = Utils.getNameNoCharEspecial(name);
    final File folder = new File(Utils.getPathSource(element, nameSubPackage));
    if (!folder.exists()) {
      folder.mkdir();
    }
    this.fileManager = new File(
        Utils.getPathSource(element, nameSubPackage) + this.nomeSemCaracterEspecial + "Manager.java");
    this.namePackage = Utils.getPackage(element, nameSubPackage);
  }

  void create() {
    // Returning here keeps an existing manager, in either module, from being overwritten.
    if (Utils.isFileExistsClientOrWeb(this.fileManager)) {
      return;
    }

    final StringBuilder sbManager = new StringBuilder();
    Utils.addCode(sbManager, "package " + this.namePackage + ";");
    Utils.addLineBlank(sbManager);

    Utils.addCode(sbManager, "import com.arch.crud.manager.CrudManager;");
    Utils.addLineBlank(sbManager);
    Utils.addCode(sbManager, "public class " + this.nomeSemCaracterEspecial + "Manager extends CrudManager<"
        + this.nomeSemCaracterEspecial + "Entity> implements I" + this.nomeSemCaracterEspecial
        + "Manager {");

    Utils.addLineBlank(sbManager);
    Utils.addCode(sbManager, "}");

    try {
      FileUtils.save(this.fileManager, sbManager.toString());
    } catch (final IOException e) {
      LogUtils.generate(e);
    }
  }

}
