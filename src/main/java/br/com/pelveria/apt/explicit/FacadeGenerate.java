/*
 * Generates one empty facade class per entity named in a CRUD, master-detail or
 * master-detail-sub-detail annotation. Each constructor stores only its own annotation, so the
 * other two fields stay null and create() runs exactly one of its three branches. Every entity
 * name, whether master, detail or sub-detail, goes through saveCodeFacade. That method writes
 * "<Name>Facade extends CrudFacade<<Name>Entity, I<Name>Manager>" into the element's sub-package
 * folder, with no web rewrite, and refers to the interfaces that IManagerGenerate produces.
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

final class FacadeGenerate {
    private Element element;
    private PelveRiaGenerateLogicCrud pelveRiaGenerateLogicCrud;
    private PelveRiaGenerateLogicMasterDetail pelveRiaGenerateLogicMasterDetail;
    private PelveRiaGenerateLogicMasterSubDetail pelveRiaGenerateLogicMasterSubDetail;
    private String nameSubPackage;

    FacadeGenerate(Element element, PelveRiaGenerateLogicCrud pelveRiaGenerateLogicCrud){
        this.element = element;
        this.pelveRiaGenerateLogicCrud = pelveRiaGenerateLogicCrud;
        File folder = new File(ProcessorUtils.getPathSource(element, pelveRiaGenerateLogicCrud.nameSubPackage()));
        // mkdir creates only the last folder of the path; unlike mkdirs, it does not create
        // missing parents.
        if(!folder.exists())
            folder.mkdir();
        nameSubPackage = pelveRiaGenerateLogicCrud.nameSubPackage();
    }

    FacadeGenerate(Element element, PelveRiaGenerateLogicMasterDetail pelveRiaGenerateLogicMasterDetail){
        this.element = element;
        this.pelveRiaGenerateLogicMasterDetail = pelveRiaGenerateLogicMasterDetail;
        File folder = new File(ProcessorUtils.getPathSource(element, pelveRiaGenerateLogicMasterDetail.nameSubPackage()));
        if(!folder.exists())
            folder.mkdir();
        nameSubPackage = pelveRiaGenerateLogicMasterDetail.nameSubPackage();
    }

    FacadeGenerate(Element element, PelveRiaGenerateLogicMasterSubDetail pelveRiaGenerateLogicMasterSubDetail){
        this.element = element;
        this.pelveRiaGenerateLogicMasterSubDetail = pelveRiaGenerateLogicMasterSubDetail;
        File folder = new File(ProcessorUtils.getPathSource(element, pelveRiaGenerateLogicMasterSubDetail.nameSubPackage()));
        if(!folder.exists())
            folder.mkdir();
        nameSubPackage = pelveRiaGenerateLogicMasterSubDetail.nameSubPackage();
    }

    /**
     * The two branches whose annotation is null return at once, so calling all three is harmless.
     */
    void create() {
        createLogicCrud();
        createLogicMasterDetail();
        createLogicMasterDetailSubDetail();
    }

    private void createLogicCrud() {
        if(pelveRiaGenerateLogicCrud == null)
            return;
        saveCodeFacade(pelveRiaGenerateLogicCrud.master().name());
    }

    private void createLogicMasterDetail() {
        if(pelveRiaGenerateLogicMasterDetail == null)
            return;
        saveCodeFacade(pelveRiaGenerateLogicMasterDetail.master().name());
        Arrays.stream(pelveRiaGenerateLogicMasterDetail.details())
                .forEach(d -> saveCodeFacade(d.name()));
    }

    private void createLogicMasterDetailSubDetail() {
        if(pelveRiaGenerateLogicMasterSubDetail == null)
            return;
        saveCodeFacade(pelveRiaGenerateLogicMasterSubDetail.master().name());
        // Walks each detail before its own sub-details, giving one facade per name at every level.
        Arrays.stream(pelveRiaGenerateLogicMasterSubDetail.details())
                .forEach(d -> {
                    saveCodeFacade(d.name());
                    Arrays.stream(d.subDetails())
                            .forEach(sd -> saveCodeFacade(sd.name()));
                });
    }

    private void saveCodeFacade(String name) {
        String nameNoCharEspecial = ProcessorUtils.getNameNoCharEspecial(name);
        File fileFacade = new File(ProcessorUtils.getPathSource(element, nameSubPackage)
                + nameNoCharEspecial + "Facade.java");
        File fileFachada = new File(ProcessorUtils.getPathSource(element, nameSubPackage)
                + nameNoCharEspecial + "Fachada.java");
        // An existing file under either the Facade name or the Fachada name skips this entity
        // without failing the run.
        if(ProcessorUtils.isFileExistsClientOrWeb(fileFacade) || ProcessorUtils.isFileExistsClientOrWeb(fileFachada)){
            return;
        }
        StringBuilder sbFacade = new StringBuilder();
        ProcessorUtils.addCode(sbFacade, "package " + ProcessorUtils.getPackage(element, nameSubPackage) + ";");
        ProcessorUtils.addLineBlank(sbFacade);
        ProcessorUtils.addCode(sbFacade, "import br.com.pelveria.crud.facade.CrudFacade;");
        ProcessorUtils.addLineBlank(sbFacade);
        // For name "Order" this emits "public class OrderFacade extends CrudFacade<OrderEntity,
        // IOrderManager> {", with an empty body.
        ProcessorUtils.addCode(sbFacade, "public class " + nameNoCharEspecial
                + "Facade extends CrudFacade<" + nameNoCharEspecial + "Entity, I"
                + nameNoCharEspecial + "Manager> {");
        ProcessorUtils.addLineBlank(sbFacade);
        ProcessorUtils.addCode(sbFacade, "}");
        // Errors are logged per entity, so a failed save does not stop the facades of the
        // remaining names.
        try {
            FileUtils.save(fileFacade, sbFacade.toString());
            ProcessorUtils.message("PELVERIA Created ==> " + fileFacade.getAbsoluteFile());
        } catch (IOException e) {
            LogUtils.generate(e);
        }
    }
}
