package br.com.pelveria.apt.generate;

import br.com.pelveria.apt.util.ProcessorUtils;
import br.com.pelveria.core.annotation.PelveRiaGenerateCrud;

import javax.lang.model.element.Element;

/**
 * Runs the code generators for every PelveRiaGenerateCrud on one element. Details and sub-details
 * get their search, JPQL builder, service and repositories from EntityCodeGenerate; the master's
 * are made here.
 */
public class GenerateCrud {
    private final Element element;

    public GenerateCrud(Element element) {
        this.element = element;
    }

    public void generate() {
        // getAnnotationsByType unwraps the List container, so one annotation or several repeated
        // ones each yield one entry.
        for (PelveRiaGenerateCrud generateCrud : element.getAnnotationsByType(PelveRiaGenerateCrud.class)) {
            ProcessorUtils.messageNote("### PELVERIA APT: Analyzing " + generateCrud.annotationType().getSimpleName() + " ===>>> " + generateCrud.master().name(), element);

            // a master with no search field gets an error, and nothing is generated for it
            if (!ProcessorUtils.validExistsFieldSearch(element, generateCrud.master().fields(), generateCrud.master().name())) {
                continue;
            }

            // xhtmls and tests need the entity from a previous compilation
            boolean createXhtmls = ProcessorUtils.isExistsEntity(element, generateCrud.master().name(), generateCrud.nameSubPackage());

            EntityCodeGenerate.generate(element, generateCrud);
            SearchCodeGenerate.generate(element, generateCrud);
            JpqlBuilderCodeGenerate.generate(element, generateCrud.master().name(), generateCrud.nameSubPackage());
            RepositoryCodeGenerate.generate(element, generateCrud);
            JpaRepositoryImplCodeGenerate.generate(element, generateCrud);
            DaoCodeGenerate.generate(element, generateCrud);
            ServiceCodeGenerate.generate(element, generateCrud);
            ObserverCodeGenerate.generate(element, generateCrud);
            RestCodeGenerate.generate(element, generateCrud);
            FilterSelectControllerCodeGenerate.generate(element, generateCrud);
            PackageInfoCodeGenerate.generate(element, generateCrud);
            UpdateBundle.update(element, generateCrud);

            if (createXhtmls) {
                DataXhtmlCodeGenerate.generate(element, generateCrud);
                SystemTestGenerate.generate(element, generateCrud);
            } else {
                ProcessorUtils.messageNote("ATTENTION !!! XHTML'S AND TEST CODE WILL BE CREATED IN NEXT COMPILATION", element);
            }
        }
    }
}
