// Stand-in for the maker's annotation (not published); holds only what this project calls.
package br.com.pelveria.annotation;

import br.com.pelveria.core.type.FieldType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One field of a generated entity, with its search entries and its data page places.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface PelveRiaGenerateField {

    String fieldName();

    String fieldTable();

    String description();

    FieldType type();

    PelveRiaGenerateSearch[] search() default {};

    PelveRiaGenerateXhtml[] xhtml() default {};

    boolean required() default false;

    boolean exclusive() default false;

    boolean codeLookup() default false;

    boolean descriptionLookup() default false;
}
