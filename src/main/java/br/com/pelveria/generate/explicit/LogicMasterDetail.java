/*
 * Drives master-detail code generation for one annotated element, in the same shape as the CRUD
 * driver: every PelveRiaLogicMasterDetail on the element that is not marked created goes through
 * nine gated steps in a fixed order. The steps differ from the CRUD ones only in the annotation
 * type they read and in the data action, which is built through createMasterDetail.
 */
package br.com.pelveria.generate.explicit;

import com.arch.annotation.PelveRiaLogicMasterDetail;

import java.util.Arrays;

import javax.lang.model.element.Element;

public class LogicMasterDetail {
	/**
	 * The element whose annotations are read; every generator receives it.
	 */
	private Element element;
	
	public LogicMasterDetail(Element element) {
		this.element = element;
	}
	
	public void generate() {
		generateMasterDetail();
	}
	
	private void generateMasterDetail() {
		PelveRiaLogicMasterDetail[] pelveRiaCreateMasterDetails = element.getAnnotationsByType(PelveRiaLogicMasterDetail.class);
		if ((pelveRiaCreateMasterDetails != null) && (pelveRiaCreateMasterDetails.length > 0)) {
		
			// Annotations with created set to true are filtered out before any step runs.
			Arrays.stream(pelveRiaCreateMasterDetails)
			.filter((PelveRiaLogicMasterDetail a) -> !a.created())
			.forEach((PelveRiaLogicMasterDetail a) -> {
				// The list page, list action and manager interface return quietly when their file
				// is found and only log save errors, so they do not stop the steps after them.
				createEntitysMasterDetail(a);
				createManagersMasterDetail(a);
				createFacadeMasterDetail(a);
				createObserverMasterDetail(a);
				createActionsMasterDetail(a);
				createXhtmlsMasterDetail(a);
				createPackageInfoMasterDetail(a);
				updateBundleMasterDetail(a);
				createSystemTest(a);
			});
		}
	}

	private void updateBundleMasterDetail(PelveRiaLogicMasterDetail a) {
		if (a.updateBundle()) {
			new Bundle(element, a).update();
		}
	}

	private void createPackageInfoMasterDetail(PelveRiaLogicMasterDetail a) {
		if (a.packageInfo()) {
			new PackageInfo(element, a).create();
		}
	}

	private void createXhtmlsMasterDetail(PelveRiaLogicMasterDetail a) {
		if (a.xhtml()) {
			new ListXhtml(element, a.master().name(), a.nameSubPackage()).create(a.allowInsert(), a.allowClone(), a.allowChange(), a.allowDelete());
			new DataXhtml(element, a).create();
		}
	}

	private void createActionsMasterDetail(PelveRiaLogicMasterDetail a) {
		if (a.action()) {
			new ListAction(element, a.master().name(), a.nameSubPackage()).create();
			// The data action is built with the same constructor as on the CRUD path but generated
			// through createMasterDetail, which receives the whole annotation.
			new DataAction(element, a.master().name(), a.nameSubPackage()).createMasterDetail(a);
		}
	}

	private void createObserverMasterDetail(PelveRiaLogicMasterDetail a) {
		if (a.observer()) {
			new Observer(element, a.master().name(), a.nameSubPackage()).create();
		}
	}

	private void createFacadeMasterDetail(PelveRiaLogicMasterDetail a) {
		if (a.facade()) {
			new Facade(element, a.master().name(), a.nameSubPackage()).create();
		}
	}

	private void createManagersMasterDetail(PelveRiaLogicMasterDetail a) {
		if (a.manager()) {
			new IManager(element, a.master().name(), a.nameSubPackage()).create();
			new Manager(element, a.master().name(), a.nameSubPackage()).create();
		}
	}

	private void createEntitysMasterDetail(PelveRiaLogicMasterDetail a) {
		if (a.entity()) {
			new Entity(element, a).create();
		}
	}
	private void createSystemTest(PelveRiaLogicMasterDetail a) {
		if (a.systemTest()) {
			new SystemTest(element, a).create();
		}
	}

}
