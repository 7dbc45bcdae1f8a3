/*
 * Drives code generation for a master, detail and sub-detail structure declared by repeatable
 * annotations on one program element. generate() reads every annotation not yet marked as created
 * and validates the master's search fields. It then calls the private methods in a fixed order:
 * entity, search, JPQL builder, repository, DAO, service, observer, REST, package info and bundle.
 * Controllers, detail and filter-select classes, XHTML pages and system tests follow only when
 * ProcessorUtils reports that the master entity already exists; otherwise a note defers them to
 * the next compilation. Each private method runs one generator behind a boolean flag of the
 * annotation.
 */
package br.com.pelveria.apt.processor;

import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterSubDetail;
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

public class LogicMasterDetailSubDetail {
	/**
	 * The annotated element is passed to every generator and is the target of the warning and note
	 * messages.
	 */
	private final Element element;

	public LogicMasterDetailSubDetail(Element element) {
		this.element = element;
	}

	/**
	 * Runs the generators once for each repeatable PelveRiaGenerateLogicMasterSubDetail on the
	 * element. A warning naming the master is logged first, then the master's search fields are
	 * validated.
	 */
	public void generate() {
		// getAnnotationsByType returns both a single annotation and the members of a repeated
		// container, so one element can describe several master structures, each handled in its
		// own pass.
		PelveRiaGenerateLogicMasterSubDetail[] generateLogicMasterSubDetails = this.element
				.getAnnotationsByType(PelveRiaGenerateLogicMasterSubDetail.class);

		if (generateLogicMasterSubDetails == null || generateLogicMasterSubDetails.length == 0) {
			return;
		}
		// An annotation whose created() is true is skipped without any message.
		Arrays.stream(generateLogicMasterSubDetails).filter(logicMasterSubDetail -> !logicMasterSubDetail.created())
				.forEach(logicMasterSubDetail -> {
					ProcessorUtils.messageWarning(
							DateUtils.formatyyyyMMddHHmmss(LocalDateTime.now()) + ": ### " + "PELVERIA APT" + ": "
									+ "Analyzing logic " + logicMasterSubDetail.annotationType().getSimpleName()
									+ " ===>>> " + logicMasterSubDetail.master().name() + " ###",
							this.element);
					// The return below leaves only this lambda, so a failed validation skips this
					// annotation while forEach goes on with the next one.
					if (!ProcessorUtils.validExistsFieldSearch(this.element, logicMasterSubDetail.master().fields(),
							logicMasterSubDetail.master().name())) {
						return;
					}
					// The existence check runs before any generator in this pass, so the entity
					// generated a few lines below does not count toward it until a later
					// compilation.
					boolean createControllers = ProcessorUtils.isExistsEntity(this.element,
							logicMasterSubDetail.master().name(), logicMasterSubDetail.nameSubPackage());
					createEntityMasterSubDetail(logicMasterSubDetail);
					createSearchMasterSubDetail(logicMasterSubDetail);
					createJpqlBuilderMasterSubDetail(logicMasterSubDetail);
					createRepositoryMasterSubDetail(logicMasterSubDetail);
					createDaoMasterSubDetail(logicMasterSubDetail);
					createServiceMasterSubDetail(logicMasterSubDetail);
					createObserverMasterSubDetail(logicMasterSubDetail);
					createRestMasterSubDetail(logicMasterSubDetail);
					createPackageInfoMasterSubDetail(logicMasterSubDetail);
					updateBundleMasterSubDetail(logicMasterSubDetail);
					// The master's controllers, filter-select and data-detail classes are
					// generated before those of the details and sub-details.
					if (createControllers) {
						createControllersMasterSubDetail(logicMasterSubDetail);
						createFilterSelectMasterSubDetail(logicMasterSubDetail);
						createDataDetailMasterSubDetail(logicMasterSubDetail);
						// Each detail gets a data-detail and a filter-select class, then so does
						// each of its sub-details; with two details, the first having three
						// sub-details and the second none, this makes five pairs of calls. Unlike
						// the master's pair, these calls are not gated by entity().
						for (int i = 0; i < logicMasterSubDetail.details().length; i++) {
							DataDetailCodeGenerate.generate(
									this.element, logicMasterSubDetail.details()[i].name(),
									logicMasterSubDetail.nameSubPackage());
							FilterSelectControllerCodeGenerate.generate(
									this.element, logicMasterSubDetail.details()[i].name(),
									logicMasterSubDetail.nameSubPackage());
							for (int j = 0; j < logicMasterSubDetail.details()[i].subDetails().length; j++) {
								DataDetailCodeGenerate.generate(
										this.element, logicMasterSubDetail.details()[i].subDetails()[j].name(),
										logicMasterSubDetail.nameSubPackage());
								FilterSelectControllerCodeGenerate.generate(
										this.element, logicMasterSubDetail.details()[i].subDetails()[j].name(),
										logicMasterSubDetail.nameSubPackage());
							}
						}
						// Pages and system tests are generated last, after every controller-side
						// class for this annotation.
						createXhtmlsMasterSubDetail(logicMasterSubDetail);
						createSystemTest(logicMasterSubDetail);
					} else {
						// This note is reported for each annotation whose master entity was not
						// found.
						ProcessorUtils.messageNote(
								"3. " + "ATTENTION !!! "
										+ "CONTROLLER'S, XHTML'S AND TEST'S CODE WILL BE CREATED IN NEXT COMPILATION",
								this.element);
					}
				});
	}

