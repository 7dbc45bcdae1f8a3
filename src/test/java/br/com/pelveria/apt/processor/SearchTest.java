/*
 * Compiles classes and two package-info files that use the search annotations, and checks each
 * error. On a class, a field is required (or whereJpa for the search field and the checkbox), and
 * FieldType.ENTITY is refused. Inside @PelveRiaSearchTab every nested annotation also needs
 * classEntity, which the tab can supply.
 */
package br.com.pelveria.apt.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.pelveria.UserModule;

import java.nio.file.Path;
import java.util.List;

import javax.tools.Diagnostic;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The core search annotations, alone and inside @PelveRiaSearchTab. */
class SearchTest {

    private static final String IMPORTS = "import br.com.pelveria.core.annotation.*; import br.com.pelveria.core.type.FieldType;";
    // Five lines: in the package-info below the package declaration is on line 9.
    private static final String FIELDS = String.join("\n",
            "  searchFields = @PelveRiaSearchField(field = \"a\", type = FieldType.MEMO),",
            "  searchFieldCheckboxes = @PelveRiaSearchFieldCheckbox(field = \"a\"),",
            "  searchFieldComboboxCommandJpas = @PelveRiaSearchFieldComboboxCommandJpa,",
            "  searchFieldComboboxes = @PelveRiaSearchFieldCombobox(field = \"a\"),",
            "  searchFieldLookups = @PelveRiaSearchFieldLookup(field = \"a\")");

    @Test
    void searchFieldWithoutFieldOrClassEntityIsAnError(@TempDir Path dir) {
        UserModule module = new UserModule(dir)
                .write("app/Person.java", "package app; public class Person {}")
                .write("app/Fields.java", String.join("\n",
                        "package app;",
                        IMPORTS,
                        "@PelveRiaSearchField(type = FieldType.MEMO) class F1 {}",
                        "@PelveRiaSearchField(field = \"a\", type = FieldType.ENTITY) class F2 {}",
                        "@PelveRiaSearchFieldCheckbox class F3 {}",
                        "@PelveRiaSearchFieldCombobox class F4 {}",
                        "@PelveRiaSearchFieldLookup class F5 {}",
                        "@PelveRiaSearchField(field = \"a\", type = FieldType.MEMO) @PelveRiaSearchFieldCheckbox(whereJpa = \"a = 1\")"
                                + " @PelveRiaSearchFieldCombobox(field = \"a\") @PelveRiaSearchFieldLookup(field = \"a\") class Ok {}"))
                .write("app/bad/package-info.java", String.join("\n",
                        "@PelveRiaSearchTab(",
                        FIELDS,
                        ")",
                        "@PelveRiaSearchFieldComboboxCommandJpa",
                        "package app.bad;",
                        IMPORTS))
                .write("app/good/package-info.java", String.join("\n",
                        "@PelveRiaSearchTab(classEntity = app.Person.class,",
                        FIELDS,
                        ")",
                        "@PelveRiaSearchFieldComboboxCommandJpa(classEntity = app.Person.class)",
                        "package app.good;",
                        IMPORTS))
                .compile();

        // The tab without classEntity (line 9) reports each nested field; the one with it reports none.
        assertEquals(List.of(
                        "3: PELVERIA ERROR: @PelveRiaSearchField field or whereJpa não informado na declaração de classe/pacote",
                        "4: PELVERIA ERROR: @PelveRiaSearchField com atributo type = FieldType.ENTITY não permitido. Use a anotação @PelveRiaSearchFieldLookup",
                        "5: PELVERIA ERROR: @PelveRiaSearchFieldCheckbox field or whereJpa não informado na declaração de classe/pacote",
                        "6: PELVERIA ERROR: @PelveRiaSearchFieldCombobox field não informado na declaração de classe/pacote",
                        "7: PELVERIA ERROR: @PelveRiaSearchFieldLookup field não informado na declaração de classe/pacote",
                        "9: PELVERIA ERROR: @PelveRiaSearchField classEntity não informado na declaração de classe/pacote",
                        "9: PELVERIA ERROR: @PelveRiaSearchFieldCheckbox classEntity não informado na declaração de classe/pacote",
                        "9: PELVERIA ERROR: @PelveRiaSearchFieldCombobox classEntity não informado na declaração de classe/pacote",
                        "9: PELVERIA ERROR: @PelveRiaSearchFieldComboboxCommandJpa classEntity não informado na declaração de classe/pacote",
                        "9: PELVERIA ERROR: @PelveRiaSearchFieldComboboxCommandJpa classEntity não informado na declaração de classe/pacote",
                        "9: PELVERIA ERROR: @PelveRiaSearchFieldLookup classEntity não informado na declaração de classe/pacote"),
                module.messages(Diagnostic.Kind.ERROR).stream().sorted().toList());
    }
}
