/*
 * Adds missing message-bundle entries for a generated CRUD to a project properties file. The
 * constructor resolves the target file once through configure. update then reads that file and, if
 * present, a locale-specific bundle from the classpath, and checks the label keys of the master,
 * each detail and each sub-detail against both. Only keys found in neither source are appended.
 * The file is rewritten only when at least one key was added, and exceptions are logged rather
 * than propagated.
 */
package br.com.pelveria.apt.generate;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaGenerateCrud;
import br.com.pelveria.apt.form.FieldForm;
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

/**
 * PelveRia
 * PelveRia - Atualiza arquivo bundle
 */
public final class UpdateBundle {

    private final Element element;
    private final PelveRiaGenerateCrud generateCrud;
    /**
     * configure sets this during construction, and it is not final because configure may replace
     * it with the sibling module's file.
     */
    private File fileBundle;

    public UpdateBundle(Element element, PelveRiaGenerateCrud generateCrud) {
        this.element = element;
        this.generateCrud = generateCrud;
        this.configure(element, generateCrud.nameSubPackage());
    }

    public static void update(Element element, PelveRiaGenerateCrud generateCrud) {
        new UpdateBundle(element, generateCrud).update();
    }

    private void update() {
        try {
            // Returns early, writing nothing, when ProcessorUtils rejects the resolved file.
            if (!ProcessorUtils.isFileExistsClientOrWebOrWs(this.fileBundle)) {
                return;
            }
            List<String> bundleAdicao = new ArrayList<>();
            List<String> bundleEstavel = new ArrayList<>();
            try (BufferedReader leitor = new BufferedReader(new InputStreamReader(
                    new FileInputStream(this.fileBundle), StandardCharsets.UTF_8))) {
                String line;
                while ((line = leitor.readLine()) != null) {
                    bundleEstavel.add(line);
                }
            }
            List<String> bundleArch = new ArrayList<>();
            // Classpath resource names always use '/', independent of the platform
            String arquivo = "/bundle/bundlePelveRia_" + Locale.getDefault().getLanguage() + ".properties";
            // If no resource exists for the default locale's language, this is null and only the
            // file's own lines count as existing keys.
            InputStream resourceBundle = this.getClass().getResourceAsStream(arquivo);
            if (resourceBundle != null) {
                try (BufferedReader leitor = new BufferedReader(new InputStreamReader(resourceBundle, StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = leitor.readLine()) != null) {
                        bundleArch.add(line);
                    }
                }
            }
            // This is the union of the file and classpath lines, used only to decide which keys
            // already exist; the classpath lines are never written back.
            List<String> bundleConsolidado = new ArrayList<>();
            bundleConsolidado.addAll(bundleEstavel);
            bundleConsolidado.addAll(bundleArch);
            this.addKeyValue(this.generateCrud.master().name(), ProcessorUtils.getListFieldForm(generateCrud.master().fields()), bundleAdicao,
                    bundleConsolidado);
            // Keys added here are not put into bundleConsolidado, so a key produced at two levels
            // is appended twice; the distinct step before saving drops the duplicate only when
            // both lines are identical.
            Arrays.stream(this.generateCrud.master().details()).forEach(detail -> {
                this.addKeyValue(detail.name(), ProcessorUtils.getListFieldForm(detail.fields()), bundleAdicao, bundleConsolidado);
                Arrays.stream(detail.subDetails()).forEach(subDetail ->
                        this.addKeyValue(subDetail.name(), ProcessorUtils.getListFieldForm(subDetail.fields()), bundleAdicao, bundleConsolidado));
            });
            if (bundleAdicao.isEmpty()){
                return;
            }
            bundleEstavel.addAll(bundleAdicao);
            // New lines follow the existing ones. Blank lines are dropped, each line passes
            // through UnicodeUtils.convertSpecialCharacter, and distinct keeps the first of
            // identical lines, so the file's existing order is preserved.
            FileUtils.save(this.fileBundle, bundleEstavel.stream().filter(l -> !l.trim().isEmpty())
                    .map(UnicodeUtils::convertSpecialCharacter).distinct().collect(Collectors.toList()));
            ProcessorUtils.messageNote("PELVERIA Created ==> " + this.fileBundle.getAbsoluteFile(), this.element);
        } catch (Exception ex) {
            LogUtils.generate(ex);
        }
    }

    private void addKeyValue(String name, List<FieldForm> fieldForms, List<String> bundleAdicao, List<String> bundleConsolidado) {
        // A key counts as present when any line contains it followed by '=' or a space, so both
        // "key=value" and "key = value" match. The master key is "label." plus the processed name,
        // with the raw name as its value; each field uses its own bundle key and description.
        String chaveMestre = "label." + ProcessorUtils.getNameWithoutCharEspecialStartLowerCase(name);
        if (bundleConsolidado.stream().noneMatch(l -> l.contains(chaveMestre + "=") || l.contains(chaveMestre + " "))) {
            bundleAdicao.add(chaveMestre + "=" + name);
        }
        for (FieldForm c : fieldForms) {
            if (bundleConsolidado.stream().noneMatch(l -> l.contains(c.getBundleCodigoJava() + "=") || l.contains(c.getBundleCodigoJava() + " "))) {
                bundleAdicao.add(c.getBundleCodigoJava() + "=" + c.getDescricao());
            }
        }
    }

    /**
     * Looks for bundle_pt_BR.properties in the bundle folder. If it is absent, a "-web" path
     * segment is swapped for "-client", or the reverse, and the file in that folder is used
     * instead. A path containing neither segment is rebuilt unchanged.
     */
    private void configure(Element element, String nameSubPackage) {
        File folder = new File(ProcessorUtils.getPathBundle(element, nameSubPackage));
        this.fileBundle = new File(folder.getAbsolutePath() + File.separator + "bundle_pt_BR.properties");
        if (!this.fileBundle.exists()) {
            if (folder.getAbsolutePath().contains("-web")) {
                folder = new File(ProcessorUtils.getPathBundle(element, nameSubPackage).replace("-web", "-client"));
            } else if (folder.getAbsolutePath().contains("-client")) {
                folder = new File(ProcessorUtils.getPathBundle(element, nameSubPackage).replace("-client", "-web"));
            }
            this.fileBundle = new File(folder.getAbsolutePath() + File.separator + "bundle_pt_BR.properties");
        }
    }

}
