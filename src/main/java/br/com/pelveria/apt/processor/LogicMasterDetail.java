/*
 * Generates code for each PelveRiaGenerateLogicMasterDetail on one element in the same steps as
 * LogicCrud, except that repository is generated before DAO and the data controller is built
 * through createMasterDetail. Inside the controller block, each entry of details() is also passed
 * by name to the data detail and filter select generators under the master's sub-package.
 * Annotations with created() true are skipped, a false validExistsFieldSearch on the master stops
 * all generation for that annotation, and a false isExistsEntity defers controllers, detail
 * generation, XHTML pages and tests.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterDetail;
import br.com.pelveria.apt.generate.DaoCodeGenerate;
import br.com.pelveria.apt.generate.DataControllerCodeGenerate;
import br.com.pelveria.apt.generate.DataDetailCodeGenerate;
import br.com.pelveria.apt.generate.DataXhtmlGenerate;
import br.com.pelveria.apt.generate.EntityGenerate;
import br.com.pelveria.apt.generate.FilterSelectControllerCodeGenerate;
import br.com.pelveria.apt.generate.JpqlBuilderCodeGenerate;
import br.com.pelveria.apt.generate.ListControllerCodeGenerate;
import br.com.pelveria.apt.generate.ListXhtmlCodeGenerate;
import br.com.pelveria.apt.generate.ObserverCodeGenerate;
import br.com.pelveria.apt.generate.PackageInfoGenerate;
import br.com.pelveria.apt.generate.RepositoryCodeGenerate;
import br.com.pelveria.apt.generate.RestCodeGenerate;
import br.com.pelveria.apt.generate.SearchCodeGenerate;
import br.com.pelveria.apt.generate.ServiceCodeGenerate;
import br.com.pelveria.apt.explicit.SystemTestGenerate;
import br.com.pelveria.apt.explicit.UpdateBundle;
import br.com.pelveria.util.DateUtils;
import br.com.pelveria.apt.util.ProcessorUtils;

import java.time.LocalDateTime;
import java.util.Arrays;

import javax.lang.model.element.Element;

/**
 * Same flow as LogicCrud for PelveRiaGenerateLogicMasterDetail, plus a data detail and filter select
 * class for every detail.
 */
public class LogicMasterDetail {
    /**
     * The element whose annotations drive generation; all generators and ProcessorUtils messages
     * here receive it.
     */
    private final Element element;

    public LogicMasterDetail(Element element) {
        this.element = element;
    }

    /**
     * Public entry point; it only delegates to generateMasterDetail, which holds the whole flow.
     */
    public void generate() {
        generateMasterDetail();
    }

