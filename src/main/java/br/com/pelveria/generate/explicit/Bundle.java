/*
 * Adds missing labels for a generated CRUD to a project's bundle_pt_BR.properties. Each
 * constructor stores one kind of annotation (simple, master/detail or master/sub-detail) and
 * resolves the file through configure; the other two annotation fields stay null, so update runs
 * only the matching branch. update reads the project file and a classpath bundle chosen by the
 * default locale language. It then adds a "label.<name>=<text>" line for each entity and field
 * whose key appears in neither source. Finally it rewrites the file with blank lines dropped,
 * special characters converted and exact duplicate lines removed.
 */
package br.com.pelveria.generate.explicit;

import br.com.pelveria.generate.FieldForm;

import com.arch.annotation.PelveRiaLogicCrud;
import com.arch.annotation.PelveRiaLogicMasterDetail;
import com.arch.annotation.PelveRiaLogicMasterSubDetail;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;
import br.com.pelveria.util.UnicodeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.lang.model.element.Element;

final class Bundle {

	private PelveRiaLogicCrud pelveRiaLogicCrud;
	private PelveRiaLogicMasterDetail pelveRiaLogicMasterDetail;
	private PelveRiaLogicMasterSubDetail pelveRiaLogicMasterSubDetail;
	/**
	 * Set by configure in every constructor; update reads and writes only this file.
	 */
	private File fileBundle;
	
	/**
	 * Constructor Master 
	 */
	Bundle(Element element, PelveRiaLogicCrud pelveRiaLogicCrud) {
		this.pelveRiaLogicCrud = pelveRiaLogicCrud;
		configure(element, pelveRiaLogicCrud.nameSubPackage());
	}

	/**
	 * Constructor Master/Detail
	 */
    Bundle(Element element, PelveRiaLogicMasterDetail pelveRiaLogicMasterDetail) {
		this.pelveRiaLogicMasterDetail = pelveRiaLogicMasterDetail;
		configure(element, pelveRiaLogicMasterDetail.nameSubPackage());
	}
	
	/**
	 * Constructor Master/SubDetail
	 */
	Bundle(Element element, PelveRiaLogicMasterSubDetail pelveRiaLogicMasterSubDetail) {
		this.pelveRiaLogicMasterSubDetail = pelveRiaLogicMasterSubDetail;
		configure(element, pelveRiaLogicMasterSubDetail.nameSubPackage());
	}

    void update() {
		try {
			// When Utils.isFileExistsClientOrWeb reports false, update returns at once and no
			// bundle file is created.
			if (!Utils.isFileExistsClientOrWeb(fileBundle)) return;
			List<String> listaAdicaoBundle = new ArrayList<>();
			List<String> listaAtual = new ArrayList<>();
			try (BufferedReader leitor = new BufferedReader(new InputStreamReader(new FileInputStream(fileBundle), "UTF-8"))) {
				String line;
				while ((line = leitor.readLine()) != null) {
					listaAtual.add(line);
				}
			}			
			List<String> listaBundleArch = new ArrayList<>();
			/*
			 * Carregar InputStream
			 */
			InputStream resourceBundle = getClass().getResourceAsStream("/bundle/bundlePelveria_"+Locale.getDefault().getLanguage()+".properties");
			if (resourceBundle != null) {
				String line;
				try (BufferedReader leitor = new BufferedReader(new InputStreamReader(resourceBundle, "UTF-8"))) {
					while ((line = leitor.readLine()) != null) {
						listaBundleArch.add(line);
					}
				}
			}
			
			// This merged list is used only for the presence check. Keys that exist in the library
			// bundle therefore count as present and are never copied into the project file.
			List<String> listaUnificada = new ArrayList<>();
			listaUnificada.addAll(listaAtual);
			listaUnificada.addAll(listaBundleArch);
			
			if (pelveRiaLogicCrud != null) {
				// Adicionar Master CRUD
				addKeyValue(pelveRiaLogicCrud.master().name(), 
						    Utils.getListFieldForm(pelveRiaLogicCrud.master().fields()), 
						    listaAdicaoBundle, 
						    listaUnificada);
			}
			if (pelveRiaLogicMasterDetail != null) {
				// Adicionar Master CRUD
				addKeyValue(pelveRiaLogicMasterDetail.master().name(), 
						    Utils.getListFieldForm(pelveRiaLogicMasterDetail.master().fields()), 
						    listaAdicaoBundle, 
						    listaUnificada);
				// Adicionar Detail CRUD
				Arrays.stream(pelveRiaLogicMasterDetail.details())
					  .forEach(detail -> addKeyValue(detail.name(),
							  						 Utils.getListFieldForm(detail.fields()),
							  						 listaAdicaoBundle,
							  						 listaUnificada));
			}	
			if (pelveRiaLogicMasterSubDetail != null) {
				// Adicionar Master CRUD
				addKeyValue(pelveRiaLogicMasterSubDetail.master().name(), 
					    	Utils.getListFieldForm(pelveRiaLogicMasterSubDetail.master().fields()), 
					    	listaAdicaoBundle, 
					    	listaUnificada);
				// Adicionar Detail e SubDetail CRUD
				Arrays.stream(pelveRiaLogicMasterSubDetail.details())
					  .forEach(detail -> {
				  				addKeyValue(detail.name(),
				  							Utils.getListFieldForm(detail.fields()),
				  							listaAdicaoBundle,
				  							listaUnificada);
				  				Arrays.stream(detail.subDetails())
						  	  		  .forEach(subDetail -> addKeyValue(subDetail.name(),
						  	  						  				    Utils.getListFieldForm(subDetail.fields()),
						  	  						  				    listaAdicaoBundle,
						  	  						  				    listaUnificada));
					  });
			}
			// New lines are appended after the existing ones, so the existing lines keep their
			// order in the rewritten file.
			listaAtual.addAll(listaAdicaoBundle);
			// distinct runs after conversion and removes only identical lines. For example, the
			// same field key added for two entities with the same label text collapses to one
			// line.
			FileUtils.save(fileBundle, 
						   listaAtual.stream()
						  			 .filter(l -> !l.trim().isEmpty())
						  			 .map(UnicodeUtils::convertSpecialCharacter)
							  		 .distinct()
							  		 .collect(Collectors.toList()));
		} catch (Exception ex) {
			// Any failure, including read or write errors, is logged and not rethrown.
			LogUtils.generate(ex);
		}
	}
    
