// Stand-in for the maker's annotation (not published); holds only what this project reads.
package com.arch.annotation;

import br.com.pelveria.core.type.FieldType;

import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@Repeatable(ArchSearchFields.class)
public @interface ArchSearchField {

    Class<?> clazzEntity() default void.class;

    String attribute() default "";

    String whereJpa() default "";

    boolean hide() default false;

    FieldType type();
}
