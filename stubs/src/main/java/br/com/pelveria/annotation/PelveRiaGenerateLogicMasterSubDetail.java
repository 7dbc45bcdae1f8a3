// Stand-in for the maker's generation annotation (not published); holds only what this project calls.
package br.com.pelveria.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PACKAGE)
@Repeatable(PelveRiaGenerateLogicMasterSubDetail.List.class)
public @interface PelveRiaGenerateLogicMasterSubDetail {

    PelveRiaGenerateMaster master();

    PelveRiaGenerateDetailSubDetail[] details();

    String nameSubPackage();

    /** Skips the annotation; the drivers generate nothing for it. */
    boolean created() default false;

    boolean entity() default true;

    boolean dao() default true;

    boolean repository() default true;

    boolean service() default true;

    boolean observer() default true;

    boolean rest() default true;

    boolean packageInfo() default true;

    boolean updateBundle() default true;

    boolean controller() default true;

    boolean xhtml() default true;

    boolean allowInsert() default true;

    boolean allowClone() default true;

    boolean allowChange() default true;

    boolean allowDelete() default true;

    boolean systemTest() default true;

    boolean secret() default false;

    boolean exclusionLogic() default false;

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.PACKAGE)
    @interface List {
        PelveRiaGenerateLogicMasterSubDetail[] value();
    }
}
