/*
 * Drives the generation for an element carrying PelveRiaGenerateLogicMasterDetail. Each annotation
 * on it that is not marked created is checked and then passed to a fixed series of generator
 * classes. Each private create method runs one generator only when its boolean flag on the
 * annotation is set, and all of them share the same processingEnvironment and element. Entity,
 * search, JPQL builder, DAO, service, observer, package-info and bundle output come first.
 * Controllers, detail data, filter selects, XHTML and system tests follow only when the master
 * entity already exists; otherwise a note defers them to the next compilation.
 */
package br.com.pelveria.apt.explicit;

import br.com.pelveria.annotation.PelveRiaGenerateLogicMasterDetail;
import br.com.pelveria.apt.util.ProcessorUtils;

import java.util.Arrays;

import javax.annotation.processing.ProcessingEnvironment;
import javax.lang.model.element.Element;

/**
 * Generates the code of the master-detail logic declared with PelveRiaGenerateLogicMasterDetail.
 */
public class LogicMasterDetail {

	/**
	 * Both fields are set once in the constructor and handed to every generator this class starts.
	 */
	private ProcessingEnvironment processingEnvironment;
	private Element element;

	public LogicMasterDetail(final ProcessingEnvironment processingEnvironment, final Element element) {
		this.processingEnvironment = processingEnvironment;
		this.element = element;
	}

	/**
	 * Generates the code for every annotation not yet marked as created.
	 */
	public void generate() {
		this.generateMasterDetail();
	}

	private void generateMasterDetail() {
		// getAnnotationsByType also returns repeated occurrences, so one element may yield several
		// annotations, each processed on its own in array order.
		final PelveRiaGenerateLogicMasterDetail[] generateLogicMasterDetails = this.element.getAnnotationsByType(PelveRiaGenerateLogicMasterDetail.class);
		if (generateLogicMasterDetails != null && generateLogicMasterDetails.length > 0) {
			// Annotations whose created() is true are skipped; nothing is generated or reported
			// for them.
			Arrays.stream(generateLogicMasterDetails).filter(annotationItem -> !annotationItem.created()).forEach(annotation -> {
				ProcessorUtils.messageNote("### PELVERIA APT: Analyzing logic "
						+ annotation.annotationType().getSimpleName() + " ===>>> " + annotation.master().name(), this.element);
				// No file is generated for this annotation when
				// ProcessorUtils.validExistsFieldSearch returns false for the master's fields and
				// name.
				if (ProcessorUtils.validExistsFieldSearch(this.processingEnvironment, this.element,
						annotation.master().fields(), annotation.master().name())) {
					// This check runs before any generator below, so files they write in this pass
					// cannot change its result; a false value defers the controller, XHTML and
					// test stage.
					final boolean createControllers = ProcessorUtils.isExistsEntity(this.element,
							annotation.master().name(), annotation.nameSubPackage());
					// Each step below is skipped unless its own annotation flag is set; entity()
					// gates the entity, search and JPQL builder outputs alike.
					this.createEntitysMasterDetail(annotation);
					this.createSearchMasterDetail(annotation);
					this.createJpqlBuilderMasterDetail(annotation);
					this.createDaosMasterDetail(annotation);
					this.createServiceMasterDetail(annotation);
					this.createObserverMasterDetail(annotation);
					this.createPackageInfoMasterDetail(annotation);
					this.updateBundleMasterDetail(annotation);
					if (createControllers) {
						this.createControllersMasterDetail(annotation);
						this.createDataDetailMasterDetail(annotation);
						this.createFilterSelectMasterDetail(annotation);
						// The master's DataDetail and FilterSelect calls also need entity(), but
						// these run for every declared detail whenever the master entity exists;
						// with two details, four generators run here.
						for (int i = 0; i < annotation.details().length; i++) {
							new DataDetailGenerate(this.element, annotation.details()[i].name(), annotation.nameSubPackage()).create();
							new FilterSelectGenerate(this.element, annotation.details()[i].name(), annotation.nameSubPackage()).create();
						}
						this.createXhtmlsMasterDetail(annotation);
						this.createSystemTest(annotation);
					} else {
						ProcessorUtils.messageNote(
								"2. ATTENTION !!! ACTION'S, XHTML'S AND TEST CODE WILL BE CREATED IN NEXT COMPILATION",
								this.element);
					}
				}
			});
		}

	}

