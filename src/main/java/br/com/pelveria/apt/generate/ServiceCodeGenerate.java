/*
 * Emits the source of a client-module service class annotated @PelveRiaService that extends
 * CrudService for the entity and its repository, with a public static getInstance that does a CDI
 * lookup. The crud overload forwards the master name and the sub-package to the use-case overload,
 * so both routes build the same class. Details get no service through that route.
 */
package br.com.pelveria.apt.generate;

import br.com.pelveria.apt.type.CodeType;
import br.com.pelveria.apt.type.ModuleType;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaGenerateCrud;

import javax.lang.model.element.Element;

public class ServiceCodeGenerate extends BaseCodeGenerate {

    public static void generate(Element element, PelveRiaGenerateCrud generateCrud){
        generate(element, generateCrud.master().name(), generateCrud.nameSubPackage());
    }

    public static void generate(Element element, String useCase, String nameSubPackage){
        new ServiceCodeGenerate(element, useCase, nameSubPackage).generate();
    }

    ServiceCodeGenerate(Element element, String useCase, String nameSubPackage) {
        super(element, useCase, nameSubPackage);
    }

    @Override
    public ModuleType getModule() {
        return ModuleType.CLIENT;
    }

    @Override
    public CodeType getType() {
        return CodeType.SERVICE;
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
        ProcessorUtils.addCode(sbListCode, "import br.com.pelveria.core.annotation.PelveRiaService;");
        ProcessorUtils.addCode(sbListCode, "import br.com.pelveria.core.crud.service.CrudService;");
        // CDI is imported for getInstance. Neither the entity nor the repository is imported, so
        // both simple names must resolve within the generated service's package.
        ProcessorUtils.addCode(sbListCode, "import javax.enterprise.inject.spi.CDI;");
        ProcessorUtils.addLineBlank(sbListCode);
    }

    private void addBody(StringBuilder sbListCode) {
        ProcessorUtils.addCode(sbListCode, "@PelveRiaService");
        // Type arguments are written in the order entity, then repository.
        ProcessorUtils.addCode(sbListCode, "public class " + getName() + " extends CrudService<" + getNameEntity() + ", " + getNameRepository() + "> {");
        ProcessorUtils.addLineBlank(sbListCode);
        // Each call asks CDI.current() for the bean again, so the method works only where a CDI
        // container is running.
        ProcessorUtils.addCode(sbListCode, "	public static " + getName() + " getInstance() {");
        ProcessorUtils.addCode(sbListCode, "		return CDI.current().select(" + getName() + ".class).get();");
        ProcessorUtils.addCode(sbListCode, "	}");
        ProcessorUtils.addCode(sbListCode, "}");
    }
}
