/*
 * Writes, once, a Dependent-scoped DataDetail subclass for one detail or sub-detail entity into
 * the web module. generate builds the instance, whose constructor resolves the class name, the web
 * folder and the web package, and then calls create. If the file already exists, create leaves it
 * untouched.
 */
package br.com.pelveria.apt.generate;

import static br.com.pelveria.apt.util.ProcessorUtils.addCode;
import static br.com.pelveria.apt.util.ProcessorUtils.addLineBlank;
import static br.com.pelveria.apt.util.ProcessorUtils.getNameNoCharEspecial;
import static br.com.pelveria.apt.util.ProcessorUtils.getPackage;
import static br.com.pelveria.apt.util.ProcessorUtils.getPathSource;
import static br.com.pelveria.apt.util.ProcessorUtils.isFileExistsClientOrWeb;
import static br.com.pelveria.apt.util.ProcessorUtils.messageNote;

import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;

import javax.lang.model.element.Element;

public final class DataDetailCodeGenerate {

    private Element element;
    private File fileDataDetail;
    private String namePackage;
    private String nomeSemCaracterEspecial;

    public static void generate(Element element, String name, String nameSubPackage) {
        new DataDetailCodeGenerate(element, name, nameSubPackage).create();
    }

    DataDetailCodeGenerate(Element element, String name, String nameSubPackage) {

        this.element = element;
        this.nomeSemCaracterEspecial = getNameNoCharEspecial(name);

        // Client paths map to web ones here as in the other generators; mkdir creates only the
        // last folder level.
        File folder = new File(getPathSource(element, nameSubPackage).replace("-client", "-web").replace("/client/", "/web/"));
        if (!folder.exists()) {
            folder.mkdir();
        }

        this.fileDataDetail = new File(folder.getAbsolutePath(), nomeSemCaracterEspecial + "DataDetail.java");
        this.namePackage = getPackage(element, nameSubPackage);
        this.namePackage = this.namePackage.replace(".client.", ".web.");

    }

    void create() {

        // The check uses isFileExistsClientOrWeb, so a file already present in either module
        // blocks generation.
        if (isFileExistsClientOrWeb(fileDataDetail)) {
            // TODO Gerar somente os que não existem
            return;
        }

        StringBuilder sbDataDetail = new StringBuilder();

        addCode(sbDataDetail, "package " + namePackage + ";");
        addLineBlank(sbDataDetail);
        // The entity lives in the client package, so its import is added only when the package was
        // mapped to web; otherwise no entity import is emitted.
        if (namePackage.contains(".web.")) {
            addCode(sbDataDetail, "import " + namePackage.replace(".web.", ".client.") + "." + nomeSemCaracterEspecial + "Entity;");
        }
        addCode(sbDataDetail, "import br.com.pelveria.crud.controller.DataDetail;");
        addCode(sbDataDetail, "import javax.enterprise.context.Dependent;");
        addLineBlank(sbDataDetail);
        addCode(sbDataDetail, "@Dependent");
        // When getNameNoCharEspecial yields "Item", the output is ItemDataDetail extends
        // DataDetail<ItemEntity> with an empty body, so all of its behaviour comes from the base
        // class.
        addCode(sbDataDetail, "public class " + nomeSemCaracterEspecial + "DataDetail extends DataDetail<" + nomeSemCaracterEspecial + "Entity> {");
        addCode(sbDataDetail, "}");
        // Save failures are logged, not thrown.
        try {
            FileUtils.save(fileDataDetail, sbDataDetail.toString());
            messageNote("PELVERIA Created ==> " + fileDataDetail.getAbsoluteFile(), element);
        } catch (IOException e) {
            LogUtils.generate(e);
        }


    }
}
