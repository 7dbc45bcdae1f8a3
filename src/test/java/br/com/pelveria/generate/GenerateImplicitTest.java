/*
 * Compiles small Java sources with the annotation processors through UserModule and compares the
 * diagnostics with expectations written into those sources. check builds Cases.java from HEADER
 * plus the case lines and reads the "// E: " and "// W: " markers into expected lists keyed by
 * source line. It then compares those lists, sorted, with what the compile reported. checkPackage
 * does the same for a package-info, whose errors land on the package line. The other tests read
 * generated files or processor completions directly, and each check call compiles into its own
 * folder numbered by modules.
 */
package br.com.pelveria.generate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.pelveria.UserModule;
import br.com.pelveria.generate.implicit.ExclusiveProcessor;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.tools.Diagnostic;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An @Entity gets its seven classes through the Filer, and every check of
 * generate.implicit reports on the element that breaks it and keeps quiet on the one that keeps it.
 * Each case is one line of com/example/Cases.java; "// X: message" at its end is the message the
 * line must get (kind X, E for error and W for warning).
 */
class GenerateImplicitTest {

    private static final String HEADER = "package com.example;\n"
            + "import com.arch.annotation.*;\nimport br.com.pelveria.core.type.FieldType;\nimport java.io.Serializable;\n"
            + "import javax.persistence.*;\nimport org.hibernate.annotations.*;\n";

    /**
     * Expected messages append the simple class name, so SERIALIZABLE + "ArchView" ends in
     * com.example.ArchView.
     */
    private static final String SERIALIZABLE = "ARCH ERROR: Classe CDI com escopo sem implementação do Serializable encontrado na classe com.example.";

    /**
     * JUnit creates this directory for each test, so modules of different tests never share
     * output. Within one test the helpers keep paths apart through subfolders.
     */
    @TempDir
    Path tmp;

    /**
     * Counts check calls within one test, giving classes1, classes2 and so on.
     * validationAnnotationsNameExistingFields calls check twice and would otherwise reuse one
     * folder.
     */
    private int modules;

    /**
     * Compiles the cases in a module of their own and checks that the errors and warnings with a
     * source line are exactly the expected ones.
     */
    private void check(String cases) {
        // The pre-increment makes the first folder classes1. The markers are ordinary comments to
        // javac, so they do not change what is compiled.
        UserModule module = new UserModule(tmp.resolve("classes" + (++modules))).write("com/example/Cases.java", HEADER + cases).compile();
        List<String> expectedErrors = new ArrayList<>();
        List<String> expectedWarnings = new ArrayList<>();
        // Splits the same text that was written, so index i is line i + 1 of Cases.java, the
        // numbering the reported messages carry.
        String[] lines = (HEADER + cases).split("\n");
        for (int i = 0; i < lines.length; i++) {
            // Splitting on "// " lets one line hold several markers, as NamedJsf has a warning and
            // an error. The first piece is the code itself and matches neither prefix. An expected
            // message that itself contained "// " would be cut at that point.
            for (String expected : lines[i].split("// ")) {
                if (expected.startsWith("E: ")) {
                    // substring(3) drops "E: ", and trim removes the space left before a following
                    // marker. The first case line thus expects "7: ARCH ERROR: ...".
                    expectedErrors.add((i + 1) + ": " + expected.substring(3).trim());
                } else if (expected.startsWith("W: ")) {
                    expectedWarnings.add((i + 1) + ": " + expected.substring(3).trim());
                }
            }
        }
        // Sorting makes the order of reports irrelevant but still counts duplicates, so a message
        // reported twice fails. Errors are not filtered, so an error with no line prefix fails
        // too. allMessages is shown when the lists differ.
        assertEquals(sorted(expectedErrors), sorted(module.messages(Diagnostic.Kind.ERROR)), module.allMessages());
        // Only warnings starting with a digit, that is with a source line, are compared, so
        // warnings not tied to a line are ignored.
        assertEquals(sorted(expectedWarnings), sorted(module.messages(Diagnostic.Kind.WARNING).stream()
                .filter(m -> Character.isDigit(m.charAt(0))).collect(Collectors.toList())), module.allMessages());
    }

