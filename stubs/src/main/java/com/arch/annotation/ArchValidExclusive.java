// Stand-in for the maker's annotation (not published); holds only what this project reads.
package com.arch.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ArchValidExclusive {

    String value() default "";
}
