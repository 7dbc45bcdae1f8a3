// Stand-in for the maker's annotation (not published); holds only what this project calls.
package br.com.pelveria.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Repeatable(PelveRiaAutoIncrement.List.class)
public @interface PelveRiaAutoIncrement {

    /** Left at AutoIncrementSize.class, the field is numeric; any other class asks for a String field. */
    Class<?> size() default AutoIncrementSize.class;

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface List {
        PelveRiaAutoIncrement[] value();
    }
}
