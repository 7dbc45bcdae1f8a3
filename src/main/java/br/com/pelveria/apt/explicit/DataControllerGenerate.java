/*
 * Generates the web-side DataController class for a master entity, optionally with injected
 * DataDetail holders for its details and sub-details and upload handling for binary fields. The
 * constructor derives the names and maps the client source folder and package to their web
 * counterparts. One of createCrud, createMasterDetail or createMasterDetailSubDetail then fills
 * the dataDetails and binarys sets from its annotation and calls create(), which assembles the
 * source from those sets and writes it.
 */
package br.com.pelveria.apt.explicit;

import static br.com.pelveria.apt.util.ProcessorUtils.addCode;
import static br.com.pelveria.apt.util.ProcessorUtils.addLineBlank;
import static br.com.pelveria.apt.util.ProcessorUtils.getNameNoCharEspecial;
import static br.com.pelveria.apt.util.ProcessorUtils.getNameSemCaracterEspecialMinusculo;
import static br.com.pelveria.apt.util.ProcessorUtils.getPackage;
import static br.com.pelveria.apt.util.ProcessorUtils.getPathSource;
import static br.com.pelveria.apt.util.ProcessorUtils.isFileExistsClientOrWeb;
import static br.com.pelveria.apt.util.ProcessorUtils.messageNote;

import br.com.pelveria.annotation.PelveRiaGenerateLogicCrud;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterDetail;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterSubDetail;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;
import br.com.pelveria.core.type.FieldType;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.lang.model.element.Element;

final class DataControllerGenerate {

    private Element element;
    private File fileDataController;
    private File fileDataAction;
    private File fileDadosController;
    private String namePackage;
    /**
     * Cleaned form of the master name, used in every generated class name; the lower-case variant
     * names the list page.
     */
    private String nomeSemCaracterEspecial;
    private String nomeSemCaracterEspecialMinusculo;

    /**
     * Cleaned detail and sub-detail names; because this is a set, a name listed twice yields one
     * injected field.
     */
    private Set<String> dataDetails = new HashSet<>();
    /**
     * BynaryFile keeps Object's identity equality, so each added entry stays distinct; HashSet
     * iteration order is not defined, so the order of generated members can vary between runs.
     */
    private Set<BynaryFile> binarys = new HashSet<>();

    DataControllerGenerate(Element element, String nameMaster, String nameSubPackage) {

        this.element = element;
        this.nomeSemCaracterEspecial = getNameNoCharEspecial(nameMaster);
        this.nomeSemCaracterEspecialMinusculo = getNameSemCaracterEspecialMinusculo(nameMaster);

        // Generated controllers go to the web module: "-client" becomes "-web" and "/client/"
        // becomes "/web/" in the source path, and a path with neither is used unchanged. mkdirs
        // also creates any missing parents.
        File folder = new File(getPathSource(element, nameSubPackage).replace("-client", "-web").replace("/client/", "/web/"));
        if (!folder.exists()) {
            folder.mkdirs();
        }

        this.fileDataController = new File(folder.getAbsolutePath(), nomeSemCaracterEspecial + "DataController.java");
        this.fileDataAction = new File(folder.getAbsolutePath(), nomeSemCaracterEspecial + "DataAction.java");
        this.fileDadosController = new File(folder.getAbsolutePath(), "/Dados" + nomeSemCaracterEspecial + "Controller.java");
        this.namePackage = getPackage(element, nameSubPackage);
        // For a package com.x.client.crud this gives com.x.web.crud; create() later reverses the
        // swap to import the entity and service from the client package.
        this.namePackage = this.namePackage.replace(".client.", ".web.");

    }

    void createCrud(PelveRiaGenerateLogicCrud generateLogicCrud) {

        // The CRUD case stops if any of the three controller-related files exists, although only
        // the DataController is written below.
        if (isFileExistsClientOrWeb(this.fileDataController) ||
                isFileExistsClientOrWeb(this.fileDataAction) ||
                isFileExistsClientOrWeb(this.fileDadosController)) {
            // TODO Gerar somente os que não existem
            return;
        }

        // Master fields are flagged true, so their upload listener sets the value on getEntity()
        // directly.
        Arrays.stream(generateLogicCrud.master().fields())
                .filter(field -> FieldType.BINARY.equals(field.type()))
                .forEach(field -> this.binarys.add(new BynaryFile(generateLogicCrud.master().name(), field.fieldName(), true)));

        create();
    }

    void createMasterDetail(PelveRiaGenerateLogicMasterDetail generateLogicMasterDetail) {

        if (isFileExistsClientOrWeb(this.fileDataController)) {
            // TODO Gerar somente os que não existem
            return;
        }

        // Each detail name becomes a DataDetail field, and BynaryFile uses this same cleaned name
        // for its dataDetail reference.
        Arrays.stream(generateLogicMasterDetail.details()).forEach(d -> this.dataDetails.add(getNameNoCharEspecial(d.name())));

        Arrays.stream(generateLogicMasterDetail.master().fields())
                .filter(field -> FieldType.BINARY.equals(field.type()))
                .forEach(field -> this.binarys.add(new BynaryFile(generateLogicMasterDetail.master().name(), field.fieldName(), true)));

        // Detail binaries are flagged false, so their listener calls dataDetail plus the name,
        // then getEntity(), matching the field declared for that detail.
        Arrays.stream(generateLogicMasterDetail.details()).forEach(detail -> Arrays.stream(detail.fields())
                .filter(field -> FieldType.BINARY.equals(field.type()))
                .forEach(field -> this.binarys.add(new BynaryFile(detail.name(), field.fieldName(), false))));

        create();

    }

