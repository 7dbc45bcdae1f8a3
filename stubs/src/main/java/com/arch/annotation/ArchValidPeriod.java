// Stand-in for the maker's annotation (not published); holds only what this project reads.
package com.arch.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ArchValidPeriod {

    String fieldBegin();

    String fieldEnd();
}
