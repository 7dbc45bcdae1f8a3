/*
 * For each PelveRiaGenerateLogicCrud on one element, generate logs an analyzing note, checks the
 * master's fields with validExistsFieldSearch, then calls the private create methods in a fixed
 * order: entity, search, JPQL builder, DAO, repository, service, observer, REST, package-info and
 * bundle. Controllers, data detail, filter select, XHTML pages and system tests follow only when
 * isExistsEntity returned true. Every create method reads the same element field plus the
 * annotation it is handed, so annotations are handled one after another with nothing carried
 * between them.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.annotation.PelveRiaGenerateLogicCrud;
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
 * Runs the code generators for every PelveRiaGenerateLogicCrud on one element, each generator
 * switched by a flag on the annotation.
 */
public class LogicCrud {
    /**
     * The element whose annotations drive generation; every generator and every ProcessorUtils
     * message in this class receives it.
     */
    private final Element element;

    public LogicCrud(Element element) {
        this.element = element;
    }

    public void generate() {
        // If the annotation type is repeatable, getAnnotationsByType also returns the occurrences
        // held in its container, so each repeated annotation on the element is visited.
        PelveRiaGenerateLogicCrud[] generateLogicCruds = element.getAnnotationsByType(PelveRiaGenerateLogicCrud.class);

        if (generateLogicCruds != null && generateLogicCruds.length > 0) {
            // Annotations with created() true are dropped before the note is logged, so they
            // produce neither output nor messages.
            Arrays.stream(generateLogicCruds)
                    .filter(logicCrud -> !logicCrud.created())
                    .forEach(logicCrud -> {
                        ProcessorUtils.messageNote(DateUtils.formatyyyyMMddHHmmss(LocalDateTime.now()) + ": ### PELVERIA APT: Analyzing logic " + logicCrud.annotationType().getSimpleName() + " ===>>> " + logicCrud.master().name(), element);

                        // A false result skips everything for this annotation, the entity
                        // included; the stream still moves on to the element's next annotation.
                        if (ProcessorUtils.validExistsFieldSearch(element, logicCrud.master().fields(), logicCrud.master().name())) {

                            // controllers, xhtmls and tests need the entity from a previous compilation
                            boolean createControllers = ProcessorUtils.isExistsEntity(element, logicCrud.master().name(), logicCrud.nameSubPackage());

                            // createControllers is fixed before this first generator runs, so
                            // nothing written during this pass changes whether the controller
                            // block below is reached.
                            createEntitysCrud(logicCrud);

                            createSearch(logicCrud);

                            createJpqlBuilder(logicCrud);

                            // DAO comes before repository here; LogicMasterDetail runs them the
                            // other way round.
                            createDaoCrud(logicCrud);

                            createRepositoryCrud(logicCrud);

                            createServiceCrud(logicCrud);

                            createObserverCrud(logicCrud);

                            createRest(logicCrud);

                            createPackageInfoCrud(logicCrud);

                            updateBundleCrud(logicCrud);

                            // When false, only the note below is emitted, but the generators above
                            // have already run for this annotation.
                            if (createControllers) {

                                createControllersCrud(logicCrud);

                                createDataDetail(logicCrud);

                                createFilterSelect(logicCrud);

                                createXhtmlsCrud(logicCrud);

                                createSystemTest(logicCrud);

                            } else {
                                ProcessorUtils.messageNote("1. ATTENTION !!! ACTION'S, XHTML'S AND TEST CODE WILL BE CREATED IN NEXT COMPILATION", element);
                            }
                        }
                    });
        }
    }

    /**
     * Called after the back-end generators but outside the controller block, so the bundle is
     * updated even when controllers are deferred.
     */
    private void updateBundleCrud(PelveRiaGenerateLogicCrud logicCrud) {
        if (logicCrud.updateBundle()) {
            new UpdateBundle(element, logicCrud).update();
        }
    }

    /**
     * PackageInfoGenerate and SystemTestGenerate both read ProcessorUtils.processingEnvironment,
     * so the processor must set it before generate is called.
     */
    private void createPackageInfoCrud(PelveRiaGenerateLogicCrud logicCrud) {
        if (logicCrud.packageInfo()) {
            new PackageInfoGenerate(ProcessorUtils.processingEnvironment, element, logicCrud).create();
        }
    }

