/*
 * Emits the source of a client-module repository interface. The interface is annotated
 * @PelveRiaRepository, extends CrudRepository for the entity and has a static getInstance that
 * looks up the bean through CDI.current(). Each static entry point builds an instance and calls
 * the inherited generate(). The overrides name the module, the code kind and the text, which
 * getContent assembles as package, imports and then body.
 */
package br.com.pelveria.apt.generate;

import br.com.pelveria.apt.type.CodeType;
import br.com.pelveria.apt.type.ModuleType;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaGenerateCrud;

import javax.lang.model.element.Element;

public class RepositoryCodeGenerate extends BaseCodeGenerate{

    /**
     * Two entry points: one from a full PelveRiaGenerateCrud, one from just a use case name and
     * sub-package. Both produce the same kind of repository.
     */
    public static void generate(Element element, PelveRiaGenerateCrud generateCrud){
        new RepositoryCodeGenerate(element, generateCrud).generate();
    }

    public static void generate(Element element, final String useCase, final String nameSubPackage){
        new RepositoryCodeGenerate(element, useCase, nameSubPackage).generate();
    }

    RepositoryCodeGenerate(Element element, String useCase, String nameSubPackage) {
        super(element, useCase, nameSubPackage);
    }

    RepositoryCodeGenerate(Element element, PelveRiaGenerateCrud generateCrud) {
        super(element, generateCrud);
    }

    @Override
    public ModuleType getModule() {
        return ModuleType.CLIENT;
    }

    @Override
    public CodeType getType() {
        return CodeType.REPOSITORY;
    }

    @Override
    public String getContent() {
        var code = new StringBuilder();
        addPackage(code);
        addImports(code);
        addBody(code);
        return code.toString();
    }

    private void addPackage(StringBuilder sbListCode) {
        ProcessorUtils.addCode(sbListCode, "package " + getNamePackage() + ";");
        ProcessorUtils.addLineBlank(sbListCode);
    }

    private void addImports(StringBuilder sbListCode) {
        ProcessorUtils.addCode(sbListCode, "import br.com.pelveria.core.annotation.PelveRiaRepository;");
        ProcessorUtils.addCode(sbListCode, "import br.com.pelveria.core.crud.repository.CrudRepository;");
        ProcessorUtils.addCode(sbListCode, "import javax.enterprise.inject.spi.CDI;");
        ProcessorUtils.addLineBlank(sbListCode);
    }

    private void addBody(StringBuilder sbListCode) {
        ProcessorUtils.addCode(sbListCode, "@PelveRiaRepository");
        // The entity is not imported, so its simple name must resolve within the generated
        // repository's own package.
        ProcessorUtils.addCode(sbListCode, "public interface " + getName() + " extends CrudRepository<" + getNameEntity() + "> {");
        ProcessorUtils.addLineBlank(sbListCode);
        // Static methods in an interface are implicitly public, so no modifier is written. Each
        // call looks up the bean again instead of caching it.
        ProcessorUtils.addCode(sbListCode, "	static " + getName() + " getInstance() {");
        ProcessorUtils.addCode(sbListCode, "		return CDI.current().select(" + getName() + ".class).get();");
        ProcessorUtils.addCode(sbListCode, "	}");
        ProcessorUtils.addCode(sbListCode, "}");
    }
}
