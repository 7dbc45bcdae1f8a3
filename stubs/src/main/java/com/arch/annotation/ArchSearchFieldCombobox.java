// Stand-in for the maker's annotation (not published); holds only what this project reads.
package com.arch.annotation;

import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@Repeatable(ArchSearchFieldComboboxes.class)
public @interface ArchSearchFieldCombobox {

    Class<?> clazzEntity() default void.class;

    String attribute() default "";

    boolean hide() default false;
}
