// Stand-in for the maker's annotation (not published); holds only what this project reads.
package com.arch.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Placed on a package (package-info.java): generates a master with its details
 * into the sub-package nameSubPackage.
 * Each flag turns one step on or off; created = true skips the annotation.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PACKAGE)
@Repeatable(PelveRiaLogicMasterDetails.class)
public @interface PelveRiaLogicMasterDetail {

    String nameSubPackage();

    PelveRiaMaster master();

    PelveRiaDetail[] details();

    boolean created() default false;

    boolean entity() default true;

    boolean manager() default true;

    boolean facade() default true;

    boolean observer() default true;

    boolean action() default true;

    boolean xhtml() default true;

    boolean packageInfo() default true;

    boolean updateBundle() default true;

    boolean systemTest() default true;

    boolean allowInsert() default true;

    boolean allowClone() default true;

    boolean allowChange() default true;

    boolean allowDelete() default true;

    boolean secret() default false;

    boolean exclusionLogic() default false;

    /**
     * Kept only so the older processors of br.com.pelveria.apt.explicit compile; the container
     * javac uses is PelveRiaLogicMasterDetails.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.PACKAGE)
    @interface List {

        PelveRiaLogicMasterDetail[] value();
    }
}
