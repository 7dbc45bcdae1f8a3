/*
 * Compiles one entity with one relation per line and checks which relations get the missing tenant
 * filter error and which get the exclusion logic error. Tenant implements ICrudMultiTenantEntity
 * and Plain does not, so only relations reaching Tenant are checked for a filter.
 */
package br.com.pelveria.apt.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.pelveria.UserModule;

import java.nio.file.Path;
import java.util.List;

import javax.tools.Diagnostic;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A relation to a multi-tenant entity needs a tenant @Filter; @ManyToOne may not carry exclusion logic. */
class FilterTenantTest {

    private static final String MESSAGE = "PELVERIA ERROR: Atributo de relacionamento com outra entidade sem anotação de filtro de tenant @Filter(name = Constant.TENANT)";

    @Test
    void relationToMultiTenantEntityWithoutTenantFilterIsAnError(@TempDir Path dir) {
        UserModule module = new UserModule(dir).write("app/Order.java", String.join("\n",
                "package app;",
                "import jakarta.persistence.*; import org.hibernate.annotations.Filter; import java.util.List;",
                "class Tenant implements br.com.pelveria.core.crud.entity.ICrudMultiTenantEntity {}",
                "class Plain {}",
                "class Order {",
                "  @JoinColumn Tenant a;",
                "  @JoinColumns({}) Tenant b;",
                "  @ManyToMany List<Tenant> c;",
                "  @ManyToOne Tenant d;",
                "  @OneToMany List<Tenant> e;",
                "  @OneToOne Tenant f;",
                "  @ManyToOne @Filter(name = \"tenant\") @br.com.pelveria.core.annotation.PelveRiaExclusionLogic Tenant g;",
                "  @JoinColumn @Filter(name = \"tenant\") Tenant okA;",
                "  @JoinColumns({}) @Filter(name = \"tenantFilter\") Tenant okB;",
                "  @ManyToMany @Filter(name = \"tenant\") List<Tenant> okC;",
                "  @ManyToOne @Filter(name = \"tenant\") Tenant okD;",
                "  @OneToMany @Filter(name = \"tenant\") List<Tenant> okE;",
                "  @OneToOne @Filter(name = \"tenant\") Tenant okF;",
                "  @ManyToOne Plain okG;",
                "  @OneToMany java.util.Map<String, Tenant> h;",
                "  @ManyToMany List<? extends Tenant> i;",
                "}")).compile();

        // String order puts 10, 11, 12, 20 and 21 before 6 to 9. Field g gets only the exclusion
        // error, because its filter is present.
        assertEquals(List.of("10: " + MESSAGE, "11: " + MESSAGE,
                        "12: PELVERIA ERROR: Exclusão lógica não pode conter @ManyToOne, se for um mapeamento BI-DIRECIONAL remova esse mapeamento tornando UNI-DIRECIONAL ou transforme em exclusão física",
                        "20: " + MESSAGE, "21: " + MESSAGE, "6: " + MESSAGE, "7: " + MESSAGE, "8: " + MESSAGE, "9: " + MESSAGE),
                module.messages(Diagnostic.Kind.ERROR).stream().sorted().toList());
    }
}
