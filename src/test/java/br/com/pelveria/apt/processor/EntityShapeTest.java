/*
 * Compiles user sources that break or keep the rules the processors apply to entity-like classes
 * and checks the exact errors. It then checks that a task bean, a stateless EJB, a local EJB
 * interface and a JPA entity raise no error and no PELVERIA warning, and get an "Analyzing" note.
 * Every expected message carries its source line, so each class sits on a fixed line of the
 * written file.
 */
package br.com.pelveria.apt.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.pelveria.UserModule;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.tools.Diagnostic;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Entity-shape checks, and the processors that only note what they analyze. */
class EntityShapeTest {

    @Test
    void classBreakingAnEntityShapeRuleIsAnError(@TempDir Path dir) {
        UserModule module = new UserModule(dir).write("app/Shapes.java", String.join("\n",
                "package app;",
                "import br.com.pelveria.core.annotation.*; import br.com.pelveria.core.crud.entity.*; import jakarta.persistence.SequenceGenerator;",
                "class Counter implements ICrudPessimistEntity {",
                "  @PelveRiaAutoIncrement Long number;",
                "  @PelveRiaAutoIncrement String code;",
                "  @PelveRiaAutoIncrement(size = Object.class) String sized; }",
                "class NotPessimist { @PelveRiaAutoIncrement Long number; }",
                "@PelveRiaConfidential class Secret {}",
                "@PelveRiaConfidential class SecretOk implements ISecretData {}",
                "@PelveRiaLookup(codeAttribute = \"id\", descriptionAttribute = \"name\") class Lookup { Long id; }",
                "@PelveRiaLookup(codeAttribute = \"id\", descriptionAttribute = \"name\") class LookupOk { Long id; String name; }",
                "@PelveRiaOrderBy(fields = @PelveRiaOrderByField(\"missing\")) class Order { String name; }",
                "@PelveRiaOrderBy(fields = @PelveRiaOrderByField(\"name\")) class OrderOk { String name; }",
                "class Sequence {",
                "  @SequenceGenerator(name = \"s\", sequenceName = \"abc\") Long id;",
                "  @SequenceGenerator(name = \"t\", sequenceName = \"sq_idperson\") Long id2; }",
                "@jakarta.faces.convert.FacesConverter class Converter {}",
                "@jakarta.faces.convert.FacesConverter(\"x\") class ConverterOk {}",
                "@PelveRiaService class Service {",
                "  int count;",
                "  @jakarta.inject.Inject Object dependency; static final int MAX = 1; }",
                "class Base<T> { String name; T item; }",
                "@PelveRiaLookup(codeAttribute = \"item\", descriptionAttribute = \"name\") class LookupGeneric extends Base<Long> {}",
                "@PelveRiaOrderBy(fields = @PelveRiaOrderByField(\"name\")) class OrderGeneric extends Base<Long> {}")).compile();

        assertEquals(List.of(
                        "10: PELVERIA ERROR: Atributo name não localizado na anotação @PelveRiaLookup da classe app.Lookup",
                        "12: PELVERIA ERROR: Atributo missing não localizado na anotação @PelveRiaOrderByField da classe app.Order",
                        "15: PELVERIA ERROR: @SequenceGenerator com name fora do padrão. Informar nome da sequence da tabela conforme padronização",
                        "17: PELVERIA ERROR: @FacesConverter sem definição para os atributos value e forClass",
                        "20: Classes anotadas: @PelveRiaService @PelveRiaRepository @PelveRiaJpaRepository @PelveRiaFacade @PelveRiaDao"
                                + " Só podem declarar atributos se forem injetados (@Inject / @EJB / @Resource) ou constantes (static final)."
                                + " Field 'count' na classe 'app.Service' com estado, favor verificar.",
                        "5: PELVERIA ERROR: @PelveRiaAutoIncrement somente permitido para field com tipo que estenda de Number",
                        "7: PELVERIA ERROR: @PelveRiaAutoIncrement somente permitido para classes que implementam ICrudPessimistEntity ou ICrudMultiTenantPessimistEntity",
                        "8: PELVERIA ERROR: Classe com @PelveRiaConfidential sem implementação do ISecretData encontrada na classe app.Secret"),
                // javac indents the lines of a message after the first: each message is read as one line.
                module.messages(Diagnostic.Kind.ERROR).stream().map(m -> m.lines().map(String::strip).collect(Collectors.joining(" ")))
                        .sorted().toList());
    }

    /**
     * Each of the four classes must pass with no error and no PELVERIA warning, only a note naming
     * the processor that analyzed it.
     */
    @Test
    void taskBeanStatelessLocalAndEntityOnlyGetNotes(@TempDir Path dir) {
        UserModule module = new UserModule(dir).write("app/Beans.java", String.join("\n",
                "package app;",
                "",
                "@br.com.pelveria.core.annotation.PelveRiaTaskBean class Task {}",
                "@jakarta.ejb.Stateless class Dao {}",
                "@jakarta.ejb.Local interface IDao {}",
                "@jakarta.persistence.Entity class Person { @jakarta.persistence.Id Long id; }")).compile();

        assertEquals(List.of(), module.messages(Diagnostic.Kind.ERROR));
        // Warnings are filtered to PELVERIA ones, so any other javac warning on these sources does
        // not fail the test.
        assertEquals(List.of(), module.messages(Diagnostic.Kind.WARNING).stream().filter(m -> m.contains("PELVERIA")).toList());
        // containsAll leaves room for other notes; on failure every message of the compilation is
        // shown to help locate the difference.
        assertTrue(module.messages(Diagnostic.Kind.NOTE).containsAll(List.of("3: Analyzing: TaskBeanProcessor ==> app.Task",
                "4: Analyzing: DaoProcessor ==> app.Dao", "5: Analyzing: IDaoProcessor ==> app.IDao", "6: Analyzing: EntityProcessor ==> app.Person")),
                module.allMessages());
    }
}