	/**
	 * The bundle update depends only on updateBundle(), so it also runs in passes where the
	 * controllers are deferred.
	 */
	private void updateBundleMasterSubDetail(PelveRiaGenerateLogicMasterSubDetail logicMasterSubDetail) {
		if (logicMasterSubDetail.updateBundle()) {
			new UpdateBundle(this.element, logicMasterSubDetail).update();
		}
	}

	private void createPackageInfoMasterSubDetail(PelveRiaGenerateLogicMasterSubDetail logicMasterSubDetail) {
		if (logicMasterSubDetail.packageInfo()) {
			// The package-info generator also takes the processing environment held in the static
			// field of ProcessorUtils.
			new PackageInfoGenerate(ProcessorUtils.processingEnvironment, this.element, logicMasterSubDetail).create();
		}
	}

	private void createXhtmlsMasterSubDetail(PelveRiaGenerateLogicMasterSubDetail logicMasterSubDetail) {
		if (logicMasterSubDetail.xhtml()) {
			// The list page is generated from the master name and sub-package, with the four
			// permission flags passed in the order insert, clone, change, delete; the data page
			// gets the whole annotation.
			new ListXhtmlCodeGenerate(this.element, logicMasterSubDetail.master().name(),
					logicMasterSubDetail.nameSubPackage())
							.create(
									logicMasterSubDetail.allowInsert(), logicMasterSubDetail.allowClone(),
									logicMasterSubDetail.allowChange(), logicMasterSubDetail.allowDelete());
			new DataXhtmlGenerate(this.element, logicMasterSubDetail).create();
		}
	}

	private void createControllersMasterSubDetail(PelveRiaGenerateLogicMasterSubDetail logicMasterSubDetail) {
		if (logicMasterSubDetail.controller()) {
			// The list controller is built only from the master name and sub-package, while the
			// data controller also reads the whole annotation through createMasterDetailSubDetail.
			ListControllerCodeGenerate.generate(
					this.element, logicMasterSubDetail.master().name(),
					logicMasterSubDetail.nameSubPackage());
			new DataControllerCodeGenerate(
							this.element, logicMasterSubDetail.master().name(),
							logicMasterSubDetail.nameSubPackage())
									.createMasterDetailSubDetail(logicMasterSubDetail);
		}
	}

	private void createObserverMasterSubDetail(PelveRiaGenerateLogicMasterSubDetail logicMasterSubDetail) {
		if (logicMasterSubDetail.observer()) {
			ObserverCodeGenerate.generate(this.element, logicMasterSubDetail.master().name(),
					logicMasterSubDetail.nameSubPackage());
		}
	}

