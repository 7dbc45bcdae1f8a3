/*
 * Handles PelveRiaGenerateLogicMasterSubDetail annotations on one element as LogicMasterDetail
 * handles master-detail ones, with a third level: each detail can declare subDetails, and those
 * get their own generated pieces. Each annotation not marked created is announced as a warning,
 * checked against the master's search fields, and then sent through flag-gated generators for
 * entity, search, JPQL builder, DAO, service, observer, package-info and bundle. Controllers,
 * detail data, filter selects, XHTML pages and system tests are produced only when the master
 * entity already exists; otherwise a note says they come in the next compilation.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterSubDetail;
import br.com.pelveria.apt.util.ProcessorUtils;

import java.util.Arrays;

import javax.annotation.processing.ProcessingEnvironment;
import javax.lang.model.element.Element;

/**
 * Generates the code of the master-detail-subdetail logic declared with PelveRiaGenerateLogicMasterSubDetail.
 */
public class LogicMasterDetailSubDetail {

	/**
	 * Set once by the constructor and passed unchanged to every generator started here.
	 */
	private ProcessingEnvironment processingEnvironment;
	private Element element;

	public LogicMasterDetailSubDetail(final ProcessingEnvironment processingEnvironment, final Element element) {
		this.processingEnvironment = processingEnvironment;
		this.element = element;
	}

	/**
	 * Generates the code for every annotation not yet marked as created.
	 */
	public void generate() {
		// All repeated occurrences of the annotation are returned, and each is processed on its
		// own.
		final PelveRiaGenerateLogicMasterSubDetail[] generateLogicMasterSubDetails = this.element.getAnnotationsByType(PelveRiaGenerateLogicMasterSubDetail.class);
		if (generateLogicMasterSubDetails != null && generateLogicMasterSubDetails.length > 0) {
			// Annotations reporting created() true are dropped before any message or file is
			// produced.
			Arrays.stream(generateLogicMasterSubDetails).filter(annotationItem -> !annotationItem.created()).forEach(annotation -> {
				// This start message is raised at warning level, unlike the later deferral note.
				ProcessorUtils.messageWarning("### PELVERIA APT: Analyzing logic "
						+ annotation.annotationType().getSimpleName() + " ===>>> " + annotation.master().name() + " ###", this.element);
				// When ProcessorUtils.validExistsFieldSearch returns false, this annotation
				// produces no files at all.
				if (ProcessorUtils.validExistsFieldSearch(this.processingEnvironment, this.element,
						annotation.master().fields(), annotation.master().name())) {
					// Taken before the generators below run, so their output in this pass cannot
					// change it.
					final boolean createControllers = ProcessorUtils.isExistsEntity(this.element,
							annotation.master().name(), annotation.nameSubPackage());
					// Each call checks its own flag; entity() alone decides the entity, search and
					// JPQL builder files.
					this.createEntityMasterSubDetail(annotation);
					this.createSearchMasterSubDetail(annotation);
					this.createJpqlBuilderMasterSubDetail(annotation);
					this.createDaosMasterSubDetail(annotation);
					this.createServiceMasterSubDetail(annotation);
					this.createObserverMasterSubDetail(annotation);
					this.createPackageInfoMasterSubDetail(annotation);
					this.updateBundleMasterSubDetail(annotation);
					if (createControllers) {
						this.createControllersMasterSubDetail(annotation);
						this.createFilterSelectMasterSubDetail(annotation);
						this.createDataDetailMasterSubDetail(annotation);
						// Every detail, and every subDetail under it, gets a DataDetail and a
						// FilterSelect without the entity() check that the master's pair needs;
						// one detail with two subDetails gives six generator runs.
						for (int i = 0; i < annotation.details().length; i++) {
							new DataDetailGenerate(this.element, annotation.details()[i].name(), annotation.nameSubPackage()).create();
							new FilterSelectGenerate(this.element, annotation.details()[i].name(), annotation.nameSubPackage()).create();
							for (int j = 0; j < annotation.details()[i].subDetails().length; j++) {
								new DataDetailGenerate(this.element, annotation.details()[i].subDetails()[j].name(), annotation.nameSubPackage()).create();
								new FilterSelectGenerate(this.element, annotation.details()[i].subDetails()[j].name(), annotation.nameSubPackage()).create();
							}
						}
						this.createXhtmlsMasterSubDetail(annotation);
						this.createSystemTest(annotation);
					} else {
						ProcessorUtils.messageNote(
								"3. ATTENTION !!! ACTION'S, XHTML'S AND TEST CODE WILL BE CREATED IN NEXT COMPILATION",
								this.element);
					}
				}
			});
		}

	}

