/*
 * Emits the source of a client-module class whose one private method observes CDI events that
 * carry the entity and are qualified with @PelveRiaEventLoadCrud, and passes that entity to
 * JpaUtils.initializeCollectionLazy. Each static entry point builds an instance and calls the
 * inherited generate(). The overrides supply the module, the code kind and the file text.
 * getContent appends the package, the imports and the body into one builder, in that order.
 */
package br.com.pelveria.apt.generate;

import br.com.pelveria.apt.type.CodeType;
import br.com.pelveria.apt.type.ModuleType;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaGenerateCrud;

import javax.lang.model.element.Element;

public class ObserverCodeGenerate extends BaseCodeGenerate{

    public static void generate(Element element, PelveRiaGenerateCrud generateCrud){
        new ObserverCodeGenerate(element, generateCrud).generate();
    }

    public static void generate(Element element, String useCase, String nameSubPackage){
        new ObserverCodeGenerate(element, useCase, nameSubPackage).generate();
    }

    ObserverCodeGenerate(Element element, PelveRiaGenerateCrud generateCrud) {
        super(element, generateCrud);
    }

    ObserverCodeGenerate(Element element, String useCase, String nameSubPackage) {
        super(element, useCase, nameSubPackage);
    }

    @Override
    public ModuleType getModule() {
        return ModuleType.CLIENT;
    }

    @Override
    public CodeType getType() {
        return CodeType.OBSERVER;
    }

    @Override
    public String getContent() {
        // The three steps must stay in this order, because a Java file needs its package line
        // before its imports and its imports before the type.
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
        ProcessorUtils.addCode(sbListCode, "import br.com.pelveria.core.annotation.PelveRiaEventLoadCrud;");
        ProcessorUtils.addCode(sbListCode, "import br.com.pelveria.core.util.JpaUtils;");
        ProcessorUtils.addLineBlank(sbListCode);
        ProcessorUtils.addCode(sbListCode, "import javax.enterprise.event.Observes;");
        ProcessorUtils.addLineBlank(sbListCode);
    }

    private void addBody(StringBuilder sbListCode) {
        ProcessorUtils.addCode(sbListCode, "public class " + getName() + " {");
        ProcessorUtils.addLineBlank(sbListCode);
        // No import is written for the entity, so its simple name resolves only if the entity is
        // in the same package as the generated observer.
        ProcessorUtils.addCode(sbListCode, "	private void loadCrud(@Observes @PelveRiaEventLoadCrud " + getNameEntity() + " entity) {");
        ProcessorUtils.addCode(sbListCode, "		JpaUtils.initializeCollectionLazy(entity);");
        ProcessorUtils.addCode(sbListCode, "	}");
        ProcessorUtils.addCode(sbListCode, "}");
    }



}
