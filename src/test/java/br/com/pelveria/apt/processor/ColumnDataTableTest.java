/*
 * Compiles a small user module through the annotation processors and checks the errors
 * @PelveRiaColumnDataTable draws, both on a class and nested in @PelveRiaColumnsDataTable on a
 * package. Each expected message starts with the source line javac reports, so the blank lines and
 * the order of lines in the written sources are part of what is tested.
 */
package br.com.pelveria.apt.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.pelveria.UserModule;

import java.nio.file.Path;
import java.util.List;

import javax.tools.Diagnostic;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A @PelveRiaColumnDataTable alone and inside @PelveRiaColumnsDataTable. */
class ColumnDataTableTest {

    private static final String IMPORTS = "import br.com.pelveria.core.annotation.*;";

    @Test
    void columnWithoutFieldOrClassEntityIsAnError(@TempDir Path dir) {
        UserModule module = new UserModule(dir)
                .write("app/Person.java", "package app; public class Person {}")
                .write("app/Columns.java", String.join("\n",
                        "package app;",
                        IMPORTS,
                        "@PelveRiaColumnDataTable class Bad {}",
                        "@PelveRiaColumnDataTable(field = \"name\") class Ok {}"))
                .write("app/bad/package-info.java", String.join("\n",
                        "@PelveRiaColumnsDataTable(columns = {@PelveRiaColumnDataTable(field = \"name\"), @PelveRiaColumnDataTable})",
                        "",
                        "",
                        "",
                        "package app.bad;",
                        IMPORTS))
                .write("app/good/package-info.java", String.join("\n",
                        "@PelveRiaColumnsDataTable(classEntity = app.Person.class, columns = @PelveRiaColumnDataTable(field = \"name\"))",
                        "@PelveRiaColumnDataTable(field = \"name\", classEntity = app.Person.class)",
                        "package app.good;",
                        IMPORTS))
                .compile();

        // The group without classEntity (line 5) reports each column; the one with it reports none.
        assertEquals(List.of(
                        "3: PELVERIA ERROR: @PelveRiaColumnDataTable field não informado na declaração de classe",
                        "5: PELVERIA ERROR: @PelveRiaColumnDataTable classEntity não informado na declaração de classe",
                        "5: PELVERIA ERROR: @PelveRiaColumnDataTable classEntity não informado na declaração de classe",
                        "5: PELVERIA ERROR: @PelveRiaColumnDataTable field não informado na declaração de classe"),
                module.messages(Diagnostic.Kind.ERROR).stream().sorted().toList());
    }
}
