// Stand-in for the maker's annotation (not published); holds only what this project reads.
package br.com.pelveria.core.annotation;

import br.com.pelveria.annotation.PelveRiaGenerateSearch;
import br.com.pelveria.annotation.PelveRiaGenerateXhtml;
import br.com.pelveria.core.type.FieldType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Placed on a package (package-info.java): generates the CRUD of one master, its details and
 * their sub-details into the sub-package nameSubPackage.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PACKAGE)
@Repeatable(PelveRiaGenerateCrud.List.class)
public @interface PelveRiaGenerateCrud {

    String nameSubPackage();

    Master master();

    boolean secret() default false;

    boolean exclusionLogic() default false;

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.PACKAGE)
    @interface List {

        PelveRiaGenerateCrud[] value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({})
    @interface Master {

        String name();

        String tableName();

        Field[] fields();

        Detail[] details() default {};
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({})
    @interface Detail {

        String name();

        String tableName();

        Field[] fields();

        SubDetail[] subDetails() default {};
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({})
    @interface SubDetail {

        String name();

        String tableName();

        Field[] fields();
    }

    /**
     * One field of a generated entity, with its search entries and its data page places.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({})
    @interface Field {

        String fieldName();

        String fieldTable();

        String description();

        FieldType type();

        PelveRiaGenerateSearch[] search() default {};

        PelveRiaGenerateXhtml[] xhtml() default {};

        boolean required() default false;

        boolean exclusive() default false;

        boolean codeLookup() default false;

        boolean descriptionLookup() default false;
    }
}
