// Stand-in for the maker's annotation (not published); holds only what this project calls.
package br.com.pelveria.core.annotation;

import br.com.pelveria.core.type.FieldType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.PACKAGE})
@Repeatable(PelveRiaSearchField.List.class)
public @interface PelveRiaSearchField {

    String field() default "";

    String whereJpa() default "";

    FieldType type();

    boolean hide() default false;

    Class<?> classEntity() default void.class;

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE, ElementType.PACKAGE})
    @interface List {
        PelveRiaSearchField[] value();
    }
}
