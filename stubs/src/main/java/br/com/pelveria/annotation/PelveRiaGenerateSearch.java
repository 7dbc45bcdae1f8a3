// Stand-in for the maker's annotation (not published); holds only what this project calls.
package br.com.pelveria.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Place of a field on the search form.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface PelveRiaGenerateSearch {

    int row();

    int column();

    int span() default 0;
}
