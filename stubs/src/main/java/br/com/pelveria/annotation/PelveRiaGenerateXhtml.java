// Stand-in for the maker's annotation (not published); holds only what this project calls.
package br.com.pelveria.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Place of a field on the data page, and its column on the list page.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface PelveRiaGenerateXhtml {

    int rowDataXhtml();

    int columnDataXhtml();

    boolean showDataTableList() default true;

    int width() default 0;
}
