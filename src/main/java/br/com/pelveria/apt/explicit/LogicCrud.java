/*
 * Drives CRUD code generation for one annotated element. It runs a fixed chain of generators for
 * each PelveRiaGenerateLogicCrud on the element that is not marked created and whose search fields
 * pass validation. Entity, search, JPQL builder, DAO, service, observer, package-info and bundle
 * steps run first. Controllers, data detail, filter select, XHTML pages and system tests follow
 * only when the entity already exists; otherwise a note defers them. Every step is gated by a
 * boolean on the annotation, and search, data detail, filter select and JPQL builder all share the
 * entity flag.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.annotation.PelveRiaGenerateLogicCrud;
import br.com.pelveria.apt.util.ProcessorUtils;

import java.util.Arrays;

import javax.annotation.processing.ProcessingEnvironment;
import javax.lang.model.element.Element;

/**
 * Runs the code generators for every PelveRiaGenerateLogicCrud annotation on one element.
 */
public class LogicCrud {

    /**
     * Needed by the field validation and by the package-info and system-test generators; the other
     * generators receive only the element.
     */
    private ProcessingEnvironment processingEnvironment;
    private Element element;

    public LogicCrud(ProcessingEnvironment processingEnvironment, Element element) {
        this.processingEnvironment = processingEnvironment;
        this.element = element;
    }

    public void generate() {

        // getAnnotationsByType also unwraps repeated annotations held in their container, and
        // returns an empty array when none are present.
        PelveRiaGenerateLogicCrud[] generateLogicCruds = element.getAnnotationsByType(PelveRiaGenerateLogicCrud.class);

        if (generateLogicCruds != null && generateLogicCruds.length > 0) {

            Arrays.stream(generateLogicCruds)
                  .filter(a -> !a.created())
                  .forEach(a -> {

                      ProcessorUtils.messageNote("PELVERIA APT: Analyzing logic " + a.annotationType().getSimpleName() + " ===>>> " + a.master().name(), element);
                      // When validation fails, this annotation produces no files at all.
                      if (ProcessorUtils.validExistsFieldSearch(processingEnvironment, element, a.master().fields(), a.master().name())) {

                          // Controllers, pages and tests are only generated once the entity already exists
                          boolean createControllers = ProcessorUtils.isExistsEntity(element, a.master().name(), a.nameSubPackage());

                          // The existence check above runs before createEntitysCrud, so an entity
                          // generated in this same pass does not yet enable the controller steps.
                          createEntitysCrud(a);
                          createSearch(a);
                          createJpqlBuilder(a);
                          createDaosCrud(a);
                          createServiceCrud(a);
                          createObserverCrud(a);
                          createPackageInfoCrud(a);
                          updateBundleCrud(a);

                          if (createControllers) {
                              createControllersCrud(a);
                              createDataDetail(a);
                              createFilterSelect(a);
                              createXhtmlsCrud(a);
                              createSystemTest(a);
                          } else {
                              ProcessorUtils.messageNote("1. ATTENTION !!! ACTION'S, XHTML'S AND TEST CODE WILL BE CREATED IN NEXT COMPILATION", element);
                          }
                      }
                  });
        }
    }

    /**
     * The bundle update runs after every server-side generator and before any controller or page
     * generator.
     */
    private void updateBundleCrud(PelveRiaGenerateLogicCrud a) {
        if (a.updateBundle()) {
            new UpdateBundle(element, a).update();
        }
    }

    private void createPackageInfoCrud(PelveRiaGenerateLogicCrud a) {
        if (a.packageInfo()) {
            new PackageInfoGenerate(processingEnvironment, element, a).create();
        }
    }

    /**
     * The list page receives only the four allow flags, while the data page gets the whole
     * annotation.
     */
    private void createXhtmlsCrud(PelveRiaGenerateLogicCrud a) {
        if (a.xhtml()) {
            new ListXhtmlGenerate(element, a.master().name(), a.nameSubPackage()).create(a.allowInsert(), a.allowClone(), a.allowChange(), a.allowDelete());
            new DataXhtmlGenerate(element, a).create();
        }
    }

    /**
     * Both controllers are gated by the action flag, and only the data controller sees the full
     * annotation.
     */
    private void createControllersCrud(PelveRiaGenerateLogicCrud a) {
        if (a.action()) {
            new ListControllerGenerate(element, a.master().name(), a.nameSubPackage()).create();
            new DataControllerGenerate(element, a.master().name(), a.nameSubPackage()).createCrud(a);
        }
    }

    private void createObserverCrud(PelveRiaGenerateLogicCrud a) {
        if (a.observer()) {
            new ObserverGenerate(element, a.master().name(), a.nameSubPackage()).create();
        }
    }

    private void createServiceCrud(PelveRiaGenerateLogicCrud a) {
        if (a.service()) {
            new ServiceGenerate(element, a).create();
        }
    }

    /**
     * The DAO interface is generated before its implementation.
     */
    private void createDaosCrud(PelveRiaGenerateLogicCrud a) {
        if (a.dao()) {
            new IDaoGenerate(element, a).create();
            new DaoGenerate(element, a).create();
        }
    }

    private void createEntitysCrud(PelveRiaGenerateLogicCrud a) {
        if (a.entity()) {
            new EntityGenerate(element, a).create();
        }
    }

    private void createSystemTest(PelveRiaGenerateLogicCrud a) {
        if (a.systemTest()) {
            new SystemTestGenerate(processingEnvironment, element, a).create();
        }
    }

    /**
     * This step is gated by entity rather than a flag of its own, like the data detail, filter
     * select and JPQL builder steps.
     */
    private void createSearch(PelveRiaGenerateLogicCrud a) {
        if (a.entity()) {
            new SearchGenerate(element, a.master().name(), a.nameSubPackage()).create();
        }
    }

    private void createDataDetail(PelveRiaGenerateLogicCrud a) {
        if (a.entity()) {
            new DataDetailGenerate(element, a.master().name(), a.nameSubPackage()).create();
        }
    }

    private void createFilterSelect(PelveRiaGenerateLogicCrud a) {
        if (a.entity()) {
            new FilterSelectGenerate(element, a.master().name(), a.nameSubPackage()).create();
        }
    }

    private void createJpqlBuilder(PelveRiaGenerateLogicCrud a) {
        if (a.entity()) {
            new JpqlBuilderGenerate(element, a.master().name(), a.nameSubPackage()).create();
        }
    }
}
