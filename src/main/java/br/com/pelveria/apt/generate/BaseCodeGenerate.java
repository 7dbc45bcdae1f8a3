/*
 * generate() picks the target folder from the subclass's module, creates it if absent, builds the
 * file name from the code type plus its extension, and writes getContent() only when no such file
 * exists yet. The naming getters derive every class name from the use case through CodeType, so
 * each generator can refer to the entity, repository, service and search of the same CRUD.
 */
package br.com.pelveria.apt.generate;

import br.com.pelveria.apt.type.CodeType;
import br.com.pelveria.apt.type.ModuleType;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaGenerateCrud;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;

import java.io.File;
import java.io.IOException;

import javax.lang.model.element.Element;

/**
 * Writes one source of one use case: getModule() gives the folder and package, getType() the name
 * and extension, getContent() the text. An existing file (in any of the client, web or ws
 * modules) is never overwritten.
 */
public abstract class BaseCodeGenerate {

    private final Element element;
    private final String useCase;
    private final String nameSubPackage;

    protected BaseCodeGenerate(Element element, String useCase, String nameSubPackage) {
        this.element = element;
        this.useCase = useCase;
        this.nameSubPackage = nameSubPackage;
    }

    /**
     * The master's name becomes the use case, so every type generated for one annotation shares
     * that base name.
     */
    protected BaseCodeGenerate(Element element, PelveRiaGenerateCrud generateCrud) {
        this(element, generateCrud.master().name(), generateCrud.nameSubPackage());
    }

    public abstract ModuleType getModule();

    public abstract CodeType getType();

    public abstract String getContent();

    public void generate() {
        File folder = getModule().getFolder(element, nameSubPackage);
        if (!folder.exists()) {
            // mkdirs also creates missing parent folders; its boolean result is ignored here.
            folder.mkdirs();
        }
        File file = new File(folder, getName() + getType().getPathExtension());
        // The check runs before getContent() is called, so no content is built for a file that
        // will be skipped.
        if (ProcessorUtils.isFileExistsClientOrWebOrWs(file)) {
            return;
        }
        try {
            FileUtils.save(file, getContent());
            ProcessorUtils.messageNote("PELVERIA Created ==> " + file.getAbsoluteFile(), element);
        } catch (IOException e) {
            // Write failures are logged and not rethrown, so the caller's remaining generators
            // still run and no creation note is emitted.
            LogUtils.generate(e);
        }
    }

    /**
     * getName follows the subclass's own type, while the getters below use a fixed CodeType for
     * sibling classes.
     */
    public String getName() {
        return getType().getName(useCase);
    }

    public String getNamePackage() {
        return getModule().getNamePackage(element, nameSubPackage);
    }

    public String getVarName() {
        return getType().getVarName(useCase);
    }

    public String getNameEntity() {
        return CodeType.ENTITY.getName(useCase);
    }

    public String getFullNameEntity() {
        return getFullName(CodeType.ENTITY);
    }

    public String getNameRepository() {
        return CodeType.REPOSITORY.getName(useCase);
    }

    public String getFullNameRepository() {
        return getFullName(CodeType.REPOSITORY);
    }

    public String getNameService() {
        return CodeType.SERVICE.getName(useCase);
    }

    public String getFullNameService() {
        return getFullName(CodeType.SERVICE);
    }

    public String getNameSearch() {
        return CodeType.SEARCH.getName(useCase);
    }

    public String getFullNameSearch() {
        return getFullName(CodeType.SEARCH);
    }

    /**
     * Entity, repository, service and search all live in the client module.
     */
    private String getFullName(CodeType codeType) {
        return codeType.getFullName(ModuleType.CLIENT.getNamePackage(element, nameSubPackage), useCase);
    }
}
