// Stand-in for the maker's annotation (not published); holds only what this project reads.
package com.arch.annotation;

import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@Repeatable(ArchSearchTabs.class)
public @interface ArchSearchTab {

    ArchSearchField[] searchFields() default {};

    ArchSearchFieldCheckbox[] searchFieldCheckboxes() default {};

    ArchSearchFieldComboboxCommandJpa[] searchFieldComboboxCommandJpas() default {};

    ArchSearchFieldCombobox[] searchFieldComboboxes() default {};
}