    private void generateMasterDetail() {
        // If the annotation type is repeatable, occurrences inside its container are returned too,
        // so each repeated annotation is visited.
        PelveRiaGenerateLogicMasterDetail[] generateLogicMasterDetails = element.getAnnotationsByType(PelveRiaGenerateLogicMasterDetail.class);

        if (generateLogicMasterDetails != null && generateLogicMasterDetails.length > 0) {
            // Annotations already marked created() are dropped before the note, producing no
            // output or messages.
            Arrays.stream(generateLogicMasterDetails)
                    .filter(logicMasterDetail -> !logicMasterDetail.created())
                    .forEach(logicMasterDetail -> {
                        ProcessorUtils.messageNote(DateUtils.formatyyyyMMddHHmmss(LocalDateTime.now()) + ": ### PELVERIA APT: Analyzing logic " + logicMasterDetail.annotationType().getSimpleName() + " ===>>> " + logicMasterDetail.master().name(), element);

                        // Only the master's fields and name are validated here; details() is never
                        // passed, so detail entries are not checked before the generators below
                        // use them.
                        if (ProcessorUtils.validExistsFieldSearch(element, logicMasterDetail.master().fields(), logicMasterDetail.master().name())) {

                            // controllers, xhtmls and tests need the entity from a previous compilation
                            boolean createControllers = ProcessorUtils.isExistsEntity(element, logicMasterDetail.master().name(), logicMasterDetail.nameSubPackage());

                            // createControllers is fixed before any generator runs, so output
                            // written in this pass does not change whether the controller block is
                            // reached.
                            createEntitysMasterDetail(logicMasterDetail);

                            createSearchMasterDetail(logicMasterDetail);

                            createJpqlBuilderMasterDetail(logicMasterDetail);

                            // Repository runs before DAO here, the reverse of LogicCrud.
                            createRepositoryMasterDetail(logicMasterDetail);

                            createDaoMasterDetail(logicMasterDetail);

                            createServiceMasterDetail(logicMasterDetail);

                            createObserverMasterDetail(logicMasterDetail);

                            createRestMasterDetail(logicMasterDetail);

                            createPackageInfoMasterDetail(logicMasterDetail);

                            updateBundleMasterDetail(logicMasterDetail);

                            // When false, only the note below is emitted; everything above has
                            // already been generated.
                            if (createControllers) {

                                createControllersMasterDetail(logicMasterDetail);

                                createDataDetailMasterDetail(logicMasterDetail);

                                createFilterSelectMasterDetail(logicMasterDetail);

                                // This loop has no flag of its own and ignores entity(). Example:
                                // with two details and entity() false, the master's own data
                                // detail and filter select are skipped, yet each detail gets one
                                // call to each generator, four calls in total. An empty details()
                                // adds nothing.
                                for (int i = 0; i < logicMasterDetail.details().length; i++) {
                                    // A detail's name is the only value read from it; the master's
                                    // nameSubPackage is reused for every detail.
                                    DataDetailCodeGenerate.generate(element, logicMasterDetail.details()[i].name(), logicMasterDetail.nameSubPackage());
                                    FilterSelectControllerCodeGenerate.generate(element, logicMasterDetail.details()[i].name(), logicMasterDetail.nameSubPackage());
                                }

                                // Pages and system tests run only after every detail has gone
                                // through both generators above.
                                createXhtmlsMasterDetail(logicMasterDetail);

                                createSystemTest(logicMasterDetail);

                            } else {
                                ProcessorUtils.messageNote("2. ATTENTION !!! ACTION'S, XHTML'S AND TEST CODE WILL BE CREATED IN NEXT COMPILATION", element);
                            }
                        }
                    });
        }
    }

    /**
     * Outside the controller block, so the bundle is updated even when controllers are deferred.
     */
    private void updateBundleMasterDetail(PelveRiaGenerateLogicMasterDetail logicMasterDetail) {
        if (logicMasterDetail.updateBundle()) {
            new UpdateBundle(element, logicMasterDetail).update();
        }
    }

    /**
     * Reads ProcessorUtils.processingEnvironment, which the processor must set before generate is
     * called; createSystemTest has the same need.
     */
    private void createPackageInfoMasterDetail(PelveRiaGenerateLogicMasterDetail logicMasterDetail) {
        if (logicMasterDetail.packageInfo()) {
            new PackageInfoGenerate(ProcessorUtils.processingEnvironment, element, logicMasterDetail).create();
        }
    }

    /**
     * The list page gets the master name, sub-package and allow flags in insert, clone, change,
     * delete order; the data page gets the whole annotation.
     */
    private void createXhtmlsMasterDetail(PelveRiaGenerateLogicMasterDetail logicMasterDetail) {
        if (logicMasterDetail.xhtml()) {

            new ListXhtmlCodeGenerate(element, logicMasterDetail.master().name(), logicMasterDetail.nameSubPackage())
                    .create(logicMasterDetail.allowInsert(), logicMasterDetail.allowClone(), logicMasterDetail.allowChange(), logicMasterDetail.allowDelete());

            new DataXhtmlGenerate(element, logicMasterDetail).create();
        }
    }