    /**
     * Compiles a package-info carrying the annotations and checks its errors, reported on the
     * package (line 2).
     */
    private void checkPackage(String annotations, String... errors) {
        UserModule module = new UserModule(tmp.resolve("package")).write("com/example/package-info.java",
                annotations + "\npackage com.example;\nimport com.arch.annotation.*;\nimport br.com.pelveria.core.type.FieldType;\n")
                .compile();
        // Each expected message gets the "2: " prefix before the sorted comparison, as in "2: ARCH
        // ERROR: @ArchSearchField clazzEntity ...". Only errors are compared here.
        assertEquals(sorted(Arrays.stream(errors).map(e -> "2: " + e).collect(Collectors.toList())),
                sorted(module.messages(Diagnostic.Kind.ERROR)), module.allMessages());
    }

    /**
     * Returns a new sorted list and leaves the argument in its order.
     */
    private static List<String> sorted(List<String> list) {
        return list.stream().sorted().collect(Collectors.toList());
    }

    /**
     * Compiles one entity in a package whose path also holds "entity" inside "identity". For each
     * of the seven names it checks both the NOTE announcing the class and its source file under
     * target/classes.
     */
    @Test
    void entityGetsItsSevenClasses() {
        // "entity" before the last segment too: only the last one is the old-style package
        UserModule module = new UserModule(tmp).write("com/acme/identity/entity/ClienteEntity.java", "package com.acme.identity.entity;\n"
                + "@javax.persistence.Entity\n"
                + "public class ClienteEntity implements com.arch.crud.entity.IBaseEntity, com.arch.crud.entity.ICrudEntity {\n}\n")
                .compile();
        for (String name : Arrays.asList("IClienteManager", "ClienteManager", "ClienteFacade", "ClienteSearch",
                "ClienteDataDetail", "ClienteFilterSelectAction", "ClienteJpaqlBuilder")) {
            // The note names the class in the entity's own package, com.acme.identity.entity.
            assertTrue(module.messages(Diagnostic.Kind.NOTE).contains("ARCH: Gerando classe com.acme.identity.entity." + name), module.allMessages());
            assertTrue(module.exists("target/classes/com/acme/identity/entity/" + name + ".java"), name);
        }
        String facade = module.read("target/classes/com/acme/identity/entity/ClienteFacade.java");
        assertTrue(facade.contains("ClienteEntity"));
        // com.acme.identity.entity becomes com.acme.identity.fachada. Only the final segment is
        // replaced; the "entity" inside "identity" stays, which a plain text replace would have
        // changed too.
        assertTrue(facade.contains("import com.acme.identity.fachada.*;"), facade);
    }

    @Test
    void scopedBeansMustBeSerializable() {
        // Each of the eight scope annotations, Arch stereotypes and CDI and Faces scopes alike,
        // marks a class without Serializable. The last two lines carry no marker, so any message
        // on them fails. One implements Serializable; the other is abstract and implements
        // ICrudDataAction.
        check("@ArchViewScoped class ArchView {} // E: " + SERIALIZABLE + "ArchView\n"
                + "@ArchRequestScoped class ArchRequest {} // E: " + SERIALIZABLE + "ArchRequest\n"
                + "@ArchSessionScoped class ArchSession {} // E: " + SERIALIZABLE + "ArchSession\n"
                + "@ArchApplicationScoped class ArchApplication {} // E: " + SERIALIZABLE + "ArchApplication\n"
                + "@javax.enterprise.context.RequestScoped class CdiRequest {} // E: " + SERIALIZABLE + "CdiRequest\n"
                + "@javax.enterprise.context.SessionScoped class CdiSession {} // E: " + SERIALIZABLE + "CdiSession\n"
                + "@javax.enterprise.context.ApplicationScoped class CdiApplication {} // E: " + SERIALIZABLE + "CdiApplication\n"
                + "@javax.faces.view.ViewScoped class FacesView {} // E: " + SERIALIZABLE + "FacesView\n"
                + "@ArchViewScoped class Kept implements Serializable {}\n"
                + "@ArchViewScoped abstract class KeptAction implements com.arch.crud.action.ICrudDataAction {}\n");
    }