	/**
	 * Updates rather than creates, and only when updateBundle() is true.
	 */
	private void updateBundleMasterSubDetail(final PelveRiaGenerateLogicMasterSubDetail annotation) {
		if (annotation.updateBundle())
			new UpdateBundle(this.element, annotation).update();
	}

	private void createPackageInfoMasterSubDetail(final PelveRiaGenerateLogicMasterSubDetail annotation) {
		if (annotation.packageInfo())
			new PackageInfoGenerate(this.processingEnvironment, this.element, annotation).create();
	}

	private void createXhtmlsMasterSubDetail(final PelveRiaGenerateLogicMasterSubDetail annotation) {
		if (annotation.xhtml()) {
			// Only the list page gets the allow flags, in insert, clone, change, delete order; the
			// data page reads the whole annotation.
			new ListXhtmlGenerate(this.element, annotation.master().name(), annotation.nameSubPackage()).create(
					annotation.allowInsert(), annotation.allowClone(), annotation.allowChange(),
					annotation.allowDelete());
			new DataXhtmlGenerate(this.element, annotation).create();
		}
	}

	private void createControllersMasterSubDetail(final PelveRiaGenerateLogicMasterSubDetail annotation) {
		if (annotation.action()) {
			new ListControllerGenerate(this.element, annotation.master().name(), annotation.nameSubPackage()).create();
			// The data controller uses its master-detail-subdetail entry point with the whole
			// annotation, whereas the list controller needs only the master name.
			new DataControllerGenerate(this.element, annotation.master().name(), annotation.nameSubPackage()).createMasterDetailSubDetail(annotation);
		}
	}

	private void createObserverMasterSubDetail(final PelveRiaGenerateLogicMasterSubDetail annotation) {
		if (annotation.observer())
			new ObserverGenerate(this.element, annotation.master().name(), annotation.nameSubPackage()).create();
	}

	private void createServiceMasterSubDetail(final PelveRiaGenerateLogicMasterSubDetail annotation) {
		if (annotation.service()) {
			new ServiceGenerate(this.element, annotation).create();
		}
	}

	private void createDaosMasterSubDetail(final PelveRiaGenerateLogicMasterSubDetail annotation) {
		if (annotation.dao()) {
			new IDaoGenerate(this.element, annotation).create();
			new DaoGenerate(this.element, annotation).create();
		}
	}

	private void createEntityMasterSubDetail(final PelveRiaGenerateLogicMasterSubDetail annotation) {
		if (annotation.entity()) {
			new EntityGenerate(this.element, annotation).create();
		}
	}

	private void createSystemTest(final PelveRiaGenerateLogicMasterSubDetail annotation) {
		if (annotation.systemTest()) {
			new SystemTestGenerate(this.processingEnvironment, this.element, annotation).create();
		}
	}

	private void createSearchMasterSubDetail(final PelveRiaGenerateLogicMasterSubDetail annotation) {
		if (annotation.entity())
			new SearchGenerate(this.element, annotation.master().name(), annotation.nameSubPackage()).create();
	}

	/**
	 * Covers the master name only; details and subDetails are handled in the loop of generate.
	 */
	private void createDataDetailMasterSubDetail(final PelveRiaGenerateLogicMasterSubDetail annotation) {
		if (annotation.entity())
			new DataDetailGenerate(this.element, annotation.master().name(), annotation.nameSubPackage()).create();
	}

	private void createFilterSelectMasterSubDetail(final PelveRiaGenerateLogicMasterSubDetail annotation) {
		if (annotation.entity())
			new FilterSelectGenerate(this.element, annotation.master().name(), annotation.nameSubPackage()).create();
	}

	private void createJpqlBuilderMasterSubDetail(final PelveRiaGenerateLogicMasterSubDetail annotation) {
		if (annotation.entity())
			new JpqlBuilderGenerate(this.element, annotation.master().name(), annotation.nameSubPackage()).create();
	}

}
