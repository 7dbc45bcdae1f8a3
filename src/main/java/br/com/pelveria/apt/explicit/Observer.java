/*
 * Generates a CDI observer class source file for one entity. The constructor makes sure the source
 * folder exists and fixes the output path and package. create writes a class whose single method
 * reacts to the entity's load event by initializing its lazy collections. Nothing is written when
 * the file already exists.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;

import javax.lang.model.element.Element;

final class Observer {

    private File fileObserver;
    private String namePackage;

    private String nomeSemCaracterEspecial;

    Observer(Element element, String name, String nameSubPackage) {
        this.nomeSemCaracterEspecial = ProcessorUtils.getNameNoCharEspecial(name);

        File folder = new File(ProcessorUtils.getPathSource(element, nameSubPackage));
        if (!folder.exists()) {
            folder.mkdir();
        }

        // The path is built by plain concatenation of the source path and the cleaned name, for
        // example ItemObserver.java for name Item.
        this.fileObserver = new File(ProcessorUtils.getPathSource(element, nameSubPackage) + this.nomeSemCaracterEspecial + "Observer.java");
        this.namePackage = ProcessorUtils.getPackage(element, nameSubPackage);
    }

    void create() {
        if (ProcessorUtils.isFileExistsClientOrWeb(fileObserver)) {
            return;
        }

        StringBuilder sbObserver = new StringBuilder();

        ProcessorUtils.addCode(sbObserver, "package " + this.namePackage + ";");
        ProcessorUtils.addLineBlank(sbObserver);
        ProcessorUtils.addCode(sbObserver, "import br.com.pelveria.annotation.PelveRiaEventLoadCrud;");
        ProcessorUtils.addCode(sbObserver, "import br.com.pelveria.crud.util.InitializeUtils;");
        ProcessorUtils.addLineBlank(sbObserver);
        ProcessorUtils.addCode(sbObserver, "import javax.enterprise.event.Observes;");
        ProcessorUtils.addLineBlank(sbObserver);
        ProcessorUtils.addCode(sbObserver, "public class " + this.nomeSemCaracterEspecial + "Observer {");
        ProcessorUtils.addLineBlank(sbObserver);
        // The generated method observes events of the entity type qualified with
        // PelveRiaEventLoadCrud through @Observes. The entity type gets no import, so it must sit
        // in the same package as the observer.
        ProcessorUtils.addCode(sbObserver, "\tprivate void loadCrud(@Observes @PelveRiaEventLoadCrud " + this.nomeSemCaracterEspecial + "Entity entity) {");
        ProcessorUtils.addCode(sbObserver, "\t\tInitializeUtils.initializeCollectionLazy(entity);");
        ProcessorUtils.addCode(sbObserver, "\t}");
        ProcessorUtils.addCode(sbObserver, "}");

        // Write failures are logged, not rethrown, so create returns normally when saving fails.
        try {
            FileUtils.save(fileObserver, sbObserver.toString());
            ProcessorUtils.message("Create Class ==> " + fileObserver.getAbsoluteFile());
        } catch (IOException e) {
            LogUtils.generate(e);
        }
    }
}