    @Test
    void jsfBeansUseCdiScopes() {
        // Unlike the error texts, this warning starts with the processor name and a colon.
        String jsf = "JsfNoCdiProcessor: ARCH WARNING: Utilize o escopo do CDI no lugar do JSF na classe com.example.";
        // Managed implements Serializable, so it gets only the ManagedBean error. NamedJsf lacks
        // Serializable, yet no Serializable error is expected, so the JSF SessionScoped it uses is
        // not among the scopes that check covers. NamedArch gets an error for @Named beside a
        // stereotype even though it is Serializable.
        check("@javax.faces.bean.ViewScoped class JsfView {} // W: " + jsf + "JsfView\n"
                + "@javax.faces.bean.ManagedBean @javax.enterprise.context.RequestScoped class Managed implements Serializable {}"
                + " // E: ARCH ERROR: @ManagedBean do JSF com escopo do CDI encontrado na classe com.example.Managed\n"
                + "@javax.inject.Named @javax.faces.bean.SessionScoped class NamedJsf {} // W: " + jsf + "NamedJsf"
                + " // E: ARCH ERROR: @Named do CDI com escopo @SessionScoped do JSF encontrado na classe com.example.NamedJsf\n"
                + "@javax.inject.Named @ArchViewScoped class NamedArch implements Serializable {} // E: ARCH ERROR: @ArchViewScoped é um"
                + " estereótipo que ja possuí o @Named, remover a anotação @Named da classe com.example.NamedArch\n"
                + "@javax.faces.bean.ManagedBean class ManagedKept {}\n"
                + "@javax.inject.Named @javax.enterprise.context.RequestScoped class NamedKept implements Serializable {}\n");
    }

