// Stand-in for the maker's annotation (not published); holds only what this project reads.
package com.arch.annotation;

import br.com.pelveria.core.type.FieldType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * One field of a generated entity. A width or spanSearch of 0 takes the type's own value.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface PelveRiaField {

    String fieldName();

    String fieldTable();

    String description();

    FieldType type();

    boolean addView() default true;

    int width() default 0;

    int rowSearch();

    int columnSearch();

    int spanSearch() default 0;

    int rowDataXhtml();

    int columnDataXhtml();

    boolean required() default false;

    boolean showDataTable() default true;

    boolean showSearch() default true;

    boolean exclusive() default false;

    boolean codeLookup() default false;

    boolean descriptionLookup() default false;
}
