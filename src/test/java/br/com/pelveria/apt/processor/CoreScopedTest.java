package br.com.pelveria.apt.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.pelveria.UserModule;

import java.nio.file.Path;
import java.util.List;

import javax.tools.Diagnostic;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Beans with a core PelveRia scope, a jakarta CDI scope or jakarta.faces.view.ViewScoped must be Serializable. */
class CoreScopedTest {

    /**
     * Ends at the package prefix, so appending a simple class name such as "A" gives the full name
     * app.A that closes each message.
     */
    private static final String MESSAGE = "PELVERIA ERROR: Classe CDI com escopo sem implementação do Serializable encontrado na classe app.";

    @Test
    void scopedBeanWithoutSerializableIsAnError(@TempDir Path dir) {
        UserModule module = new UserModule(dir).write("app/Beans.java", String.join("\n",
                "package app;",
                "import br.com.pelveria.core.annotation.*;",
                "import java.io.Serializable;",
                "@PelveRiaApplicationScoped class A {}",
                "@PelveRiaRequestScoped class R {}",
                "@PelveRiaSessionScoped class S {}",
                "@jakarta.enterprise.context.ApplicationScoped class CdiA {}",
                "@jakarta.enterprise.context.RequestScoped class CdiR {}",
                "@jakarta.enterprise.context.SessionScoped class CdiS {}",
                "@jakarta.faces.view.ViewScoped class V {}",
                "@PelveRiaApplicationScoped class OkA implements Serializable {}",
                "@PelveRiaRequestScoped class OkR implements Serializable {}",
                "@PelveRiaSessionScoped class OkS implements Serializable {}",
                "@jakarta.enterprise.context.ApplicationScoped class OkCdiA implements Serializable {}",
                "@jakarta.enterprise.context.RequestScoped class OkCdiR implements Serializable {}",
                "@jakarta.enterprise.context.SessionScoped class OkCdiS implements Serializable {}",
                "@jakarta.faces.view.ViewScoped class OkV implements Serializable {}")).compile();

        // The list is sorted as strings, so the line-10 message for V comes first: '1' sorts
        // before '4'.
        assertEquals(List.of("10: " + MESSAGE + "V", "4: " + MESSAGE + "A", "5: " + MESSAGE + "R", "6: " + MESSAGE + "S",
                        "7: " + MESSAGE + "CdiA", "8: " + MESSAGE + "CdiR", "9: " + MESSAGE + "CdiS"),
                module.messages(Diagnostic.Kind.ERROR).stream().sorted().toList());
    }
}
