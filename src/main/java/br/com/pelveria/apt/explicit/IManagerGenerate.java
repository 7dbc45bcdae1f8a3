/*
 * Generates one empty manager interface per entity named in a CRUD, master-detail or
 * master-detail-sub-detail annotation. Its structure matches FacadeGenerate. Each constructor
 * stores only one annotation, and create() runs the single branch whose annotation is not null.
 * saveCodeIManager is called for the master, each detail and each sub-detail. It writes
 * "I<Name>Manager extends ICrudManager<<Name>Entity>" into the element's sub-package folder, and
 * the generated facades then name these interfaces as their second type argument.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.annotation.PelveRiaGenerateLogicCrud;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterDetail;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterSubDetail;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.lang.model.element.Element;

final class IManagerGenerate {
    private Element element;
    private PelveRiaGenerateLogicCrud pelveRiaGenerateLogicCrud;
    private PelveRiaGenerateLogicMasterDetail pelveRiaGenerateLogicMasterDetail;
    private PelveRiaGenerateLogicMasterSubDetail pelveRiaGenerateLogicMasterSubDetail;
    private String nameSubPackage;

    IManagerGenerate(Element element, PelveRiaGenerateLogicCrud pelveRiaGenerateLogicCrud){
        this.element = element;
        this.pelveRiaGenerateLogicCrud = pelveRiaGenerateLogicCrud;
        File folder = new File(ProcessorUtils.getPathSource(element, pelveRiaGenerateLogicCrud.nameSubPackage()));
        // mkdir creates only the final folder of the path, so the parent folder must already
        // exist.
        if(!folder.exists())
            folder.mkdir();
        nameSubPackage = pelveRiaGenerateLogicCrud.nameSubPackage();
    }

    IManagerGenerate(Element element, PelveRiaGenerateLogicMasterDetail pelveRiaGenerateLogicMasterDetail){
        this.element = element;
        this.pelveRiaGenerateLogicMasterDetail = pelveRiaGenerateLogicMasterDetail;
        File folder = new File(ProcessorUtils.getPathSource(element, pelveRiaGenerateLogicMasterDetail.nameSubPackage()));
        if(!folder.exists())
            folder.mkdir();
        nameSubPackage = pelveRiaGenerateLogicMasterDetail.nameSubPackage();
    }

    IManagerGenerate(Element element, PelveRiaGenerateLogicMasterSubDetail pelveRiaGenerateLogicMasterSubDetail){
        this.element = element;
        this.pelveRiaGenerateLogicMasterSubDetail = pelveRiaGenerateLogicMasterSubDetail;
        File folder = new File(ProcessorUtils.getPathSource(element, pelveRiaGenerateLogicMasterSubDetail.nameSubPackage()));
        if(!folder.exists())
            folder.mkdir();
        nameSubPackage = pelveRiaGenerateLogicMasterSubDetail.nameSubPackage();
    }

    /**
     * The order only sets the sequence of files written, because only one of the three annotations
     * is set per instance.
     */
    public void create() {
        createLogicCrud();
        createLogicMasterDetail();
        createLogicMasterDetailSubDetail();
    }

    private void createLogicCrud() {
        if(pelveRiaGenerateLogicCrud == null)
            return;
        saveCodeIManager(pelveRiaGenerateLogicCrud.master().name());
    }

    private void createLogicMasterDetail() {
        if(pelveRiaGenerateLogicMasterDetail == null)
            return;
        saveCodeIManager(pelveRiaGenerateLogicMasterDetail.master().name());
        Arrays.stream(pelveRiaGenerateLogicMasterDetail.details())
                .forEach(d -> saveCodeIManager(d.name()));
    }

    private void createLogicMasterDetailSubDetail() {
        if(pelveRiaGenerateLogicMasterSubDetail == null)
            return;
        saveCodeIManager(pelveRiaGenerateLogicMasterSubDetail.master().name());
        // Covers each detail and then its sub-details, so nested entities get interfaces too.
        Arrays.stream(pelveRiaGenerateLogicMasterSubDetail.details())
                .forEach(d -> {
                    saveCodeIManager(d.name());
                    Arrays.stream(d.subDetails())
                            .forEach(sd -> saveCodeIManager(sd.name()));
                });
    }

    private void saveCodeIManager(String name) {
        String nameNoCharEspecial = ProcessorUtils.getNameNoCharEspecial(name);
        File fileIManager = new File(ProcessorUtils.getPathSource(element, nameSubPackage)
                + "I" + nameNoCharEspecial + "Manager.java");
        // Only the I...Manager name is checked. An existing file leaves it untouched, and that
        // entity is skipped.
        if(ProcessorUtils.isFileExistsClientOrWeb(fileIManager)){
            return;
        }
        StringBuilder sbIManager = new StringBuilder();
        ProcessorUtils.addCode(sbIManager, "package " + ProcessorUtils.getPackage(element, nameSubPackage) + ";");
        ProcessorUtils.addLineBlank(sbIManager);
        ProcessorUtils.addCode(sbIManager, "import br.com.pelveria.crud.manager.ICrudManager;");
        ProcessorUtils.addLineBlank(sbIManager);
        // For name "Order" this emits "public interface IOrderManager extends
        // ICrudManager<OrderEntity> {", which is the type the matching OrderFacade declares.
        ProcessorUtils.addCode(sbIManager, "public interface I" + nameNoCharEspecial
                + "Manager extends ICrudManager<" + nameNoCharEspecial + "Entity> {");
        ProcessorUtils.addLineBlank(sbIManager);
        ProcessorUtils.addCode(sbIManager, "}");
        // An IOException is logged and the loop moves on to the next entity name.
        try {
            FileUtils.save(fileIManager, sbIManager.toString());
            ProcessorUtils.message("PELVERIA Created ==> " + fileIManager.getAbsoluteFile());
        } catch (IOException e) {
            LogUtils.generate(e);
        }
    }
}