	private void createServiceMasterSubDetail(PelveRiaGenerateLogicMasterSubDetail logicMasterSubDetail) {
		if (logicMasterSubDetail.service()) {
			ServiceCodeGenerate.generate(this.element, logicMasterSubDetail.master().name(),
					logicMasterSubDetail.nameSubPackage());
		}
	}

	private void createRestMasterSubDetail(PelveRiaGenerateLogicMasterSubDetail logicMasterSubDetail) {
		if (logicMasterSubDetail.rest()) {
			RestCodeGenerate.generate(this.element, logicMasterSubDetail.master().name(),
					logicMasterSubDetail.nameSubPackage());
		}
	}

	private void createRepositoryMasterSubDetail(PelveRiaGenerateLogicMasterSubDetail logicMasterSubDetail) {
		if (logicMasterSubDetail.repository()) {
			RepositoryCodeGenerate.generate(this.element, logicMasterSubDetail.master().name(),
					logicMasterSubDetail.nameSubPackage());
		}
	}

	private void createDaoMasterSubDetail(PelveRiaGenerateLogicMasterSubDetail logicMasterSubDetail) {
		if (logicMasterSubDetail.dao()) {
			DaoCodeGenerate.generate(this.element, logicMasterSubDetail.master().name(),
					logicMasterSubDetail.nameSubPackage());
		}
	}

	/**
	 * entity() also gates the search, JPQL builder, data-detail and filter-select generators of
	 * the master, so turning it off drops all five.
	 */
	private void createEntityMasterSubDetail(PelveRiaGenerateLogicMasterSubDetail logicMasterSubDetail) {
		if (logicMasterSubDetail.entity()) {
			new EntityGenerate(this.element, logicMasterSubDetail).create();
		}
	}

	private void createSystemTest(PelveRiaGenerateLogicMasterSubDetail logicMasterSubDetail) {
		if (logicMasterSubDetail.systemTest()) {
			// The system test generator takes the same shared processing environment as the
			// package-info generator.
			new SystemTestGenerate(ProcessorUtils.processingEnvironment, this.element, logicMasterSubDetail).create();
		}
	}

	private void createSearchMasterSubDetail(PelveRiaGenerateLogicMasterSubDetail logicMasterSubDetail) {
		// No search flag of its own exists here; search classes follow the entity flag.
		if (logicMasterSubDetail.entity()) {
			SearchCodeGenerate.generate(this.element, logicMasterSubDetail.master().name(),
					logicMasterSubDetail.nameSubPackage());
		}
	}

	private void createDataDetailMasterSubDetail(PelveRiaGenerateLogicMasterSubDetail logicMasterSubDetail) {
		if (logicMasterSubDetail.entity()) {
			// Only the master's data-detail class is generated here; the details' and sub-details'
			// ones come from the loop in generate().
			DataDetailCodeGenerate.generate(
					this.element, logicMasterSubDetail.master().name(),
					logicMasterSubDetail.nameSubPackage());
		}
	}

	private void createFilterSelectMasterSubDetail(PelveRiaGenerateLogicMasterSubDetail logicMasterSubDetail) {
		if (logicMasterSubDetail.entity()) {
			// Only the master's filter-select controller is created here; the per-detail ones come
			// from the loop in generate().
			FilterSelectControllerCodeGenerate.generate(
					this.element, logicMasterSubDetail.master().name(),
					logicMasterSubDetail.nameSubPackage());
		}
	}

	private void createJpqlBuilderMasterSubDetail(PelveRiaGenerateLogicMasterSubDetail logicMasterSubDetail) {
		if (logicMasterSubDetail.entity()) {
			// The JPQL builder also follows entity() and runs right after the search class.
			JpqlBuilderCodeGenerate.generate(
					this.element, logicMasterSubDetail.master().name(),
					logicMasterSubDetail.nameSubPackage());
		}
	}
}
