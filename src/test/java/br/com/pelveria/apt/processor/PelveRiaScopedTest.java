/*
 * Checks the four scope annotations of br.com.pelveria.annotation, ViewScoped included: a class
 * carrying one of them without Serializable is an error.
 */
package br.com.pelveria.apt.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.pelveria.UserModule;

import java.nio.file.Path;
import java.util.List;

import javax.tools.Diagnostic;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Beans with a br.com.pelveria.annotation scope must be Serializable. */
class PelveRiaScopedTest {

    /**
     * Ends at the package prefix; appending the simple class name gives app.A, app.R and so on.
     */
    private static final String MESSAGE = "PELVERIA ERROR: Classe CDI com escopo sem implementação do Serializable encontrado na classe app.";

    @Test
    void scopedBeanWithoutSerializableIsAnError(@TempDir Path dir) {
        UserModule module = new UserModule(dir).write("app/Beans.java", String.join("\n",
                "package app;",
                "import br.com.pelveria.annotation.*;",
                "import java.io.Serializable;",
                "@PelveRiaApplicationScoped class A {}",
                "@PelveRiaRequestScoped class R {}",
                "@PelveRiaSessionScoped class S {}",
                "@PelveRiaViewScoped class V {}",
                "@PelveRiaApplicationScoped class OkA implements Serializable {}",
                "@PelveRiaRequestScoped class OkR implements Serializable {}",
                "@PelveRiaSessionScoped class OkS implements Serializable {}",
                "@PelveRiaViewScoped class OkV implements Serializable {}")).compile();

        // All four lines are single digits, so sorting keeps them in line order.
        assertEquals(List.of("4: " + MESSAGE + "A", "5: " + MESSAGE + "R", "6: " + MESSAGE + "S", "7: " + MESSAGE + "V"),
                module.messages(Diagnostic.Kind.ERROR).stream().sorted().toList());
    }
}
