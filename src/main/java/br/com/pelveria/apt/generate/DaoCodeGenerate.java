/*
 * Produces the Java source for a client-module DAO class for an annotated element. Each static
 * generate overload builds an instance and calls the inherited generate. getContent assembles the
 * text in order: the package declaration, two framework imports, then a class declaration with an
 * empty body.
 */
package br.com.pelveria.apt.generate;

import br.com.pelveria.apt.type.CodeType;
import br.com.pelveria.apt.type.ModuleType;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaGenerateCrud;

import javax.lang.model.element.Element;

public class DaoCodeGenerate extends BaseCodeGenerate {

    /**
     * The use case comes from the name of the annotation's master value, and the sub-package comes
     * from nameSubPackage.
     */
    public static void generate(Element element, PelveRiaGenerateCrud generateCrud) {
        new DaoCodeGenerate(element, generateCrud.master().name(), generateCrud.nameSubPackage()).generate();
    }

    /**
     * Lets callers supply the use case and sub-package directly, with no annotation instance.
     */
    public static void generate(Element element, String useCase, String nameSubPackage) {
        new DaoCodeGenerate(element, useCase, nameSubPackage).generate();
    }

    private DaoCodeGenerate(Element element, String useCase, String nameSubPackage) {
        super(element, useCase, nameSubPackage);
    }

    @Override
    public ModuleType getModule() {
        return ModuleType.CLIENT;
    }

    @Override
    public CodeType getType() {
        return CodeType.DAO;
    }

    @Override
    public String getContent() {
        // The package has to come first and the imports before the class, or the generated file
        // will not compile.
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
        ProcessorUtils.addCode(sbListCode, "import br.com.pelveria.core.annotation.PelveRiaDao;");
        ProcessorUtils.addCode(sbListCode, "import br.com.pelveria.core.crud.dao.CrudDao;");
        ProcessorUtils.addLineBlank(sbListCode);
    }

    private void addBody(StringBuilder sbListCode) {
        ProcessorUtils.addCode(sbListCode, "@PelveRiaDao");
        // Emits a class marked @PelveRiaDao that extends CrudDao typed by the entity name and
        // implements the repository type. All three names come from the base class.
        ProcessorUtils.addCode(sbListCode, "public class "+ getName() + " extends CrudDao<"+ getNameEntity() + "> implements "+ getNameRepository() +" {");
        ProcessorUtils.addLineBlank(sbListCode);
        ProcessorUtils.addCode(sbListCode, "}");
    }
}
