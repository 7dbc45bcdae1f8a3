/*
 * Writes one empty CDI @Dependent class, named from the cleaned entity name plus Search, that
 * extends the generic Search for that entity. The constructor fixes the path and package, and
 * create writes the file unless it already exists.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;
import br.com.pelveria.apt.util.ProcessorUtils;

import java.io.File;
import java.io.IOException;

import javax.lang.model.element.Element;

final class SearchGenerate {

    private Element element;
    private File fileSearch;
    private String namePackage;
    private String nomeSemCaracterEspecial;

    SearchGenerate(Element element, String name, String nameSubPackage) {
        this.element = element;
        this.nomeSemCaracterEspecial = ProcessorUtils.getNameNoCharEspecial(name);
        File folder = new File(ProcessorUtils.getPathSource(element, nameSubPackage));
        if (!folder.exists()) {
            folder.mkdir();
        }
        // The cleaned name plus Search.java is appended straight to the source path string, so the
        // separator must come from getPathSource.
        this.fileSearch = new File(ProcessorUtils.getPathSource(element, nameSubPackage) + nomeSemCaracterEspecial + "Search.java");
        this.namePackage = ProcessorUtils.getPackage(element, nameSubPackage);
    }

    void create() {
        // An existing file is left untouched, so later runs never overwrite edits to it.
        if (ProcessorUtils.isFileExistsClientOrWeb(fileSearch)) {
            return;
        }
        StringBuilder sbSearch = new StringBuilder();
        ProcessorUtils.addCode(sbSearch, "package " + namePackage + ";");
        ProcessorUtils.addLineBlank(sbSearch);
        ProcessorUtils.addCode(sbSearch, "import br.com.pelveria.crud.search.Search;");
        ProcessorUtils.addCode(sbSearch, "import javax.enterprise.context.Dependent;");
        ProcessorUtils.addLineBlank(sbSearch);
        ProcessorUtils.addCode(sbSearch, "@Dependent");
        // The entity type argument gets no import, so it has to resolve within the generated
        // package.
        ProcessorUtils.addCode(sbSearch, "public class " + nomeSemCaracterEspecial + "Search extends Search<" + nomeSemCaracterEspecial + "Entity> {");
        ProcessorUtils.addCode(sbSearch, "}");
        try {
            FileUtils.save(fileSearch, sbSearch.toString());
            ProcessorUtils.messageNote("PELVERIA Created ==> " + fileSearch.getAbsoluteFile(), element);
        } catch (IOException e) {
            LogUtils.generate(e);
        }
    }
}