    @Test
    void searchAnnotationsNameTheirAttribute() {
        String field = "ARCH ERROR: @ArchSearchField attribute or whereJpa não informado na declaração de classe/pacote";
        String checkbox = "ARCH ERROR: @ArchSearchFieldCheckbox attribute or whereJpa não informado na declaração de classe/pacote";
        String combobox = "ARCH ERROR: @ArchSearchFieldCombobox attribute or whereJpa não informado na declaração de classe/pacote";
        // Entidade names an attribute and still fails, since type ENTIDADE is refused on its own.
        // In Fields, Checkboxes and Comboboxes only one of two repeated annotations lacks
        // attribute or whereJpa, and one error per line is expected. Annotations nested in
        // ArchSearchTab are checked too. The Kept line shows that hide = true lets ENTIDADE pass,
        // and lets a combobox pass without attribute, and that whereJpa alone is enough.
        check("@ArchSearchField(type = FieldType.ENTIDADE, attribute = \"a\") class Entidade {}"
                + " // E: ARCH ERROR: @ArchSearchField com atributo type = FieldType.ENTIDADE não permitido. Use a anotação @ArchSearchFieldLookup\n"
                + "@ArchSearchField(type = FieldType.EMAIL) class NoAttribute {} // E: " + field + "\n"
                + "@ArchSearchField(type = FieldType.EMAIL, attribute = \"a\") @ArchSearchField(type = FieldType.EMAIL) class Fields {} // E: " + field + "\n"
                + "@ArchSearchFieldCheckbox class Checkbox {} // E: " + checkbox + "\n"
                + "@ArchSearchFieldCheckbox(whereJpa = \"a\") @ArchSearchFieldCheckbox class Checkboxes {} // E: " + checkbox + "\n"
                + "@ArchSearchFieldCombobox class Combobox {} // E: " + combobox + "\n"
                + "@ArchSearchFieldCombobox(attribute = \"a\") @ArchSearchFieldCombobox class Comboboxes {} // E: " + combobox + "\n"
                + "@ArchSearchTab(searchFieldCheckboxes = @ArchSearchFieldCheckbox) class Tab {} // E: " + checkbox + "\n"
                + "@ArchSearchTab @ArchSearchTab(searchFieldComboboxes = @ArchSearchFieldCombobox) class Tabs {} // E: " + combobox + "\n"
                + "@ArchSearchField(type = FieldType.ENTIDADE, hide = true) @ArchSearchFieldCheckbox(attribute = \"a\")"
                + " @ArchSearchFieldCombobox(hide = true) @ArchSearchFieldComboboxCommandJpa"
                + " @ArchSearchTab(searchFields = @ArchSearchField(type = FieldType.EMAIL, whereJpa = \"a\")) class Kept {}\n");
        // On a package, each top-level search annotation needs clazzEntity even with attribute
        // set, giving four errors. The ArchSearchTab, whose nested field names clazzEntity, gets
        // none.
        String clazzEntity = " clazzEntity não informado na declaração de classe/pacote";
        checkPackage("@ArchSearchField(type = FieldType.EMAIL, attribute = \"a\") @ArchSearchFieldCheckbox(attribute = \"a\")"
                + " @ArchSearchFieldCombobox(attribute = \"a\") @ArchSearchFieldComboboxCommandJpa"
                + " @ArchSearchTab(searchFields = @ArchSearchField(clazzEntity = String.class, type = FieldType.EMAIL, attribute = \"a\"))",
                "ARCH ERROR: @ArchSearchField" + clazzEntity, "ARCH ERROR: @ArchSearchFieldCheckbox" + clazzEntity,
                "ARCH ERROR: @ArchSearchFieldCombobox" + clazzEntity, "ARCH ERROR: @ArchSearchFieldComboboxCommandJpa" + clazzEntity);
    }
    @Test
    void validationAnnotationsNameExistingFields() {
        String notFound = " não localizado na anotação @ArchValidExclusives da classe com.example.";
        String dates = " dos tipos [java.util.Date, java.time.LocalDate, java.time.YearMonth] não localizado na anotação @ArchValidPeriod";
        // Exclusives expects id to be refused although the class declares it, nome to be found in
        // Base, and codigo to be reported missing. ExclusivesGeneric shows fields are found
        // through a parameterized superclass. Two String period fields give one error each, while
        // differing date types give a single error naming both. For @ArchValidRequired, no value
        // is accepted, and so is the "required." prefix.
        check("class Exclusive {\n"
                + "  @ArchValidExclusive Long id; // E: ARCH ERROR: @ArchValidExclusive não pode ser utilizado no atributo id\n"
                + "  @ArchValidExclusive String nome;\n"
                + "}\n"
                + "class Base { String nome; }\n"
                + "@ArchValidExclusives(attributes = {\"id\", \"nome\", \"codigo\"}) class Exclusives extends Base { Long id; }"
                + " // E: ARCH ERROR: Atributo id não pode ser usado como atributo da anotação @ArchValidExclusives da classe com.example.Exclusives"
                + " // E: ARCH ERROR: Atributo codigo" + notFound + "Exclusives\n"
                + "class Generic<T> { String nome; }\n"
                + "@ArchValidExclusives(attributes = \"nome\") class ExclusivesGeneric extends Generic<Long> {}\n"
                + "@ArchValidPeriod(fieldBegin = \"inicio\", fieldEnd = \"fim\") class Period { java.util.Date inicio; java.time.LocalDate fim; }"
                + " // E: ARCH ERROR: Tipo do atributo inicio (java.util.Date) diferente do tipo atributo fim (java.time.LocalDate) na anotação @ArchValidPeriod\n"
                + "@ArchValidPeriod(fieldBegin = \"inicio\", fieldEnd = \"fim\") class PeriodString { String inicio; String fim; }"
                + " // E: ARCH ERROR: Atributo inicio" + dates + " // E: ARCH ERROR: Atributo fim" + dates + "\n"
                + "@ArchValidPeriod(fieldBegin = \"inicio\", fieldEnd = \"fim\") class PeriodKept { java.time.YearMonth inicio; java.time.YearMonth fim; }\n"
                + "class Required {\n"
                + "  @ArchValidRequired(\"Nome\") String nome; // E: ARCH ERROR: @ArchValidRequired com value igual Nome fora do padrao para uma"
                + " chave do bundle. Utilizar o seguinte prefixo: \"label.\" ou \"message.\" ou \"required.\" .\n"
                + "  @ArchValidRequired(\"required.nome\") String kept;\n"
                + "  @ArchValidRequired String empty;\n"
                + "}\n");
        // Repeated alone, so nothing but the container can make javac call its processor.
        check("class Base { String nome; }\n"
                + "@ArchValidExclusives(attributes = \"nome\") @ArchValidExclusives(attributes = \"codigo\") class Repeated extends Base {}"
                + " // E: ARCH ERROR: Atributo codigo" + notFound + "Repeated\n");
    }

    @Test
    void exclusiveValueCompletesTheAttributesOfItsClassExclusivesAndNamesOnlyTheMissingOnes() {
        UserModule module = new UserModule(tmp).write("com/example/Cases.java", HEADER
                + "@ArchValidExclusives(attributes = {\"nome\", \"codigo\"}) class Exclusives { @ArchValidExclusive String nome; }\n"
                + "class Plain { @ArchValidExclusive String nome; }\n");

        // Each entry is the element name, a colon and the completion text. Both attributes of the
        // class's @ArchValidExclusives are offered for nome, while Plain, with no such class
        // annotation, yields none.
        assertEquals(List.of("nome: \"nome", "nome: \"codigo"),
                module.completions(ExclusiveProcessor::new, "com.arch.annotation.ArchValidExclusive"));
        assertEquals(List.of("7: ARCH ERROR: Atributo codigo não localizado na anotação @ArchValidExclusives da classe com.example.Exclusives"),
                module.messages(Diagnostic.Kind.MANDATORY_WARNING).stream().map(m -> m.replaceFirst("A+RCH", "ARCH")).collect(Collectors.toList()));
    }

