// Stand-in for the maker's annotation (not published); holds only what this project calls.
package br.com.pelveria.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PelveRiaValidExclusive {

    String value() default "";
}
