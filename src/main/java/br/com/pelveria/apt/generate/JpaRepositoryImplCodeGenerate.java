/*
 * Generates the source text of a repository implementation class for the client module. The static
 * generate methods build an instance from an annotated element, a use case and a sub-package, then
 * call the inherited generate(). getContent assembles the output into one StringBuilder: package,
 * then imports, then class body. Naming values such as getName, getNameEntity and
 * getNameRepository come from the base class.
 */
package br.com.pelveria.apt.generate;

import br.com.pelveria.apt.type.CodeType;
import br.com.pelveria.apt.type.ModuleType;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaGenerateCrud;
import br.com.pelveria.core.annotation.PelveRiaJpaRepositoryImpl;

import javax.lang.model.element.Element;

public class JpaRepositoryImplCodeGenerate extends BaseCodeGenerate {

    /**
     * Uses the name of the annotation's master() value as the use case, so callers holding a
     * PelveRiaGenerateCrud need not unpack it themselves.
     */
    public static void generate(Element element, PelveRiaGenerateCrud generateCrud) {

        new JpaRepositoryImplCodeGenerate(element, generateCrud.master().name(),
                generateCrud.nameSubPackage()).generate();
    }

    public static void generate(Element element, String useCase, String nameSubPackage) {

        new JpaRepositoryImplCodeGenerate(element, useCase, nameSubPackage).generate();
    }

    /**
     * Private, so instances exist only through the two static generate methods.
     */
    private JpaRepositoryImplCodeGenerate(Element element, String useCase, String nameSubPackage) {

        super(element, useCase, nameSubPackage);
    }

    @Override
    public ModuleType getModule() {

        return ModuleType.CLIENT;
    }

    @Override
    public CodeType getType() {

        return CodeType.JPA_REPOSITORY_IMPL;
    }

    @Override
    public String getContent() {

        StringBuilder sbListCode = new StringBuilder();

        // The order is required by Java syntax: the package declaration first, then imports, then
        // the type.
        addPackage(sbListCode);
        addImports(sbListCode);
        addBody(sbListCode);

        return sbListCode.toString();
    }

    private void addPackage(StringBuilder sbListCode) {

        ProcessorUtils.addCode(sbListCode, "package " + getNamePackage() + ";");
        ProcessorUtils.addLineBlank(sbListCode);
    }

    private void addImports(StringBuilder sbListCode) {

        // Both imports are built from the same CodeType suffix, so they stay consistent with the
        // base class name emitted in addBody.
        ProcessorUtils.addCode(sbListCode, "import br.com.pelveria.core.annotation.PelveRia"
                + CodeType.JPA_REPOSITORY_IMPL.getSuffixName() + ";");
        ProcessorUtils.addCode(sbListCode, "import br.com.pelveria.core.crud.jparepository.Crud"
                + CodeType.JPA_REPOSITORY_IMPL.getSuffixName() + ";");
        ProcessorUtils.addLineBlank(sbListCode);
    }

    private void addBody(StringBuilder sbListCode) {

        ProcessorUtils.addCode(sbListCode,
                "@" + PelveRiaJpaRepositoryImpl.class.getSimpleName());
        // The generated class has an empty body, so all its behaviour comes from the generic Crud
        // base class, parameterized with the entity type, while it also implements the matching
        // repository interface.
        ProcessorUtils.addCode(sbListCode,
                "public class " + getName()
                        + " extends Crud"
                        + getType().getSuffixName()
                        + "<" + getNameEntity()
                        + "> implements " + getNameRepository()
                        + " {");
        ProcessorUtils.addLineBlank(sbListCode);
        ProcessorUtils.addCode(sbListCode, "}");
    }
}
