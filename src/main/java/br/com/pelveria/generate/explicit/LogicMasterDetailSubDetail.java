/*
 * Walks the repeatable master/sub-detail annotations on one annotated element and, for each
 * annotation, calls up to nine generators in a fixed sequence. Each generator is guarded by its
 * own boolean flag on the annotation. The element is kept for the object's whole life and passed
 * to every generator, which resolve their output paths from it. Most generators get only the
 * master name and the sub-package name, not the whole annotation.
 */
package br.com.pelveria.generate.explicit;

import com.arch.annotation.PelveRiaLogicMasterSubDetail;

import java.util.Arrays;

import javax.lang.model.element.Element;

/**
 * Runs the generators once for each PelveRiaLogicMasterSubDetail annotation on the element.
 * Annotations whose created() is true are skipped entirely.
 */
public class LogicMasterDetailSubDetail {

  /**
   * Every output path is resolved from this element; it is set once in the constructor and shared
   * by all generator calls.
   */
  private Element element;

  public LogicMasterDetailSubDetail(final Element element) {
    this.element = element;
  }

  public void generate() {
    this.generateMasterSubDetail();
  }

  private void generateMasterSubDetail() {
    final PelveRiaLogicMasterSubDetail[] pelveRiaCreateMasterDetailSubDetails =
        this.element.getAnnotationsByType(PelveRiaLogicMasterSubDetail.class);
    // An element with no such annotation yields an empty array, so nothing is generated.
    if (pelveRiaCreateMasterDetailSubDetails != null && pelveRiaCreateMasterDetailSubDetails.length > 0) {
      Arrays.stream(pelveRiaCreateMasterDetailSubDetails).filter(a -> !a.created())
          .forEach(a -> {
            this.createEntityMasterSubDetail(a);
            this.createManagersMasterSubDetail(a);
            this.createFacadeMasterSubDetail(a);
            this.createObserverMasterSubDetail(a);
            this.createActionsMasterSubDetail(a);
            this.createXhtmlsMasterSubDetail(a);
            this.createPackageInfoMasterSubDetail(a);
            this.updateBundleMasterSubDetail(a);
            this.createSystemTest(a);
          });
    }
  }

  private void updateBundleMasterSubDetail(final PelveRiaLogicMasterSubDetail a) {
    if (a.updateBundle()) {
      new Bundle(this.element, a).update();
    }
  }

  private void createPackageInfoMasterSubDetail(final PelveRiaLogicMasterSubDetail a) {
    if (a.packageInfo()) {
      new PackageInfo(this.element, a).create();
    }
  }

  private void createXhtmlsMasterSubDetail(final PelveRiaLogicMasterSubDetail a) {
    if (a.xhtml()) {
      // The list page takes only the master name and the four allow flags, while the data page
      // receives the whole annotation.
      new ListXhtml(this.element, a.master().name(), a.nameSubPackage())
          .create(a.allowInsert(), a.allowClone(), a.allowChange(), a.allowDelete());
      new DataXhtml(this.element, a).create();
    }
  }

  private void createActionsMasterSubDetail(final PelveRiaLogicMasterSubDetail a) {
    if (a.action()) {
      new ListAction(this.element, a.master().name(), a.nameSubPackage()).create();
      // Unlike the list action, the data action gets the whole annotation through its dedicated
      // master/detail/sub-detail method.
      new DataAction(this.element, a.master().name(), a.nameSubPackage())
          .createMasterDetailSubDetail(a);
    }
  }

  private void createObserverMasterSubDetail(final PelveRiaLogicMasterSubDetail a) {
    if (a.observer()) {
      new Observer(this.element, a.master().name(), a.nameSubPackage()).create();
    }
  }

  private void createFacadeMasterSubDetail(final PelveRiaLogicMasterSubDetail a) {
    if (a.facade()) {
      new Facade(this.element, a.master().name(), a.nameSubPackage()).create();
    }
  }

  private void createManagersMasterSubDetail(final PelveRiaLogicMasterSubDetail a) {
    if (a.manager()) {
      new IManager(this.element, a.master().name(), a.nameSubPackage()).create();
      new Manager(this.element, a.master().name(), a.nameSubPackage()).create();
    }
  }

  private void createEntityMasterSubDetail(final PelveRiaLogicMasterSubDetail a) {
    if (a.entity()) {
      new Entity(this.element, a).create();
    }
  }

  private void createSystemTest(final PelveRiaLogicMasterSubDetail a) {
    if (a.systemTest()) {
      new SystemTest(this.element, a).create();
    }
  }

}