    /**
     * The data controller is built from the master name and sub-package, then filled through
     * createMasterDetail with the whole annotation.
     */
    private void createControllersMasterDetail(PelveRiaGenerateLogicMasterDetail logicMasterDetail) {
        if (logicMasterDetail.controller()) {

            ListControllerCodeGenerate.generate(element, logicMasterDetail.master().name(), logicMasterDetail.nameSubPackage());

            new DataControllerCodeGenerate(element, logicMasterDetail.master().name(), logicMasterDetail.nameSubPackage()).createMasterDetail(logicMasterDetail);
        }
    }

    private void createObserverMasterDetail(PelveRiaGenerateLogicMasterDetail logicMasterDetail) {
        if (logicMasterDetail.observer()) {
            ObserverCodeGenerate.generate(element, logicMasterDetail.master().name(), logicMasterDetail.nameSubPackage());
        }
    }

    private void createServiceMasterDetail(PelveRiaGenerateLogicMasterDetail logicMasterDetail) {
        if (logicMasterDetail.service()) {
            ServiceCodeGenerate.generate(element, logicMasterDetail.master().name(), logicMasterDetail.nameSubPackage());
        }
    }

    private void createRestMasterDetail(PelveRiaGenerateLogicMasterDetail logicMasterDetail) {
        if (logicMasterDetail.rest()) {
            RestCodeGenerate.generate(element, logicMasterDetail.master().name(), logicMasterDetail.nameSubPackage());
        }
    }

    private void createRepositoryMasterDetail(PelveRiaGenerateLogicMasterDetail logicMasterDetail) {
        if (logicMasterDetail.repository()) {
            RepositoryCodeGenerate.generate(element, logicMasterDetail.master().name(), logicMasterDetail.nameSubPackage());
        }
    }

    private void createDaoMasterDetail(PelveRiaGenerateLogicMasterDetail logicMasterDetail) {
        if (logicMasterDetail.dao()) {
            DaoCodeGenerate.generate(element, logicMasterDetail.master().name(), logicMasterDetail.nameSubPackage());
        }
    }

    private void createEntitysMasterDetail(PelveRiaGenerateLogicMasterDetail logicMasterDetail) {
        if (logicMasterDetail.entity()) {
            new EntityGenerate(element, logicMasterDetail).create();
        }
    }

    private void createSystemTest(PelveRiaGenerateLogicMasterDetail logicMasterDetail) {
        if (logicMasterDetail.systemTest()) {
            new SystemTestGenerate(ProcessorUtils.processingEnvironment, element, logicMasterDetail).create();
        }
    }

    /**
     * Switched by entity() like the JPQL builder, data detail and filter select methods, not by a
     * flag of its own.
     */
    private void createSearchMasterDetail(PelveRiaGenerateLogicMasterDetail logicMasterDetail) {
        if (logicMasterDetail.entity()) {
            SearchCodeGenerate.generate(element, logicMasterDetail.master().name(), logicMasterDetail.nameSubPackage());
        }
    }

    private void createDataDetailMasterDetail(PelveRiaGenerateLogicMasterDetail logicMasterDetail) {
        if (logicMasterDetail.entity()) {
            DataDetailCodeGenerate.generate(element, logicMasterDetail.master().name(), logicMasterDetail.nameSubPackage());
        }
    }

    private void createFilterSelectMasterDetail(PelveRiaGenerateLogicMasterDetail logicMasterDetail) {
        if (logicMasterDetail.entity()) {
            FilterSelectControllerCodeGenerate.generate(element, logicMasterDetail.master().name(), logicMasterDetail.nameSubPackage());
        }
    }

    private void createJpqlBuilderMasterDetail(PelveRiaGenerateLogicMasterDetail logicMasterDetail) {
        if (logicMasterDetail.entity()) {
            JpqlBuilderCodeGenerate.generate(element, logicMasterDetail.master().name(), logicMasterDetail.nameSubPackage());
        }
    }
}
