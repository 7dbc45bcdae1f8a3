/*
 * Emits the source of a WS-module REST class annotated @Api, @Path and @PelveRiaRest that extends
 * BaseRest, parameterized by the entity, service, repository and search types. Each static entry
 * point constructs an instance and runs the inherited generate(). getContent writes the package,
 * the imports and the body, in that order.
 */
package br.com.pelveria.apt.generate;

import br.com.pelveria.apt.type.CodeType;
import br.com.pelveria.apt.type.ModuleType;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaGenerateCrud;

import javax.lang.model.element.Element;

public class RestCodeGenerate extends BaseCodeGenerate{

    public static void generate(Element element, PelveRiaGenerateCrud generateCrud){
        new RestCodeGenerate(element, generateCrud).generate();
    }

    public static void generate(Element element, String useCase, String nameSubPackage){
        new RestCodeGenerate(element, useCase, nameSubPackage).generate();
    }

    RestCodeGenerate(Element element, PelveRiaGenerateCrud generateCrud) {
        super(element, generateCrud);
    }

    RestCodeGenerate(Element element, String useCase, String nameSubPackage) {
        super(element, useCase, nameSubPackage);
    }

    @Override
    public ModuleType getModule() {
        return ModuleType.WS;
    }

    @Override
    public CodeType getType() {
        return CodeType.REST;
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
        // The four types live outside this module's package, so each one is imported by its full
        // name while the body refers to them by simple name. These imports must stay in step with
        // the type arguments written below.
        ProcessorUtils.addCode(sbListCode, "import " + getFullNameEntity() + ";");
        ProcessorUtils.addCode(sbListCode, "import " + getFullNameService() + ";");
        ProcessorUtils.addCode(sbListCode, "import " + getFullNameRepository() + ";");
        ProcessorUtils.addCode(sbListCode, "import " + getFullNameSearch() + ";");
        ProcessorUtils.addCode(sbListCode, "import br.com.pelveria.core.annotation.PelveRiaRest;");
        ProcessorUtils.addCode(sbListCode, "import br.com.pelveria.core.crud.rest.BaseRest;");
        ProcessorUtils.addCode(sbListCode, "import io.swagger.annotations.Api;");
        ProcessorUtils.addCode(sbListCode, "import javax.ws.rs.Path;");
        ProcessorUtils.addLineBlank(sbListCode);
    }

    private void addBody(StringBuilder sbListCode) {
        ProcessorUtils.addCode(sbListCode, "@Api");
        // The resource path is the value of getVarName(), written inside quotes as it is.
        ProcessorUtils.addCode(sbListCode, "@Path(\"" + getVarName() + "\")");
        ProcessorUtils.addCode(sbListCode, "@PelveRiaRest");
        // Type arguments are written in the order entity, service, repository, search. The class
        // body stays empty, so all behavior comes from BaseRest.
        ProcessorUtils.addCode(sbListCode, "public class " + getName() + " extends BaseRest<" + getNameEntity() + ", " + getNameService() + ", " + getNameRepository() + ", " + getNameSearch() + "> {");
        ProcessorUtils.addCode(sbListCode, "}");
    }



}