    /**
     * New lines go into listaAdicaoBundle but are never added to listaUnificada, so each check
     * sees only the original file and bundle contents.
     */
    private void addKeyValue(String name, 
    						 List<FieldForm> fieldForms,  
    						 List<String> listaAdicaoBundle,
    						 List<String> listaUnificada) {
		// Cadastrar a chave mestre
		String chaveMestre = "label."+Utils.getNameSemCaracterEspecialMinusculo(name);
		// Requiring "=" or a space after the key keeps "label.nome" from matching
		// "label.nomeCliente=x". The test is contains(), though, so the key counts as present
		// anywhere in a line.
		if (listaUnificada.stream()
				          .noneMatch(l -> l.contains(chaveMestre+"=") ||
				        		  		  l.contains(chaveMestre+" "))) {
			listaAdicaoBundle.add(chaveMestre+"="+name);
		}
		// Cadastrar os campos
		for (FieldForm c : fieldForms) {
			if (listaUnificada.stream()
							  .noneMatch(l -> l.contains(c.getBundleCodigoJava()+"=") || 
									  		  l.contains(c.getBundleCodigoJava()+" "))) {
				listaAdicaoBundle.add(c.getBundleCodigoJava()+"="+c.getDescricao());
			}
		}
	}

	/**
	 * Builds the path from Utils.getPathBundle. If the file is not there, it switches "-web" and
	 * "-client" in the path; when the path has neither, the same path is used again. The new path
	 * is not checked here, because update does that.
	 */
	private void configure(Element element, String nameSubPackage) {
    	File folder = new File(Utils.getPathBundle(element, nameSubPackage));
		this.fileBundle = new File(folder.getAbsolutePath()+"/bundle_pt_BR.properties");
		/*
		 * Caso não exista o arquivo nesta pasta, usa a pasta correspondente do projeto -client ou -web
		 */
		if (!this.fileBundle.exists()) {
			if (folder.getAbsolutePath().contains("-web")) {
				// String.replace changes every occurrence of "-web" in the path, not only the
				// project suffix.
				folder = new File(Utils.getPathBundle(element, nameSubPackage).replace("-web", "-client"));
			} else if (folder.getAbsolutePath().contains("-client")) {
				folder = new File(Utils.getPathBundle(element, nameSubPackage).replace("-client", "-web"));
			}
			this.fileBundle = new File(folder.getAbsolutePath()+"/bundle_pt_BR.properties");
		}
	}
}
