/*
 * Writes an observer class whose private loadCrud method receives the entity whenever an event
 * qualified with @ArchEventLoadCrud fires for it, and initializes that entity's lazy collections
 * there. The path and package are fixed in the constructor. create() skips writing when the file
 * already exists in this module or in its -client/-web counterpart.
 */
package br.com.pelveria.generate.explicit;

import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;

import javax.lang.model.element.Element;

final class Observer {

  private File fileObserver;
  private String namePackage;
  private String nomeSemCaracterEspecial;

  Observer(final Element element, final String name, final String nameSubPackage) {
    this.nomeSemCaracterEspecial = Utils.getNameNoCharEspecial(name);
    // mkdir makes only the last directory level, so the parent package folder must already exist.
    final File folder = new File(Utils.getPathSource(element, nameSubPackage));
    if (!folder.exists()) {
      folder.mkdir();
    }
    this.fileObserver =
        new File(Utils.getPathSource(element, nameSubPackage) + this.nomeSemCaracterEspecial + "Observer.java");
    this.namePackage = Utils.getPackage(element, nameSubPackage);
  }

  void create() {
    if (Utils.isFileExistsClientOrWeb(this.fileObserver)) {
      return;
    }

    final StringBuilder sbObserver = new StringBuilder();
    Utils.addCode(sbObserver, "package " + this.namePackage + ";");

    Utils.addLineBlank(sbObserver);

    Utils.addCode(sbObserver, "import com.arch.annotation.ArchEventLoadCrud;");
    Utils.addCode(sbObserver, "import com.arch.util.InitializeUtils;");

    Utils.addLineBlank(sbObserver);

    Utils.addCode(sbObserver, "import javax.enterprise.event.Observes;");

    Utils.addLineBlank(sbObserver);
    Utils.addCode(sbObserver, "public class " + this.nomeSemCaracterEspecial + "Observer {");
    Utils.addLineBlank(sbObserver);
    // The leading tab characters inside these strings are the indentation of the generated method
    // and its body.
    Utils.addCode(sbObserver, "	private void loadCrud(@Observes @ArchEventLoadCrud "
        + this.nomeSemCaracterEspecial + "Entity entity) {");
    Utils.addCode(sbObserver, "		InitializeUtils.initializeCollectionLazy(entity);");
    Utils.addCode(sbObserver, "	}");
    Utils.addCode(sbObserver, "}");

    try {
      FileUtils.save(this.fileObserver, sbObserver.toString());
    } catch (final IOException e) {
      // Write failures are logged and swallowed, and nothing is reported to the caller.
      LogUtils.generate(e);
    }
  }

}
