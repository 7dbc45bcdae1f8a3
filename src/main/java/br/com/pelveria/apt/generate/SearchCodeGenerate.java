/*
 * Emits the source of a client-module search class that is @Dependent-scoped and extends Search
 * for the entity. There is no constructor that takes a PelveRiaGenerateCrud. The crud overload
 * passes on the master name and the sub-package, so only the master gets a search class through
 * that route.
 */
package br.com.pelveria.apt.generate;

import br.com.pelveria.apt.type.CodeType;
import br.com.pelveria.apt.type.ModuleType;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaGenerateCrud;

import javax.lang.model.element.Element;

public class SearchCodeGenerate extends BaseCodeGenerate{

    public static void generate(Element element, PelveRiaGenerateCrud generateCrud){
        new SearchCodeGenerate(element, generateCrud.master().name(), generateCrud.nameSubPackage()).generate();
    }

    public static void generate(Element element, String useCase, String nameSubPackage) {
        new SearchCodeGenerate(element, useCase, nameSubPackage).generate();
    }

    SearchCodeGenerate(Element element, String useCase, String nameSubPackage) {
        super(element, useCase, nameSubPackage);
    }

    @Override
    public ModuleType getModule() {
        return ModuleType.CLIENT;
    }

    @Override
    public CodeType getType() {
        return CodeType.SEARCH;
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
        // Only Search and Dependent are imported. The entity is referred to by simple name, so it
        // must share the generated class's package.
        ProcessorUtils.addCode(sbListCode, "import br.com.pelveria.core.crud.search.Search;");
        ProcessorUtils.addCode(sbListCode, "import javax.enterprise.context.Dependent;");
        ProcessorUtils.addLineBlank(sbListCode);
    }

    private void addBody(StringBuilder sbListCode) {
        // Dependent scope gives each injection point its own instance.
        ProcessorUtils.addCode(sbListCode, "@Dependent");
        ProcessorUtils.addCode(sbListCode, "public class " + getName() + " extends Search<" + getNameEntity() + "> {");
        ProcessorUtils.addCode(sbListCode, "}");
    }
}
