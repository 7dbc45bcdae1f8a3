/*
 * Adds missing label entries to a project's bundle_pt_BR.properties for the master, detail and
 * sub-detail names and fields of one generation annotation. A constructor stores its annotation
 * and resolves the bundle file through configure. update then reads the project file and the
 * framework bundle for the default language, collects key=value lines whose keys appear in
 * neither, and appends them before saving. Each instance sets only one of the three annotation
 * fields, and update branches on whichever is non-null.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.annotation.PelveRiaGenerateLogicCrud;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterDetail;
import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterSubDetail;
import br.com.pelveria.apt.form.FieldForm;
import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.util.FileUtils;
import br.com.pelveria.util.LogUtils;
import br.com.pelveria.util.UnicodeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.lang.model.element.Element;

public final class UpdateBundle {

	/**
	 * Only the annotation passed to the constructor is set; the other two stay null, and update
	 * tests each of them for null to choose the crud, master-detail or sub-detail walk.
	 */
	private PelveRiaGenerateLogicCrud generateLogicCrud;
	private PelveRiaGenerateLogicMasterDetail generateLogicMasterDetail;
	private PelveRiaGenerateLogicMasterSubDetail generateLogicMasterSubDetail;
	/**
	 * Set once by configure and read only by update; it can name a path with no file behind it.
	 */
	private File fileBundle;

	public UpdateBundle(Element element, PelveRiaGenerateLogicCrud generateLogicCrud) {
		this.generateLogicCrud = generateLogicCrud;
		configure(element, generateLogicCrud.nameSubPackage());
	}

	public UpdateBundle(Element element, PelveRiaGenerateLogicMasterDetail generateLogicMasterDetail) {
		this.generateLogicMasterDetail = generateLogicMasterDetail;
		configure(element, generateLogicMasterDetail.nameSubPackage());
	}

	public UpdateBundle(Element element, PelveRiaGenerateLogicMasterSubDetail generateLogicMasterSubDetail) {
		this.generateLogicMasterSubDetail = generateLogicMasterSubDetail;
		configure(element, generateLogicMasterSubDetail.nameSubPackage());
	}

	/**
	 * Any exception, from either read or from the save, is logged through LogUtils and swallowed,
	 * so a failed update does not stop the caller.
	 */
	public void update() {
		try {
			if (!ProcessorUtils.isFileExistsClientOrWeb(fileBundle)) {
				return;
			}
			// Additions are not merged into listaUnificada as they are found, so a key met twice
			// in one run is added twice; identical lines are then collapsed by distinct() on save.
			List<String> listaAdicaoBundle = new ArrayList<>();
			List<String> listaAtual = new ArrayList<>();
			try (BufferedReader leitor = new BufferedReader(
					new InputStreamReader(new FileInputStream(fileBundle), StandardCharsets.UTF_8))) {
				String line = null;
				while ((line = leitor.readLine()) != null) {
					listaAtual.add(line);
				}
			}
			List<String> listaBundleArch = new ArrayList<>();
			// The framework bundle is chosen by the JVM default language, e.g. "pt" loads
			// /bundle/bundlePelveRia_pt.properties. If that resource is absent, only the project
			// file's keys count as present.
			InputStream resourceBundle = this.getClass().getResourceAsStream("/bundle/bundlePelveRia_" + Locale.getDefault().getLanguage() + ".properties");
			if (resourceBundle != null) {
				try (BufferedReader leitor = new BufferedReader(
						new InputStreamReader(resourceBundle, StandardCharsets.UTF_8))) {
					String line = null;
					while ((line = leitor.readLine()) != null) {
						listaBundleArch.add(line);
					}
				}
			}
			// A key counts as present if it appears in either the project file or the framework
			// bundle, so labels the framework already provides are not copied into the project.
			List<String> listaUnificada = new ArrayList<>();
			listaUnificada.addAll(listaAtual);
			listaUnificada.addAll(listaBundleArch);
			if (generateLogicCrud != null) {
				addKeyValue(generateLogicCrud.master().name(), ProcessorUtils.getListFieldForm(generateLogicCrud.master().fields()), listaAdicaoBundle, listaUnificada);
			}
			if (generateLogicMasterDetail != null) {
				addKeyValue(generateLogicMasterDetail.master().name(), ProcessorUtils.getListFieldForm(generateLogicMasterDetail.master().fields()), listaAdicaoBundle, listaUnificada);
				Arrays.stream(generateLogicMasterDetail.details()).forEach(detail -> addKeyValue(detail.name(), ProcessorUtils.getListFieldForm(detail.fields()), listaAdicaoBundle, listaUnificada));
			}
			if (generateLogicMasterSubDetail != null) {
				addKeyValue(generateLogicMasterSubDetail.master().name(), ProcessorUtils.getListFieldForm(generateLogicMasterSubDetail.master().fields()), listaAdicaoBundle, listaUnificada);
				Arrays.stream(generateLogicMasterSubDetail.details()).forEach(detail -> {
					addKeyValue(detail.name(), ProcessorUtils.getListFieldForm(detail.fields()), listaAdicaoBundle, listaUnificada);
					Arrays.stream(detail.subDetails()).forEach(subDetail -> {
						addKeyValue(subDetail.name(), ProcessorUtils.getListFieldForm(subDetail.fields()), listaAdicaoBundle, listaUnificada);
					});
				});
			}
			// When nothing is missing, the file is left untouched and not rewritten.
			if (listaAdicaoBundle.isEmpty()) {
				return;
			}
			// The whole file is rewritten from its current lines plus the additions. Blank lines
			// are dropped, each line passes through UnicodeUtils.convertSpecialCharacter, and
			// repeated identical lines keep only their first occurrence, so existing content is
			// normalized too.
			listaAtual.addAll(listaAdicaoBundle);
			FileUtils.save(fileBundle, listaAtual.stream()
					.filter(l -> !l.trim().isEmpty())
					.map(UnicodeUtils::convertSpecialCharacter)
					.distinct()
					.collect(Collectors.toList()));
			ProcessorUtils.message("Update Bundle ==> " + fileBundle.getAbsoluteFile());
		} catch (Exception ex) {
			LogUtils.generate(ex);
		}
	}

	/**
	 * Adds the entity's own label and one label per field, each only when no line of
	 * listaUnificada contains the key followed by '=' or a space. For name "Fornecedor" the added
	 * line is "label." plus the result of getNameSemCaracterEspecialMinusculo, then "=Fornecedor".
	 * Field keys come from getBundleCodigoJava, with the field description as the value. The match
	 * is a substring test on whole lines, so a key preceded by other text on a line still counts
	 * as present.
	 */
	private void addKeyValue(String name, List<FieldForm> fieldForms, List<String> listaAdicaoBundle, List<String> listaUnificada) {
		String chaveMestre = "label." + ProcessorUtils.getNameSemCaracterEspecialMinusculo(name);
		if (listaUnificada.stream().noneMatch(l -> l.contains(chaveMestre + "=") 
				|| l.contains(chaveMestre + " "))) {
			listaAdicaoBundle.add(chaveMestre + "=" + name);				
		}
		for (FieldForm c: fieldForms) {
			if (listaUnificada.stream().noneMatch(l -> l.contains(c.getBundleCodigoJava() + "=")
					|| l.contains(c.getBundleCodigoJava() + " "))) {
				listaAdicaoBundle.add(c.getBundleCodigoJava() + "=" + c.getDescricao());
			}
		}
	}

	/**
	 * Points fileBundle at bundle_pt_BR.properties under the path from
	 * ProcessorUtils.getPathBundle. When that file is absent, the same file in the sibling module
	 * is used: for example, a path containing "-web" is retried with every "-web" replaced by
	 * "-client". If the path has neither marker, the same path is simply rebuilt.
	 */
	private void configure(Element element, String nameSubPackage) {
		File folder = new File(ProcessorUtils.getPathBundle(element, nameSubPackage));
		fileBundle = new File(folder.getAbsolutePath() + "/bundle_pt_BR.properties");
		if (!fileBundle.exists()) {
			// Fall back to the sibling -web / -client module
			if (folder.getAbsolutePath().contains("-web")) {
				folder = new File(ProcessorUtils.getPathBundle(element, nameSubPackage).replace("-web", "-client"));
			} else if (folder.getAbsolutePath().contains("-client")) {
				folder = new File(ProcessorUtils.getPathBundle(element, nameSubPackage).replace("-client", "-web"));
			}
			fileBundle = new File(folder.getAbsolutePath() + "/bundle_pt_BR.properties");
		}
	}

}
