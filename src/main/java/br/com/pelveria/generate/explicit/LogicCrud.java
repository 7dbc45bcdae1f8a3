/*
 * Drives CRUD code generation for one annotated element: it collects every PelveRiaLogicCrud on
 * the element, drops those whose created flag is set, and runs nine generation steps in a fixed
 * order for each one left. Each step is a private method that checks one boolean attribute of the
 * annotation and, when it is true, builds the matching generator and calls it.
 */
package br.com.pelveria.generate.explicit;

import com.arch.annotation.PelveRiaLogicCrud;

import java.util.Arrays;

import javax.lang.model.element.Element;

/**
 * Generates every artifact of a CRUD for one element, once for each PelveRiaLogicCrud on it.
 */
public class LogicCrud {
	private Element element;
	
	public LogicCrud(Element element) {
		this.element = element;
	}
	
	public void generate() {
		generateCrud();
	}
	
	private void generateCrud() {
		// getAnnotationsByType also returns repeated annotations, whether they are declared
		// directly or through their container.
		PelveRiaLogicCrud[] pelveRiaCreateCruds = element.getAnnotationsByType(PelveRiaLogicCrud.class);
		if ((pelveRiaCreateCruds != null) && (pelveRiaCreateCruds.length > 0)) {
		
			// An annotation with created set to true is skipped entirely, so none of its artifacts
			// are generated.
			Arrays.stream(pelveRiaCreateCruds)
			.filter((PelveRiaLogicCrud a) -> !a.created())
			.forEach((PelveRiaLogicCrud a) -> {
				createEntitysCrud(a);
				createManagersCrud(a);
				createFacadeCrud(a);
				createObserverCrud(a);
				createActionsCrud(a);
				createXhtmlsCrud(a);
				createPackageInfoCrud(a);
				updateBundleCrud(a);
				createSystemTest(a);
			});
		}
	}

	private void updateBundleCrud(PelveRiaLogicCrud a) {
		if (a.updateBundle()) {
			new Bundle(element, a).update();
		}
	}

	private void createPackageInfoCrud(PelveRiaLogicCrud a) {
		if (a.packageInfo()) {
			new PackageInfo(element, a).create();
		}
	}

	private void createXhtmlsCrud(PelveRiaLogicCrud a) {
		if (a.xhtml()) {
			// The list page and list action take only the master's name and the sub-package, while
			// the data page, entity, bundle, package-info and test generators receive the whole
			// annotation.
			new ListXhtml(element, a.master().name(), a.nameSubPackage()).create(a.allowInsert(), a.allowClone(), a.allowChange(), a.allowDelete());
			new DataXhtml(element, a).create();
		}
	}

	private void createActionsCrud(PelveRiaLogicCrud a) {
		if (a.action()) {
			new ListAction(element, a.master().name(), a.nameSubPackage()).create();
			new DataAction(element, a.master().name(), a.nameSubPackage()).createCrud(a);
		}
	}

	private void createObserverCrud(PelveRiaLogicCrud a) {
		if (a.observer()) {
			new Observer(element, a.master().name(), a.nameSubPackage()).create();
		}
	}

	private void createFacadeCrud(PelveRiaLogicCrud a) {
		if (a.facade()) {
			new Facade(element, a.master().name(), a.nameSubPackage()).create();
		}
	}

	private void createManagersCrud(PelveRiaLogicCrud a) {
		if (a.manager()) {
			// The interface and its implementation are generated together under the single manager
			// flag.
			new IManager(element, a.master().name(), a.nameSubPackage()).create();
			new Manager(element, a.master().name(), a.nameSubPackage()).create();
		}
	}

	private void createEntitysCrud(PelveRiaLogicCrud a) {
		if (a.entity()) {
			new Entity(element, a).create();
		}
	}
	private void createSystemTest(PelveRiaLogicCrud a) {
		if (a.systemTest()) {
			new SystemTest(element, a).create();
		}
	}

}
