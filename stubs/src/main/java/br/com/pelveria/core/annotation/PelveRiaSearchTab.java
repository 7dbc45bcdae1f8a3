// Stand-in for the maker's annotation (not published); holds only what this project calls.
package br.com.pelveria.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.PACKAGE})
@Repeatable(PelveRiaSearchTab.List.class)
public @interface PelveRiaSearchTab {

    Class<?> classEntity() default void.class;

    PelveRiaSearchField[] searchFields() default {};

    PelveRiaSearchFieldCheckbox[] searchFieldCheckboxes() default {};

    PelveRiaSearchFieldComboboxCommandJpa[] searchFieldComboboxCommandJpas() default {};

    PelveRiaSearchFieldCombobox[] searchFieldComboboxes() default {};

    PelveRiaSearchFieldLookup[] searchFieldLookups() default {};

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE, ElementType.PACKAGE})
    @interface List {
        PelveRiaSearchTab[] value();
    }
}