    /**
     * The list page gets only the master name, sub-package and the four allow flags in insert,
     * clone, change, delete order, while the data page gets the whole annotation.
     */
    private void createXhtmlsCrud(PelveRiaGenerateLogicCrud logicCrud) {
        if (logicCrud.xhtml()) {

            new ListXhtmlCodeGenerate(element, logicCrud.master().name(), logicCrud.nameSubPackage())
                    .create(logicCrud.allowInsert(), logicCrud.allowClone(), logicCrud.allowChange(), logicCrud.allowDelete());

            new DataXhtmlGenerate(element, logicCrud).create();
        }
    }

    /**
     * The list controller comes from a static call; the data controller is built from name and
     * sub-package and then given the whole annotation through createCrud.
     */
    private void createControllersCrud(PelveRiaGenerateLogicCrud logicCrud) {
        if (logicCrud.controller()) {

            ListControllerCodeGenerate.generate(element, logicCrud.master().name(), logicCrud.nameSubPackage());

            new DataControllerCodeGenerate(element, logicCrud.master().name(), logicCrud.nameSubPackage()).createCrud(logicCrud);
        }
    }

    private void createObserverCrud(PelveRiaGenerateLogicCrud logicCrud) {
        if (logicCrud.observer()) {
            ObserverCodeGenerate.generate(element, logicCrud.master().name(), logicCrud.nameSubPackage());
        }
    }

    private void createServiceCrud(PelveRiaGenerateLogicCrud logicCrud) {
        if (logicCrud.service()) {
            ServiceCodeGenerate.generate(element, logicCrud.master().name(), logicCrud.nameSubPackage());
        }
    }

    private void createRest(PelveRiaGenerateLogicCrud logicCrud) {
        if (logicCrud.rest()) {
            RestCodeGenerate.generate(element, logicCrud.master().name(), logicCrud.nameSubPackage());
        }
    }

    private void createRepositoryCrud(PelveRiaGenerateLogicCrud logicCrud) {
        if (logicCrud.repository()) {
            RepositoryCodeGenerate.generate(element, logicCrud.master().name(), logicCrud.nameSubPackage());
        }
    }

    private void createDaoCrud(PelveRiaGenerateLogicCrud logicCrud) {
        if (logicCrud.dao()) {
            DaoCodeGenerate.generate(element, logicCrud.master().name(), logicCrud.nameSubPackage());
        }
    }

    private void createEntitysCrud(PelveRiaGenerateLogicCrud logicCrud) {
        if (logicCrud.entity()) {
            new EntityGenerate(element, logicCrud).create();
        }
    }

    private void createSystemTest(PelveRiaGenerateLogicCrud logicCrud) {
        if (logicCrud.systemTest()) {
            new SystemTestGenerate(ProcessorUtils.processingEnvironment, element, logicCrud).create();
        }
    }

    /**
     * Like createJpqlBuilder, createDataDetail and createFilterSelect, this is switched by
     * entity() rather than by a flag of its own, so clearing entity() turns all of them off.
     */
    private void createSearch(PelveRiaGenerateLogicCrud logicCrud) {
        if (logicCrud.entity()) {
            SearchCodeGenerate.generate(element, logicCrud.master().name(), logicCrud.nameSubPackage());
        }
    }

    /**
     * Needs both entity() and a true createControllers, because it is only called inside the
     * controller block.
     */
    private void createDataDetail(PelveRiaGenerateLogicCrud logicCrud) {
        if (logicCrud.entity()) {
            DataDetailCodeGenerate.generate(element, logicCrud.master().name(), logicCrud.nameSubPackage());
        }
    }

    private void createFilterSelect(PelveRiaGenerateLogicCrud logicCrud) {
        if (logicCrud.entity()) {
            FilterSelectControllerCodeGenerate.generate(element, logicCrud.master().name(), logicCrud.nameSubPackage());
        }
    }

    private void createJpqlBuilder(PelveRiaGenerateLogicCrud logicCrud) {
        if (logicCrud.entity()) {
            JpqlBuilderCodeGenerate.generate(element, logicCrud.master().name(), logicCrud.nameSubPackage());
        }
    }
}
