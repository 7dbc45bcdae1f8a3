/*
 * Writes one Dao source file per entity named in a CRUD, master-detail or master-sub-detail
 * annotation, into the sub-package folder of the annotated element. Each constructor stores the
 * element and just one annotation, leaving the other two null, and makes the folder. create() then
 * runs all three builders: the two whose annotation is null return at once, and the third calls
 * saveCodeDao for the master and each detail and sub-detail name.
 */
package br.com.pelveria.apt.explicit;

import static br.com.pelveria.apt.util.ProcessorUtils.addCode;
import static br.com.pelveria.apt.util.ProcessorUtils.addLineBlank;
import static br.com.pelveria.apt.util.ProcessorUtils.getNameNoCharEspecial;
import static br.com.pelveria.apt.util.ProcessorUtils.getPackage;
import static br.com.pelveria.apt.util.ProcessorUtils.getPathSource;
import static br.com.pelveria.apt.util.ProcessorUtils.isFileExistsClientOrWeb;
import static br.com.pelveria.apt.util.ProcessorUtils.messageNote;

import br.com.pelveria.annotation.PelveRiaGenerateLogicCrud;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterDetail;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterSubDetail;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.lang.model.element.Element;

final class DaoGenerate {

    private Element element;
    private String nameSubPackage;
    private PelveRiaGenerateLogicCrud pelveRiaGenerateLogicCrud;
    private PelveRiaGenerateLogicMasterDetail pelveRiaGenerateLogicMasterDetail;
    private PelveRiaGenerateLogicMasterSubDetail pelveRiaGenerateLogicMasterSubDetail;

    DaoGenerate(Element element, PelveRiaGenerateLogicCrud pelveRiaGenerateLogicCrud) {
        this.element = element;
        this.pelveRiaGenerateLogicCrud = pelveRiaGenerateLogicCrud;
        // mkdir creates only the last directory of the path, so its parent folders need to exist
        // already.
        File folder = new File(getPathSource(element, pelveRiaGenerateLogicCrud.nameSubPackage()));
        if (!folder.exists()) {
            folder.mkdir();
        }
        this.nameSubPackage = pelveRiaGenerateLogicCrud.nameSubPackage();
    }

    DaoGenerate(Element element, PelveRiaGenerateLogicMasterDetail pelveRiaGenerateLogicMasterDetail) {
        this.element = element;
        this.pelveRiaGenerateLogicMasterDetail = pelveRiaGenerateLogicMasterDetail;
        File folder = new File(getPathSource(element, pelveRiaGenerateLogicMasterDetail.nameSubPackage()));
        if (!folder.exists()) {
            folder.mkdir();
        }
        this.nameSubPackage = pelveRiaGenerateLogicMasterDetail.nameSubPackage();
    }

    DaoGenerate(Element element, PelveRiaGenerateLogicMasterSubDetail pelveRiaGenerateLogicMasterSubDetail) {
        this.element = element;
        this.pelveRiaGenerateLogicMasterSubDetail = pelveRiaGenerateLogicMasterSubDetail;
        File folder = new File(getPathSource(element, pelveRiaGenerateLogicMasterSubDetail.nameSubPackage()));
        if (!folder.exists()) {
            folder.mkdir();
        }
        this.nameSubPackage = pelveRiaGenerateLogicMasterSubDetail.nameSubPackage();
    }

    /**
     * Only one of the three steps writes anything, because each constructor sets exactly one of
     * the annotation fields.
     */
    public void create() {
        createLogicCrud();
        createLogicMasterDetail();
        createLogicMasterDetailSubDetail();
    }

    private void createLogicCrud() {
        if (pelveRiaGenerateLogicCrud == null) {
            return;
        }
        saveCodeDao(pelveRiaGenerateLogicCrud.master().name());
    }

    private void createLogicMasterDetail() {

        if (pelveRiaGenerateLogicMasterDetail == null)
            return;

        saveCodeDao(pelveRiaGenerateLogicMasterDetail.master().name());
        Arrays.stream(pelveRiaGenerateLogicMasterDetail.details()).forEach(d -> saveCodeDao(d.name()));

    }

    private void createLogicMasterDetailSubDetail() {

        if (pelveRiaGenerateLogicMasterSubDetail == null)
            return;

        saveCodeDao(pelveRiaGenerateLogicMasterSubDetail.master().name());

        // Each detail is written before its own sub-details, so files come out as master, detail
        // A, A's sub-details, detail B, and so on.
        Arrays.stream(pelveRiaGenerateLogicMasterSubDetail.details()).forEach(d -> {
            saveCodeDao(d.name());
            Arrays.stream(d.subDetails()).forEach(sd -> saveCodeDao(sd.name()));
        });

    }

    private void saveCodeDao(String name) {

        String nameNoCharEspecial = getNameNoCharEspecial(name);

        // Both paths append the cleaned name directly to the getPathSource string; the Manager
        // file is only checked here and never written.
        File fileDao = new File(getPathSource(element, nameSubPackage) + nameNoCharEspecial + "Dao.java");
        File fileManager = new File(getPathSource(element, nameSubPackage) + nameNoCharEspecial + "Manager.java");

        // An existing Dao or Manager, as judged by isFileExistsClientOrWeb, leaves the entity
        // untouched, so a file already on disk is not overwritten on later runs.
        if (isFileExistsClientOrWeb(fileDao) || isFileExistsClientOrWeb(fileManager))
            return;

        StringBuilder sbDao = new StringBuilder();

        addCode(sbDao, "package " + getPackage(element, nameSubPackage) + ";");
        addLineBlank(sbDao);
        addCode(sbDao, "import br.com.pelveria.annotation.PelveRiaDao;");
        addCode(sbDao, "import br.com.pelveria.crud.dao.CrudDao;");
        addCode(sbDao, "import javax.enterprise.inject.spi.CDI;");
        addLineBlank(sbDao);
        addCode(sbDao, "@PelveRiaDao");
        // For a cleaned name Client this emits "public class ClientDao extends
        // CrudDao<ClientEntity> implements IClientDao {".
        addCode(sbDao, "public class " + nameNoCharEspecial + "Dao extends CrudDao<" + nameNoCharEspecial + "Entity> implements I" + nameNoCharEspecial + "Dao {");
        addLineBlank(sbDao);
        addLineBlank(sbDao);
        addCode(sbDao, "\tpublic static " + nameNoCharEspecial + "Dao getInstance() {");
        // The generated getInstance looks the bean up through the CDI container at call time, so
        // it works only where a CDI container is running.
        addCode(sbDao, "\t\treturn CDI.current().select(" + nameNoCharEspecial + "Dao.class).get();");
        addCode(sbDao, "\t}");
        addCode(sbDao, "}");

        try {
            FileUtils.save(fileDao, sbDao.toString());
            messageNote("PELVERIA Created ==> " + fileDao.getAbsoluteFile(), element);
        } catch (IOException e) {
            // A failed write is logged and the stream carries on with the next name rather than
            // stopping the run.
            LogUtils.generate(e);
        }

    }
}
