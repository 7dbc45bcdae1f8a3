/*
 * Produces Java source text for upload support on one binary field of entity name. The output is
 * an UploadedFile field, its getter and setter, and a fileUploadListener method that copies the
 * uploaded bytes into the entity. With N = Utils.getNameNoCharEspecial(name) and field "foto", the
 * members are fileNFoto, getFileNFoto, setFileNFoto and fileUploadListenerNFoto. DataAction
 * collects instances and writes their text into the generated class.
 */
package br.com.pelveria.generate.explicit;

/**
 * No equals or hashCode is declared, so a HashSet of these holds one entry per instance.
 */
class BynaryFile {

	private String name;
	private String field;
	private boolean master;
	
	BynaryFile(String name, String field, boolean master) {
		this.name = name;
		this.field = field;
		this.master = master;
	}
	
	String getFieldInject() {
		return "\tprivate UploadedFile "+getFieldNameFile()+";\n";
	}
	
	String getMethodGetterSetter(){
		return "\tpublic UploadedFile "+getMethodGetterFile()+"() {\n"+
			   "\t\treturn "+getFieldNameFile()+";\n"+
			   "\t}\n\n"+
			   "\tpublic void "+getMethodSetterFile()+"(UploadedFile "+getFieldNameFile()+") {\n"+
			   "\t\tthis."+getFieldNameFile()+" = "+getFieldNameFile()+";\n"+
			   "\t}\n\n"+
			   "\tpublic void fileUploadListener"+Utils.getNameNoCharEspecial(name)+field.substring(0, 1).toUpperCase().concat(field.substring(1))+"(FileUploadEvent event) {\n"+
			   "\t\t"+getSetterEntity()+"\n"+
		       "\t}\n";
	}
	
	private String getSetterEntity() {
		// For a master field the target is getEntity().setFoto. For a detail it is
		// dataDetailN.getEntity().setFoto, which matches the dataDetail field that DataAction
		// emits for each detail name.
		return (master ? "getEntity().set"+field.substring(0, 1).toUpperCase().concat(field.substring(1)) : "dataDetail"+Utils.getNameNoCharEspecial(name)+".getEntity().set"+field.substring(0, 1).toUpperCase().concat(field.substring(1)))+"(event.getFile().getContents());";
	}

	private String getFieldNameFile() {
		return "file"+Utils.getNameNoCharEspecial(name)+field.substring(0, 1).toUpperCase()+field.substring(1);
	}
	
	private String getMethodGetterFile() {
		return "getFile"+Utils.getNameNoCharEspecial(name)+field.substring(0, 1).toUpperCase()+field.substring(1);
	}
	
	private String getMethodSetterFile() {
		return "setFile"+Utils.getNameNoCharEspecial(name)+field.substring(0, 1).toUpperCase()+field.substring(1);
	}
}
