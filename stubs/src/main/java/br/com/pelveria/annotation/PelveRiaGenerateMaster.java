// Stand-in for the maker's annotation (not published); holds only what this project calls.
package br.com.pelveria.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The master of a generation annotation: its entity name, table and fields.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface PelveRiaGenerateMaster {

    String name();

    String tableName();

    PelveRiaGenerateField[] fields();
}
