/*
 * Generates the source of a view-scoped data action class for a master entity and saves it in the
 * web-side folder and package derived from the annotated element. The constructor fixes the names,
 * target files and package. One of three entry points (plain CRUD, master-detail, or
 * master-detail-sub-detail) fills dataDetails with detail entity names and binarys with binary
 * fields from its annotation, then calls create(), which turns both sets into imports, injected
 * fields and accessors. Neither set is ever cleared, so a second entry-point call on the same
 * instance would also emit the first call's entries.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.annotation.PelveRiaGenerateLogicCrud;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterDetail;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterSubDetail;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;
import br.com.pelveria.core.type.FieldType;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.lang.model.element.Element;

final class DataActionGenerate {

    private File fileDataAction;
    private File fileDadosAction;
    private String nomeSemCaracterEspecial;
    private String namePackage;
    private String nomeSemCaracterEspecialMinusculo;
    /**
     * A set, so a name that appears twice, such as a detail and a sub-detail with the same cleaned
     * name, yields a single injected field and getter; HashSet order also means the generated
     * members need not follow annotation order.
     */
    private Set<String> dataDetails = new HashSet<>();
    /**
     * Each entry contributes the text returned by getFieldInject and getMethodGetterSetter in
     * create().
     */
    private Set<BynaryFile> binarys = new HashSet<>();

    DataActionGenerate(Element element, String nameMaster, String nameSubPackage) {
        nomeSemCaracterEspecial = ProcessorUtils.getNameNoCharEspecial(nameMaster);
        nomeSemCaracterEspecialMinusculo = ProcessorUtils.getNameSemCaracterEspecialMinusculo(nameMaster);
        // Rewrites the element's source path from the client module to the web module. For
        // example, ".../shop-client/.../client/..." becomes ".../shop-web/.../web/...". mkdirs
        // then creates any missing parent folders.
        File folder = new File(ProcessorUtils.getPathSource(element, nameSubPackage)
                .replace("-client", "-web").replace("/client/", "/web/"));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        fileDataAction = new File(folder.getAbsolutePath(), nomeSemCaracterEspecial + "DataAction.java");
        // Only checked for existence; create() writes only fileDataAction.
        fileDadosAction = new File(folder.getAbsolutePath(), "/Dados" + nomeSemCaracterEspecial + "Action.java");
        namePackage = ProcessorUtils.getPackage(element, nameSubPackage);
        // Uses the same client-to-web rewrite as the folder, so the package declaration matches
        // the target location.
        namePackage = namePackage.replace(".client.", ".web.");
    }

    void createCrud(PelveRiaGenerateLogicCrud generateLogicCrud) {
        // Either the DataAction name or the Dados...Action name already existing stops generation,
        // so a hand-written class is never overwritten.
        if (ProcessorUtils.isFileExistsClientOrWeb(fileDataAction)
                || ProcessorUtils.isFileExistsClientOrWeb(fileDadosAction)) {
            return;
        }
        // A CRUD has no details, so dataDetails stays empty and only the master's binary fields,
        // flagged true, are collected.
        Arrays.stream(generateLogicCrud.master().fields()).filter(field -> FieldType.BINARY.equals(field.type()))
                .forEach(field -> binarys.add(new BynaryFile(generateLogicCrud.master().name(), field.fieldName(), true)));
        create();
    }

    void createMasterDetail(PelveRiaGenerateLogicMasterDetail generateLogicMasterDetail) {
        if (ProcessorUtils.isFileExistsClientOrWeb(fileDataAction)) {
            return;
        }
        // Detail names are stored cleaned with getNameNoCharEspecial, the same form the
        // constructor uses for the master, so the generated type and field names line up.
        Arrays.stream(generateLogicMasterDetail.details())
                .forEach(d -> dataDetails.add(ProcessorUtils.getNameNoCharEspecial(d.name())));
        Arrays.stream(generateLogicMasterDetail.master().fields()).filter(field -> FieldType.BINARY.equals(field.type()))
                .forEach(field -> binarys.add(new BynaryFile(generateLogicMasterDetail.master().name(), field.fieldName(), true)));
        // Detail binary fields are flagged false, unlike the master's fields, which are flagged
        // true.
        Arrays.stream(generateLogicMasterDetail.details())
                .forEach(detail -> Arrays.stream(detail.fields())
                        .filter(field -> FieldType.BINARY.equals(field.type()))
                        .forEach(field -> binarys.add(new BynaryFile(detail.name(), field.fieldName(), false))));
        create();
    }

    void createMasterDetailSubDetail(PelveRiaGenerateLogicMasterSubDetail generateLogicMasterSubDetail) {
        if (ProcessorUtils.isFileExistsClientOrWeb(fileDataAction)) {
            return;
        }
        // Sub-detail names go into the same flat set as details, so each one also gets its own
        // injected DataDetail field in the generated class.
        Arrays.stream(generateLogicMasterSubDetail.details()).forEach(d -> {
            dataDetails.add(ProcessorUtils.getNameNoCharEspecial(d.name()));
            Arrays.stream(d.subDetails())
                    .forEach(sd -> dataDetails.add(ProcessorUtils.getNameNoCharEspecial(sd.name())));
        });
        Arrays.stream(generateLogicMasterSubDetail.master().fields()).filter(field -> FieldType.BINARY.equals(field.type()))
                .forEach(field -> binarys.add(new BynaryFile(generateLogicMasterSubDetail.master().name(), field.fieldName(), true)));
        Arrays.stream(generateLogicMasterSubDetail.details()).forEach(detail -> {
            Arrays.stream(detail.fields()).filter(field -> FieldType.BINARY.equals(field.type()))
                    .forEach(field -> binarys.add(new BynaryFile(detail.name(), field.fieldName(), false)));
            Arrays.stream(detail.subDetails()).forEach(subDetail -> {
                Arrays.stream(subDetail.fields()).filter(field -> FieldType.BINARY.equals(field.type()))
                        .forEach(field -> binarys.add(new BynaryFile(subDetail.name(), field.fieldName(), false)));
            });
        });
        create();
    }

    private void create() {
        StringBuilder sbDataAction = new StringBuilder();

        ProcessorUtils.addCode(sbDataAction, "package " + namePackage + ";");
        ProcessorUtils.addLineBlank(sbDataAction);
        ProcessorUtils.addCode(sbDataAction, "import br.com.pelveria.annotation.PelveRiaViewScoped;");
        ProcessorUtils.addCode(sbDataAction, "import br.com.pelveria.crud.action.CrudDataAction;");
        // These imports are emitted only when the matching members will be generated, so the
        // output has no unused imports.
        if (!dataDetails.isEmpty()) {
            ProcessorUtils.addCode(sbDataAction, "import br.com.pelveria.crud.action.DataDetail;");
            ProcessorUtils.addCode(sbDataAction, "import javax.inject.Inject;");
        }
        if (!binarys.isEmpty()) {
            ProcessorUtils.addCode(sbDataAction, "import org.primefaces.event.FileUploadEvent;");
            ProcessorUtils.addCode(sbDataAction, "import org.primefaces.model.UploadedFile;");
        }
        // When the package is on the web side, the entity and facade live in the mirrored client
        // package. For example, package "a.web.b" imports "a.client.b.OrderEntity". Otherwise
        // nothing is imported, and the types are expected in the generated class's own package.
        if (namePackage.contains(".web.")) {
            ProcessorUtils.addCode(sbDataAction,
                    "import " + namePackage.replace(".web.", ".client.") + "." + nomeSemCaracterEspecial + "Entity;");
            ProcessorUtils.addCode(sbDataAction,
                    "import " + namePackage.replace(".web.", ".client.") + "." + nomeSemCaracterEspecial + "Facade;");
            dataDetails.stream().forEach(d -> ProcessorUtils.addCode(sbDataAction,
                    "import " + namePackage.replace(".web.", ".client.") + "." + d + "Entity;"));
        }
        ProcessorUtils.addLineBlank(sbDataAction);
        ProcessorUtils.addCode(sbDataAction, "@PelveRiaViewScoped");
        ProcessorUtils.addCode(sbDataAction, "public class " + nomeSemCaracterEspecial + "DataAction extends CrudDataAction<"
                + nomeSemCaracterEspecial + "Entity, " + nomeSemCaracterEspecial + "Facade> {");
        ProcessorUtils.addLineBlank(sbDataAction);
        // For detail "Item" this emits "@Inject private DataDetail<ItemEntity> dataDetailItem;",
        // and the getter emitted further down returns that field.
        dataDetails.forEach(d -> ProcessorUtils.addCode(sbDataAction, "\t@Inject \n\tprivate DataDetail<" + d + "Entity> dataDetail" + d + ";\n"));
        binarys.forEach(b -> ProcessorUtils.addCode(sbDataAction, b.getFieldInject()));
        ProcessorUtils.addCode(sbDataAction, "	@Override");
        ProcessorUtils.addCode(sbDataAction, "	public String getPageList() {");
        // Points to the list page, "<lowercase name>List.jsf"; the list action generated by
        // ListActionGenerate points back to "<lowercase name>Data.jsf".
        ProcessorUtils.addCode(sbDataAction, "		return \"" + nomeSemCaracterEspecialMinusculo + "List.jsf\";");
        ProcessorUtils.addCode(sbDataAction, "	}");
        ProcessorUtils.addLineBlank(sbDataAction);
        dataDetails.forEach(d -> ProcessorUtils.addCode(sbDataAction,
                "\tpublic DataDetail<" + d + "Entity> getDataDetail" + d + "() {\n\t\treturn dataDetail" + d + ";\n\t}\n"));
        binarys.forEach(b -> ProcessorUtils.addCode(sbDataAction, b.getMethodGetterSetter()));
        ProcessorUtils.addCode(sbDataAction, "}");
        // A write failure is only logged and is not rethrown, so annotation processing continues
        // and no "Created" message is printed.
        try {
            FileUtils.save(fileDataAction, sbDataAction.toString());
            ProcessorUtils.message("PELVERIA Created ==> " + fileDataAction.getAbsoluteFile());
        } catch (IOException e) {
            LogUtils.generate(e);
        }
    }

}
