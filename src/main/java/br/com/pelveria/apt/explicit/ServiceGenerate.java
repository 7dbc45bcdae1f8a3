/*
 * Writes a CDI-resolved service class for each entity named in one crud, master-detail or
 * master-sub-detail annotation. Each constructor stores one annotation, ensures its sub-package
 * folder exists and records the sub-package name. create then runs all three walkers, and only the
 * one whose annotation is set does anything. Every entity name funnels into saveCodeService, which
 * builds its file under that single sub-package.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.annotation.PelveRiaGenerateLogicCrud;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterDetail;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterSubDetail;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;
import br.com.pelveria.apt.util.ProcessorUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.lang.model.element.Element;

final class ServiceGenerate {

    /**
     * This value is shared by every saveCodeService call, so the master, details and sub-details
     * all land in one package.
     */
    private String nameSubPackage;
    private Element element;
    private PelveRiaGenerateLogicCrud pelveRiaGenerateLogicCrud;
    private PelveRiaGenerateLogicMasterDetail pelveRiaGenerateLogicMasterDetail;
    private PelveRiaGenerateLogicMasterSubDetail pelveRiaGenerateLogicMasterSubDetail;

    ServiceGenerate(Element element, PelveRiaGenerateLogicCrud pelveRiaGenerateLogicCrud) {
        this.element = element;
        this.pelveRiaGenerateLogicCrud = pelveRiaGenerateLogicCrud;
        File folder = new File(ProcessorUtils.getPathSource(element, pelveRiaGenerateLogicCrud.nameSubPackage()));
        if (!folder.exists()) {
            // Only the last directory level is created, not any missing parents.
            folder.mkdir();
        }
        this.nameSubPackage = pelveRiaGenerateLogicCrud.nameSubPackage();
    }

    ServiceGenerate(Element element, PelveRiaGenerateLogicMasterDetail pelveRiaGenerateLogicMasterDetail) {
        this.element = element;
        this.pelveRiaGenerateLogicMasterDetail = pelveRiaGenerateLogicMasterDetail;
        File folder = new File(ProcessorUtils.getPathSource(element, pelveRiaGenerateLogicMasterDetail.nameSubPackage()));
        if (!folder.exists()) {
            folder.mkdir();
        }
        this.nameSubPackage = pelveRiaGenerateLogicMasterDetail.nameSubPackage();
    }

    ServiceGenerate(Element element, PelveRiaGenerateLogicMasterSubDetail pelveRiaGenerateLogicMasterSubDetail) {
        this.element = element;
        this.pelveRiaGenerateLogicMasterSubDetail = pelveRiaGenerateLogicMasterSubDetail;
        File folder = new File(ProcessorUtils.getPathSource(element, pelveRiaGenerateLogicMasterSubDetail.nameSubPackage()));
        if (!folder.exists()) {
            folder.mkdir();
        }
        this.nameSubPackage = pelveRiaGenerateLogicMasterSubDetail.nameSubPackage();
    }

    /**
     * With one annotation set, two of these three calls return at once; the call order only
     * affects the order in which files are written.
     */
    void create() {
        createLogicCrud();
        createLogicMasterDetail();
        createLogicMasterDetailSubDetail();
    }

    private void createLogicCrud() {
        if (pelveRiaGenerateLogicCrud == null) {
            return;
        }
        saveCodeService(pelveRiaGenerateLogicCrud.master().name());
    }

    private void createLogicMasterDetail() {
        if (pelveRiaGenerateLogicMasterDetail == null) {
            return;
        }
        saveCodeService(pelveRiaGenerateLogicMasterDetail.master().name());
        Arrays.stream(pelveRiaGenerateLogicMasterDetail.details()).forEach(d -> saveCodeService(d.name()));
    }

    private void createLogicMasterDetailSubDetail() {
        if (pelveRiaGenerateLogicMasterSubDetail == null) {
            return;
        }
        saveCodeService(pelveRiaGenerateLogicMasterSubDetail.master().name());
        // Each detail's service is written before its sub-details' services, walking the hierarchy
        // depth first.
        Arrays.stream(pelveRiaGenerateLogicMasterSubDetail.details()).forEach(d -> {
            saveCodeService(d.name());
            Arrays.stream(d.subDetails()).forEach(sd -> saveCodeService(sd.name()));
        });
    }

    /**
     * Builds and saves <name>Service.java. For the base name Order, it checks OrderService.java,
     * OrderFacade.java and OrderFachada.java.
     */
    private void saveCodeService(String name) {
        String nameNoCharEspecial = ProcessorUtils.getNameNoCharEspecial(name);
        File fileService = new File(ProcessorUtils.getPathSource(element, nameSubPackage) + nameNoCharEspecial + "Service.java");
        File fileFacade = new File(ProcessorUtils.getPathSource(element, nameSubPackage) + nameNoCharEspecial + "Facade.java");
        File fileFachada = new File(ProcessorUtils.getPathSource(element, nameSubPackage) + nameNoCharEspecial + "Fachada.java");

        // If any of the three names is reported as existing, nothing is written, so an existing
        // Facade or Fachada file with the same base name also suppresses the service.
        if (ProcessorUtils.isFileExistsClientOrWeb(fileService)
                || ProcessorUtils.isFileExistsClientOrWeb(fileFacade)
                || ProcessorUtils.isFileExistsClientOrWeb(fileFachada)) {
            return;
        }
        StringBuilder sbService = new StringBuilder();
        ProcessorUtils.addCode(sbService, "package " + ProcessorUtils.getPackage(element, nameSubPackage) + ";");
        ProcessorUtils.addLineBlank(sbService);
        ProcessorUtils.addCode(sbService, "import br.com.pelveria.annotation.PelveRiaService;");
        ProcessorUtils.addCode(sbService, "import br.com.pelveria.crud.service.CrudService;");
        ProcessorUtils.addCode(sbService, "import javax.enterprise.inject.spi.CDI;");
        ProcessorUtils.addLineBlank(sbService);
        ProcessorUtils.addCode(sbService, "@PelveRiaService");
        // The Entity and I...Dao types are referenced without imports, so both must resolve in the
        // generated package.
        ProcessorUtils.addCode(sbService, "public class " + nameNoCharEspecial + "Service extends CrudService<" + nameNoCharEspecial + "Entity, I" + nameNoCharEspecial + "Dao> {");
        ProcessorUtils.addLineBlank(sbService);
        ProcessorUtils.addCode(sbService, "\tpublic static " + nameNoCharEspecial + "Service getInstance() {");
        // The generated getInstance looks the bean up through CDI.current(), which needs a running
        // CDI container at the time it is called.
        ProcessorUtils.addCode(sbService, "\t\treturn CDI.current().select(" + nameNoCharEspecial + "Service.class).get();");
        ProcessorUtils.addCode(sbService, "\t}");
        ProcessorUtils.addCode(sbService, "}");
        try {
            FileUtils.save(fileService, sbService.toString());
            ProcessorUtils.messageNote("PELVERIA Created ==> " + fileService.getAbsoluteFile(), element);
        } catch (IOException e) {
            LogUtils.generate(e);
        }
    }

}
