// Stand-in for the maker's annotation (not published); holds only what this project calls.
package br.com.pelveria.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A detail that has sub-details, in a master/detail/sub-detail generation.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface PelveRiaGenerateDetailSubDetail {

    String name();

    String tableName();

    PelveRiaGenerateField[] fields();

    PelveRiaGenerateSubDetail[] subDetails() default {};
}
