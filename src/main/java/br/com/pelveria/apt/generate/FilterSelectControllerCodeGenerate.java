/*
 * Generates the source of a web-module controller class that is view-scoped and extends
 * BaseFilterSelectController, typed with the CRUD entity. The class body is empty, so all of its
 * behavior comes from the base class. The static generate overload that takes the annotation reads
 * the master name and subpackage from it and passes them to the other overload, which constructs
 * the generator and calls generate(). getContent writes the package line, three imports and the
 * class, with the entity import coming from getFullNameEntity and the type argument from
 * getNameEntity.
 */
package br.com.pelveria.apt.generate;

import br.com.pelveria.apt.type.CodeType;
import br.com.pelveria.apt.type.ModuleType;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaGenerateCrud;

import javax.lang.model.element.Element;

public class FilterSelectControllerCodeGenerate extends BaseCodeGenerate {

    public static void generate(Element element, PelveRiaGenerateCrud generateCrud) {
        FilterSelectControllerCodeGenerate.generate(element, generateCrud.master().name(), generateCrud.nameSubPackage());
    }

    public static void generate(Element element, String useCase, String nameSubPackage) {
        new FilterSelectControllerCodeGenerate(element, useCase, nameSubPackage).generate();
    }

    FilterSelectControllerCodeGenerate(Element element, String useCase, String nameSubPackage) {
        super(element, useCase, nameSubPackage);
    }

    @Override
    public ModuleType getModule() {
        return ModuleType.WEB;
    }

    @Override
    public CodeType getType() {
        return CodeType.FILTERSELECT_CONTROLLER;
    }

    @Override
    public String getContent() {
        StringBuilder sbListCode = new StringBuilder();

        this.addPackage(sbListCode);
        this.addImports(sbListCode);
        this.addBody(sbListCode);

        return sbListCode.toString();
    }

    private void addPackage(StringBuilder sbListCode) {
        ProcessorUtils.addCode(sbListCode, "package " + this.getNamePackage() + ";");
        ProcessorUtils.addLineBlank(sbListCode);
    }

    /**
     * The entity import is needed because the generic parameter below refers to the entity by its
     * simple name.
     */
    private void addImports(StringBuilder sbListCode) {
        ProcessorUtils.addCode(sbListCode, "import " + this.getFullNameEntity() + ";");
        ProcessorUtils.addCode(sbListCode, "import br.com.pelveria.core.annotation.PelveRiaViewScoped;");
        ProcessorUtils.addCode(sbListCode, "import br.com.pelveria.faces.controller.BaseFilterSelectController;");
        ProcessorUtils.addLineBlank(sbListCode);
    }

    private void addBody(StringBuilder sbListCode) {
        ProcessorUtils.addCode(sbListCode, "@PelveRiaViewScoped");
        ProcessorUtils.addCode(sbListCode, "public class " + this.getName() + " extends BaseFilterSelectController<" + this.getNameEntity() + "> {");
        ProcessorUtils.addCode(sbListCode, "}");
    }
}
