package br.com.pelveria.apt.type;

import br.com.pelveria.apt.util.ProcessorUtils;

import java.io.File;

import javax.lang.model.element.Element;

/**
 * Module type from pelveria architecture
 * 
 */
public enum ModuleType {

	CLIENT
	, WEB
	, WS
	, JOB
	;
	
	/**
	 * Any "-client", "-web", "-ws" or "-job" and any separator-bounded module folder becomes this
	 * module's name. Replacing a module with itself changes nothing, so the order of the calls
	 * does not matter.
	 */
	public File getFolder(Element element, String nameSubPackage) {
		
		return new File(ProcessorUtils.getPathSource(element, nameSubPackage)
				.replace("-".concat(CLIENT.name().toLowerCase()), "-".concat(this.name().toLowerCase()))
				.replace("-".concat(WEB.name().toLowerCase()), "-".concat(this.name().toLowerCase()))
				.replace("-".concat(WS.name().toLowerCase()), "-".concat(this.name().toLowerCase()))
				.replace("-".concat(JOB.name().toLowerCase()), "-".concat(this.name().toLowerCase()))
				
				.replace(File.separator.concat(CLIENT.name().toLowerCase()).concat(File.separator), File.separator.concat(this.name().toLowerCase()).concat(File.separator))
				.replace(File.separator.concat(WEB.name().toLowerCase()).concat(File.separator), File.separator.concat(this.name().toLowerCase()).concat(File.separator))
				.replace(File.separator.concat(WS.name().toLowerCase()).concat(File.separator), File.separator.concat(this.name().toLowerCase()).concat(File.separator))
				.replace(File.separator.concat(JOB.name().toLowerCase()).concat(File.separator), File.separator.concat(this.name().toLowerCase()).concat(File.separator))
				);
		
	}
	
	/**
	 * Name package from module
	 */
	public String getNamePackage(Element element, String nameSubPackage) {
		
		// The module segment must be followed by a dot, so ".client." becomes ".web." for WEB and a
		// segment that only starts with a module name is kept. Without a sub package the module is
		// the last segment, so a dot is appended and removed again at the end. A null
		// nameSubPackage throws here.
		String namePackage = ProcessorUtils.getPackage(element, nameSubPackage).concat(nameSubPackage.isBlank() ? "." : "");
		String lastStringReplace = ".";
		String stringReplaceTo = ".".concat(this.name().toLowerCase()).concat(lastStringReplace);
		
		String stringReplaceClientFrom = ".".concat(CLIENT.name().toLowerCase()).concat(lastStringReplace);
		String stringReplaceWebFrom = ".".concat(WEB.name().toLowerCase()).concat(lastStringReplace);
		String stringReplaceWsFrom = ".".concat(WS.name().toLowerCase()).concat(lastStringReplace);
		String stringReplaceJobFrom = ".".concat(JOB.name().toLowerCase()).concat(lastStringReplace);
		
		return namePackage.replace(stringReplaceClientFrom, stringReplaceTo)
			.replace(stringReplaceWebFrom, stringReplaceTo)
			.replace(stringReplaceWsFrom, stringReplaceTo)
			.replace(stringReplaceJobFrom, stringReplaceTo)
			.replaceAll("\\.$", "");
		
	}

}
