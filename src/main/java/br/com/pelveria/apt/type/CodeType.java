/*
 * Describes each kind of generated source file as a class-name suffix plus a file extension, and
 * builds class, qualified and variable names from a use-case string through ProcessorUtils.
 */
package br.com.pelveria.apt.type;

import br.com.pelveria.apt.util.ProcessorUtils;

/**
 * Types of codes will be generated automatically
 */
public enum CodeType {

	ENTITY("Entity",".java")
	, REPOSITORY("Repository",".java")
	, JPA_REPOSITORY("JpaRepository",".java")
	, DATA_CONTROLLER("DataController",".java")
	, DATA_DETAIL("DataDetail",".java")
	, EMBEDDABLE("Embeddable",".java")
	, OBSERVER("Observer",".java")
	, FILTERSELECT_CONTROLLER("FilterSelectController",".java")
	, JPA_CONVERTER("JpaConverter",".java")
	, JPQL_BUILDER("JpqlBuilder",".java")
	, LIST_CONTROLLER("ListController",".java")
	, REST("Rest",".java")
	, SEARCH("Search",".java")
	, SERVICE("Service",".java")
	, DAO("Dao",".java")
	, IDAO("IDao",".java")
	, JPA_REPOSITORY_IMPL("JpaRepositoryImpl",".java")
	, TYPE("Type",".java")
	, PACKAGE_INFO("",".java")
	;
	
	/**
	 * Appended after the processed use-case name; PACKAGE_INFO's empty suffix leaves the use-case
	 * name alone.
	 */
	private String suffixName;
	
	private String pathExtension;
	
	private CodeType(String suffixName, String pathExtension) {
		this.suffixName = suffixName;
		this.pathExtension = pathExtension;
	}

	public String getSuffixName() {
		return suffixName;
	}

	public String getPathExtension() {
		return pathExtension;
	}
	
	public String getName(String useCase) {
		return ProcessorUtils.getNameWithoutCharEspecialCapitalize(useCase) + suffixName;
	}
	
	/**
	 * Joins the package and getName with a dot, so an empty namePackage gives a name starting with
	 * a dot.
	 */
	public String getFullName(String namePackage, String useCase) {
		return namePackage.concat(".").concat(getName(useCase));
	}
	
	/**
	 * Ignores suffixName, so every constant returns the same variable name for a given use case.
	 */
	public String getVarName(String useCase) {
		return ProcessorUtils.getNameWithoutCharEspecialStartLowerCase(useCase);
	}

}
