/*
 * Compiles beans that mix JSF and CDI annotations and checks the warnings and errors the JSF rules
 * give. The five jakarta.faces.bean annotations are written into the module first, so the bean
 * source compiles.
 */
package br.com.pelveria.apt.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.pelveria.UserModule;

import java.nio.file.Path;
import java.util.List;

import javax.tools.Diagnostic;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * JSF bean checks. Faces 4 has no jakarta.faces.bean, so the user module declares those
 * annotations itself, as a Faces 3 jar would.
 */
class JsfBeanTest {

    @Test
    void jsfScopeIsAWarningAndManagedBeanWithCdiScopeOrNamedWithJsfScopeAnError(@TempDir Path dir) {
        UserModule module = new UserModule(dir);
        // Each name becomes an empty annotation type in package jakarta.faces.bean, which is
        // enough for the bean source to compile.
        for (String name : List.of("ManagedBean", "RequestScoped", "ViewScoped", "SessionScoped", "ApplicationScoped")) {
            module.write("jakarta/faces/bean/" + name + ".java", "package jakarta.faces.bean; public @interface " + name + " {}");
        }
        module.write("app/Beans.java", String.join("\n",
                "package app;",
                "import java.io.Serializable;",
                "@jakarta.faces.bean.ManagedBean @jakarta.faces.bean.RequestScoped class A {}",
                "@jakarta.faces.bean.ManagedBean @jakarta.enterprise.context.RequestScoped class B implements Serializable {}",
                "@jakarta.inject.Named @jakarta.enterprise.context.RequestScoped class C implements Serializable {}",
                "@jakarta.faces.bean.ManagedBean class D {}",
                "@jakarta.inject.Named @jakarta.faces.bean.ViewScoped class E implements Serializable {}")).compile();

        assertEquals(List.of("3: JsfNoCdiProcessor: PELVERIA WARNING: Utilize o escopo do CDI no lugar do JSF na classe app.A",
                "7: JsfNoCdiProcessor: PELVERIA WARNING: Utilize o escopo do CDI no lugar do JSF na classe app.E"),
                module.messages(Diagnostic.Kind.WARNING).stream().filter(m -> m.contains("PELVERIA")).toList());
        // C, @Named with a CDI scope, keeps the rule
        assertEquals(List.of("4: PELVERIA ERROR: @ManagedBean do JSF com escopo do CDI encontrado na classe app.B",
                "7: PELVERIA ERROR: @Named do CDI com escopo @ViewScoped do JSF encontrado na classe app.E"),
                module.messages(Diagnostic.Kind.ERROR));
    }
}
