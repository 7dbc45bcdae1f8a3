/*
 * Generates the source of a view-scoped list action class for one entity and saves it in the
 * web-side counterpart of the element's source folder. The constructor cleans the name, moves the
 * folder and package from client to web, and fixes two candidate file names. create() then skips
 * generation if either file exists, or emits a CrudListAction subclass whose getPageData returns
 * the data page "<lowercase name>Data.jsf", matching the list page that DataActionGenerate
 * returns.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;

import javax.lang.model.element.Element;

final class ListActionGenerate {
    private File fileListAction;
    private File fileListaAction;
    private String nomeSemCaracterEspecial;
    private String namePackage;
    private String nomeSemCaracterEspecialMinusculo;

    ListActionGenerate(Element element, String name, String nameSubPackage) {
        nomeSemCaracterEspecial = ProcessorUtils.getNameNoCharEspecial(name);
        nomeSemCaracterEspecialMinusculo = ProcessorUtils.getNameSemCaracterEspecialMinusculo(name);
        // The same client-to-web rewrite as DataActionGenerate. For example,
        // ".../shop-client/.../client/x" becomes ".../shop-web/.../web/x", and mkdirs creates any
        // missing parents.
        File folder = new File(ProcessorUtils.getPathSource(element, nameSubPackage)
                .replace("-client", "-web").replace("/client/", "/web/"));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        fileListAction = new File(folder.getAbsolutePath() + "/" + nomeSemCaracterEspecial + "ListAction.java");
        // Only checked for existence; the generated class is always saved as fileListAction.
        fileListaAction = new File(folder.getAbsolutePath() + "/Lista" + nomeSemCaracterEspecial + "Action.java");
        namePackage = ProcessorUtils.getPackage(element, nameSubPackage);
        namePackage = namePackage.replace(".client.", ".web.");
    }

    void create() {
        // Either name already existing means a list action is present, so nothing is overwritten.
        if (ProcessorUtils.isFileExistsClientOrWeb(fileListAction) || ProcessorUtils.isFileExistsClientOrWeb(fileListaAction)) {
            return;
        }
        StringBuilder sbListAction = new StringBuilder();

        ProcessorUtils.addCode(sbListAction, "package " + namePackage + ";");
        ProcessorUtils.addLineBlank(sbListAction);
        ProcessorUtils.addCode(sbListAction, "import br.com.pelveria.annotation.PelveRiaViewScoped;");
        ProcessorUtils.addCode(sbListAction, "import br.com.pelveria.crud.action.CrudListAction;");
        // Entity and facade are imported from the mirrored client package, turning "a.web.b" into
        // "a.client.b". If the package has no ".web." segment, they must already be in the
        // generated class's own package.
        if (namePackage.contains(".web.")) {
            ProcessorUtils.addCode(sbListAction,
                    "import " + namePackage.replace(".web.", ".client.") + "." + nomeSemCaracterEspecial + "Entity;");
            ProcessorUtils.addCode(sbListAction,
                    "import " + namePackage.replace(".web.", ".client.") + "." + nomeSemCaracterEspecial + "Facade;");
        }
        ProcessorUtils.addLineBlank(sbListAction);
        ProcessorUtils.addCode(sbListAction, "@PelveRiaViewScoped");
        ProcessorUtils.addCode(sbListAction, "public class " + nomeSemCaracterEspecial + "ListAction extends CrudListAction<"
                + nomeSemCaracterEspecial + "Entity, " + nomeSemCaracterEspecial + "Facade> {");
        ProcessorUtils.addLineBlank(sbListAction);
        ProcessorUtils.addCode(sbListAction, "	@Override");
        ProcessorUtils.addCode(sbListAction, "	public String getPageData() {");
        // Links the list screen to the data screen, "<lowercase name>Data.jsf".
        ProcessorUtils.addCode(sbListAction, "		return \"" + nomeSemCaracterEspecialMinusculo + "Data.jsf\";");
        ProcessorUtils.addCode(sbListAction, "	}");
        ProcessorUtils.addCode(sbListAction, "}");
        // Save failures are logged only, so no "Created" message appears and processing continues.
        try {
            FileUtils.save(fileListAction, sbListAction.toString());
            ProcessorUtils.message("PELVERIA Created ==> " + fileListAction.getAbsoluteFile());
        } catch (IOException e) {
            LogUtils.generate(e);
        }
    }
}
