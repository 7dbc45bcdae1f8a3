/*
 * Compiles classes that use the validation annotations and checks each error, then asks the
 * exclusive processor for completions of the @PelveRiaValidExclusive value. Each rule sits on its
 * own source line, usually with a passing class on the line after a failing one.
 */
package br.com.pelveria.apt.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.pelveria.UserModule;

import java.nio.file.Path;
import java.util.List;

import javax.tools.Diagnostic;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The checks of @PelveRiaValidExclusive(s), @PelveRiaValidPeriod and @PelveRiaValidRequired. */
class ValidationTest {

    @Test
    void validationAnnotationBreakingItsRuleIsAnError(@TempDir Path dir) {
        UserModule module = new UserModule(dir).write("app/Person.java", String.join("\n",
                "package app;",
                "import br.com.pelveria.core.annotation.*; import java.time.LocalDate; import java.util.Date;",
                "class Exclusive { @PelveRiaValidExclusive Long id; @PelveRiaValidExclusive String code; }",
                "@PelveRiaValidExclusives(fields = {\"code\", \"missing\"}) class Exclusives { String code; }",
                "@PelveRiaValidExclusives(fields = {\"code\", \"name\"}) class ExclusivesOk { String code; String name; }",
                "@PelveRiaValidPeriod(fieldBegin = \"begin\", fieldEnd = \"end\") class Period { LocalDate begin; Date end; }",
                "@PelveRiaValidPeriod(fieldBegin = \"begin\", fieldEnd = \"end\") class PeriodOk { LocalDate begin; LocalDate end; }",
                "class Required { @PelveRiaValidRequired(\"name\") String a; @PelveRiaValidRequired(\"label.name\") String b; }")).compile();

        assertEquals(List.of(
                        "3: PELVERIA ERROR: @PelveRiaValidExclusive não pode ser utilizado no atributo id",
                        "4: PELVERIA ERROR: Atributo missing não localizado na anotação @PelveRiaValidExclusives da classe app.Exclusives",
                        "6: PELVERIA ERROR: Tipo do atributo begin (java.time.LocalDate) diferente do tipo atributo end (java.util.Date) na anotação @PelveRiaValidPeriod",
                        "8: PELVERIA ERROR: @PelveRiaValidRequired com value igual name fora do padrao para uma chave do bundle. Utilizar o seguinte prefixo: \"label.\" ou \"message.\" ou \"required.\" ."),
                module.messages(Diagnostic.Kind.ERROR).stream().sorted().toList());
    }

    @Test
    void exclusiveValueCompletesTheFieldsOfItsClassExclusivesAndNamesOnlyTheMissingOnes(@TempDir Path dir) {
        UserModule module = new UserModule(dir).write("app/Person.java", String.join("\n",
                "package app;",
                "import br.com.pelveria.core.annotation.*;",
                "@PelveRiaValidExclusives(fields = {\"code\", \"missing\"}) class Person { @PelveRiaValidExclusive String code; }",
                "class Plain { @PelveRiaValidExclusive String code; }"));

        // There is one completion per name in Person's fields array, code included even though it
        // exists; Plain adds none. The error below names only missing, the one name Person does
        // not declare.
        assertEquals(List.of("code: \"code", "code: \"missing"),
                module.completions(ExclusiveProcessor::new, "br.com.pelveria.core.annotation.PelveRiaValidExclusive"));
        // This test makes no compile() call; the errors are read after the completions call.
        assertEquals(List.of("3: PELVERIA ERROR: Atributo missing não localizado na anotação @PelveRiaValidExclusives da classe app.Person"),
                module.messages(Diagnostic.Kind.ERROR));
    }
}