    @Test
    void otherChecks() {
        String column = "ARCH ERROR: @ArchColumnDataTable attribute não informado na declaração de classe";
        String sequence = "ARCH ERROR: @SequenceGenerator com name fora do padrão. Informar nome da sequence da tabela conforme padronização";
        // SEQ_PESSOA breaks the name pattern. The 33-character name breaks only the 30-character
        // limit. ignorePatternsObjetcsDataBase = true keeps "x" quiet. In Relations, a @ManyToOne
        // to an IBaseMultiTenantEntity type needs @Filter, even when that type is only a type
        // argument of Map. @Where with dh_exclusao rules out @ManyToOne. The Stateless and Local
        // types carry no marker and must stay quiet.
        check("@ArchColumnDataTable class Column {} // E: " + column + "\n"
                + "@ArchColumnDataTable(attribute = \"a\") @ArchColumnDataTable class Columns {} // E: " + column + "\n"
                + "@ArchLookup(codeAttribute = \"codigo\", descriptionAttribute = \"nome\") class Lookup { String nome; }"
                + " // E: ARCH ERROR: Atributo codigo não localizado na anotação @ArchLookup da classe com.example.Lookup\n"
                + "@ArchLookup(codeAttribute = \"codigo\", descriptionAttribute = \"nome\") class LookupKept { Long codigo; String nome; }\n"
                + "@javax.persistence.SequenceGenerator(name = \"s\", sequenceName = \"SEQ_PESSOA\") class Sequence {} // E: " + sequence + "\n"
                + "@javax.persistence.SequenceGenerator(name = \"s\", sequenceName = \"SQ_PESSOA_COM_NOME_LONGO_DEMAIS_X\") class SequenceLong {}"
                + " // E: ARCH ERROR: @SequenceGenerator com atributo sequenceName superior a 30 caracteres. Informar nome da sequence da tabela"
                + " com no máximo 30 caracteres\n"
                + "@javax.persistence.SequenceGenerator(name = \"s\", sequenceName = \"SQ_PESSOA\") class SequenceKept {}\n"
                + "@ArchConfiguration(ignorePatternsObjetcsDataBase = true) @javax.persistence.SequenceGenerator(name = \"s\", sequenceName = \"x\") class SequenceIgnored {}\n"
                + "class Tenant implements com.arch.crud.entity.IBaseMultiTenantEntity {}\n"
                + "class Relations {\n"
                + "  @ManyToOne Tenant semFiltro; // E: ARCH ERROR: Atributo de relacionamento com outra entidade sem anotação de filtro de tenant"
                + " @Filter(name = Constant.TENANT)\n"
                + "  @ManyToOne @Filter(name = \"tenant\") Tenant comFiltro;\n"
                + "  @ManyToOne java.util.Map<String, Tenant> mapa; // E: ARCH ERROR: Atributo de relacionamento com outra entidade sem anotação de"
                + " filtro de tenant @Filter(name = Constant.TENANT)\n"
                + "  @ManyToOne @Where(clause = \"dh_exclusao IS NULL\") String excluido; // E: ARCH ERROR: Exclusão lógica não pode conter @ManyToOne,"
                + " se for uma mapeamento BI-DIRECIONAL remova esse mapeamento tornando UNI-DIRECIONAL ou transforme em exclusão física\n"
                + "}\n"
                + "@javax.ejb.Stateless class Manager {}\n"
                + "@javax.ejb.Local interface IManager {}\n");
        // @ArchTaskBean on an IBaseSearch implementation yields TarefaSearch beside TarefaEntity,
        // which names the entity.
        UserModule task = new UserModule(tmp.resolve("task")).write("com/example/TarefaEntity.java",
                "package com.example;\n@com.arch.annotation.ArchTaskBean\npublic class TarefaEntity implements com.arch.bpm.IBaseSearch {\n}\n").compile();
        assertTrue(task.read("target/classes/com/example/TarefaSearch.java").contains("TarefaEntity"), task.allMessages());
        // Only the second annotation names clazzEntity, so exactly one error is expected, on the
        // package line.
        checkPackage("@ArchColumnDataTable(attribute = \"a\") @ArchColumnDataTable(clazzEntity = String.class, attribute = \"b\")",
                "ARCH ERROR: @ArchColumnDataTable clazzEntity não informado na declaração de classe");
    }
}