    void createMasterDetailSubDetail(PelveRiaGenerateLogicMasterSubDetail generateLogicMasterSubDetail) {

        if (isFileExistsClientOrWeb(this.fileDataController)) {
            // TODO Gerar somente os que não existem
            return;
        }

        // Sub-details get their own DataDetail fields alongside the details, all at one level in
        // the controller.
        Arrays.stream(generateLogicMasterSubDetail.details()).forEach(d -> {
            this.dataDetails.add(getNameNoCharEspecial(d.name()));
            Arrays.stream(d.subDetails()).forEach(sd -> this.dataDetails.add(getNameNoCharEspecial(sd.name())));
        });

        Arrays.stream(generateLogicMasterSubDetail.master().fields())
                .filter(field -> FieldType.BINARY.equals(field.type()))
                .forEach(field -> this.binarys.add(new BynaryFile(generateLogicMasterSubDetail.master().name(), field.fieldName(), true)));

        Arrays.stream(generateLogicMasterSubDetail.details()).forEach(detail -> {

            Arrays.stream(detail.fields())
                    .filter(field -> FieldType.BINARY.equals(field.type()))
                    .forEach(field -> this.binarys.add(new BynaryFile(detail.name(), field.fieldName(), false)));

            Arrays.stream(detail.subDetails()).forEach(subDetail -> Arrays.stream(subDetail.fields())
                    .filter(field -> FieldType.BINARY.equals(field.type()))
                    .forEach(field -> this.binarys.add(new BynaryFile(subDetail.name(), field.fieldName(), false))));
        });

        create();

    }

    /**
     * Reads the sets that the calling create method filled, so it must run after them; imports are
     * added only when a set is non-empty, so the output carries no unused imports.
     */
    private void create() {

        StringBuilder sbDataController = new StringBuilder();

        addCode(sbDataController, "package " + namePackage + ";");
        addLineBlank(sbDataController);
        addCode(sbDataController, "import br.com.pelveria.annotation.PelveRiaViewScoped;");
        addCode(sbDataController, "import br.com.pelveria.crud.controller.CrudDataController;");
        if (!this.dataDetails.isEmpty()) {
            addCode(sbDataController, "import br.com.pelveria.crud.controller.DataDetail;");
            addCode(sbDataController, "import javax.inject.Inject;");
        }
        if (!this.binarys.isEmpty()) {
            addCode(sbDataController, "import org.primefaces.event.FileUploadEvent;");
            addCode(sbDataController, "import org.primefaces.model.file.UploadedFile;");
        }
        // When the package holds no ".web." segment, no Entity or Service import is written, so
        // those classes must be in the same package as the controller.
        if (namePackage.contains(".web.")) {
            addCode(sbDataController, "import " + namePackage.replace(".web.", ".client.") + "." + nomeSemCaracterEspecial + "Entity;");
            addCode(sbDataController, "import " + namePackage.replace(".web.", ".client.") + "." + nomeSemCaracterEspecial + "Service;");
            this.dataDetails.stream().forEach(d -> addCode(sbDataController, "import " + namePackage.replace(".web.", ".client.") + "." + d + "Entity;"));
        }
        addLineBlank(sbDataController);
        addCode(sbDataController, "@PelveRiaViewScoped");
        addCode(sbDataController, "public class " + nomeSemCaracterEspecial + "DataController extends CrudDataController<" + nomeSemCaracterEspecial + "Entity, " + nomeSemCaracterEspecial + "Service> {");
        addLineBlank(sbDataController);
        // Each detail yields an @Inject field named dataDetail plus the name, for example
        // dataDetailItem of type DataDetail<ItemEntity>.
        dataDetails.forEach(d -> addCode(sbDataController, "\t@Inject \n\tprivate DataDetail<" + d + "Entity> dataDetail" + d + ";\n"));
        binarys.forEach(b -> addCode(sbDataController, b.getFieldInject()));
        addCode(sbDataController, "\t@Override");
        addCode(sbDataController, "\tpublic String getPageList() {");
        // For a lower-case name client the list page is "clientList.jsf".
        addCode(sbDataController, "\t\treturn \"" + nomeSemCaracterEspecialMinusculo + "List.jsf\";");
        addCode(sbDataController, "\t}");
        addLineBlank(sbDataController);
        dataDetails.forEach(d -> addCode(sbDataController, "\tpublic DataDetail<" + d + "Entity> getDataDetail" + d + "() {\n" +
                "\t\treturn dataDetail" + d + ";\n" +
                "\t}\n"));
        binarys.forEach(b -> addCode(sbDataController, b.getMethodGetterSetter()));
        addCode(sbDataController, "}");

        try {
            FileUtils.save(fileDataController, sbDataController.toString());
            messageNote("PELVERIA Created ==> " + fileDataController.getAbsoluteFile(), element);
        } catch (IOException e) {
            // A failed write is logged rather than thrown, so annotation processing goes on.
            LogUtils.generate(e);
        }

    }
}