	/**
	 * Runs only when updateBundle() is true, and it updates rather than creates, receiving the
	 * whole annotation.
	 */
	private void updateBundleMasterDetail(final PelveRiaGenerateLogicMasterDetail annotation) {
		if (annotation.updateBundle())
			new UpdateBundle(this.element, annotation).update();
	}

	private void createPackageInfoMasterDetail(final PelveRiaGenerateLogicMasterDetail annotation) {
		if (annotation.packageInfo())
			new PackageInfoGenerate(this.processingEnvironment, this.element, annotation).create();
	}

	private void createXhtmlsMasterDetail(final PelveRiaGenerateLogicMasterDetail annotation) {
		if (annotation.xhtml()) {
			// The four allow flags are passed in insert, clone, change, delete order and reach
			// only the list page; the data page gets the whole annotation.
			new ListXhtmlGenerate(this.element, annotation.master().name(), annotation.nameSubPackage())
					.create(annotation.allowInsert(), annotation.allowClone(), annotation.allowChange(), annotation.allowDelete());
			new DataXhtmlGenerate(this.element, annotation).create();
		}
	}

	private void createControllersMasterDetail(final PelveRiaGenerateLogicMasterDetail annotation) {
		if (annotation.action()) {
			new ListControllerGenerate(this.element, annotation.master().name(), annotation.nameSubPackage()).create();
			// The list controller needs only the master name, while the data controller is built
			// from the whole annotation through its master-detail entry point.
			new DataControllerGenerate(this.element, annotation.master().name(), annotation.nameSubPackage()).createMasterDetail(annotation);
		}
	}

	private void createObserverMasterDetail(final PelveRiaGenerateLogicMasterDetail annotation) {
		if (annotation.observer())
			new ObserverGenerate(this.element, annotation.master().name(), annotation.nameSubPackage()).create();
	}

	private void createServiceMasterDetail(final PelveRiaGenerateLogicMasterDetail annotation) {
		if (annotation.service()) {
			new ServiceGenerate(this.element, annotation).create();
		}
	}

	private void createDaosMasterDetail(final PelveRiaGenerateLogicMasterDetail annotation) {
		if (annotation.dao()) {
			new IDaoGenerate(this.element, annotation).create();
			new DaoGenerate(this.element, annotation).create();
		}
	}

	private void createEntitysMasterDetail(final PelveRiaGenerateLogicMasterDetail annotation) {
		if (annotation.entity()) {
			new EntityGenerate(this.element, annotation).create();
		}
	}

	private void createSystemTest(final PelveRiaGenerateLogicMasterDetail annotation) {
		if (annotation.systemTest()) {
			new SystemTestGenerate(this.processingEnvironment, this.element, annotation).create();
		}
	}

	private void createSearchMasterDetail(final PelveRiaGenerateLogicMasterDetail annotation) {
		if (annotation.entity())
			new SearchGenerate(this.element, annotation.master().name(), annotation.nameSubPackage()).create();
	}

	/**
	 * Generates for the master name only; the per-detail calls in generateMasterDetail cover the
	 * details.
	 */
	private void createDataDetailMasterDetail(final PelveRiaGenerateLogicMasterDetail annotation) {
		if (annotation.entity())
			new DataDetailGenerate(this.element, annotation.master().name(), annotation.nameSubPackage()).create();
	}

	private void createFilterSelectMasterDetail(final PelveRiaGenerateLogicMasterDetail annotation) {
		if (annotation.entity())
			new FilterSelectGenerate(this.element, annotation.master().name(), annotation.nameSubPackage()).create();
	}

	private void createJpqlBuilderMasterDetail(final PelveRiaGenerateLogicMasterDetail annotation) {
		if (annotation.entity())
			new JpqlBuilderGenerate(this.element, annotation.master().name(), annotation.nameSubPackage()).create();
	}

}
