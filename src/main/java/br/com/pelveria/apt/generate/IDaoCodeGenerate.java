/*
 * Generates the source of a client-module DAO interface for one use case. getContent writes the
 * package line, the ICrudDao import and an empty interface body in that order.
 */
package br.com.pelveria.apt.generate;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.apt.type.CodeType;
import br.com.pelveria.apt.type.ModuleType;

import javax.lang.model.element.Element;

public class IDaoCodeGenerate extends BaseCodeGenerate {

	/**
	 * Convenience entry point: builds the generator and runs the inherited generate().
	 */
	public static void generate(final Element element, String useCase, String nameSubPackage) {
		new IDaoCodeGenerate(element, useCase, nameSubPackage).generate();
	}

	IDaoCodeGenerate(final Element element, String useCase, String nameSubPackage) {
		super(element, useCase, nameSubPackage);
	}

	@Override
	public ModuleType getModule() {
		return ModuleType.CLIENT;
	}

	@Override
	public CodeType getType() {
		return CodeType.IDAO;
	}

	@Override
	public String getContent() {
		StringBuilder sbListCode = new StringBuilder();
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
		ProcessorUtils.addCode(sbListCode, "import br.com.pelveria.crud.dao.ICrudDao;");
		ProcessorUtils.addLineBlank(sbListCode);
	}

	private void addBody(StringBuilder sbListCode) {
		// The interface adds no methods and only binds ICrudDao to the use case's entity type.
		ProcessorUtils.addCode(sbListCode, "public interface " + getName() + " extends ICrudDao<" + getNameEntity() + "> {");
		ProcessorUtils.addLineBlank(sbListCode);
		ProcessorUtils.addCode(sbListCode, "}");
	}	

}
