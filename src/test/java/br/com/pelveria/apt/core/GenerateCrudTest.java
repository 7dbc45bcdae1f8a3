/*
 * Runs the CRUD generator end to end by compiling a throwaway module whose package-info carries
 * @PelveRiaGenerateCrud. The first compile, of package-info alone, is expected to give client
 * code, SQL scripts, the REST class, web controllers and bundle keys, but no pages. A later full
 * compile, once a ConstantCore class exists, is expected to add the pages, the page object and the
 * system test. The other cases check the package mapping for an empty sub-package, and that a
 * master with no search field gives one error and no output.
 */
package br.com.pelveria.apt.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.pelveria.UserModule;

import java.nio.file.Path;
import java.util.List;

import javax.tools.Diagnostic;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A @PelveRiaGenerateCrud on a package generates the CRUD; pages and system test come once the entity exists.
 */
class GenerateCrudTest {

    /**
     * One master, Cliente, has three fields, and only email has a search position. One detail,
     * Contato, has an ENTITY field and a required ENUM field. The other tests derive their input
     * from this text by string replacement, so the replaced fragments must stay spelled exactly as
     * here.
     */
    private static final String PACKAGE_INFO = """
            @PelveRiaGenerateCrud(nameSubPackage = "cliente", master = @PelveRiaGenerateCrud.Master(name = "Cliente", tableName = "tb_cliente",
                    fields = {
                            @PelveRiaGenerateCrud.Field(fieldName = "email", fieldTable = "ds_email", description = "E-mail", type = FieldType.EMAIL,
                                    required = true, search = @PelveRiaGenerateSearch(row = 1, column = 1),
                                    xhtml = @PelveRiaGenerateXhtml(rowDataXhtml = 1, columnDataXhtml = 1)),
                            @PelveRiaGenerateCrud.Field(fieldName = "nascimento", fieldTable = "dt_nascimento", description = "Nascimento",
                                    type = FieldType.DATE, xhtml = @PelveRiaGenerateXhtml(rowDataXhtml = 1, columnDataXhtml = 2)),
                            @PelveRiaGenerateCrud.Field(fieldName = "limite", fieldTable = "vl_limite", description = "Limite", type = FieldType.MONEY)},
                    details = @PelveRiaGenerateCrud.Detail(name = "Contato", tableName = "tb_contato",
                            fields = {@PelveRiaGenerateCrud.Field(fieldName = "pessoa", fieldTable = "id_pessoa", description = "Pessoa", type = FieldType.ENTITY),
                                    @PelveRiaGenerateCrud.Field(fieldName = "tipo", fieldTable = "tp_contato", description = "Tipo", type = FieldType.ENUM, required = true)})))
            package com.example.core;

            import br.com.pelveria.annotation.PelveRiaGenerateSearch;
            import br.com.pelveria.annotation.PelveRiaGenerateXhtml;
            import br.com.pelveria.core.annotation.PelveRiaGenerateCrud;
            import br.com.pelveria.core.type.FieldType;
            """;

    @TempDir
    Path temp;

    @Test
    void generatesCrudThenPagesAndTestOnceTheEntityExists() {
        // The module root is app-client, and the bundle path climbs out of src/main/java into
        // src/main/resources; it is seeded with one key before generation.
        UserModule module = new UserModule(temp.resolve("app-client")).write("com/example/core/package-info.java", PACKAGE_INFO)
                .write("../resources/bundle/bundle_pt_BR.properties", "label.nome=Nome\n");
        String client = "src/main/java/com/example/core/cliente/";
        // Relative to the app-client root, this reaches the sibling app-web module, where the web
        // side is expected.
        String web = "../app-web/src/main/java/com/example/core/cliente/";

        // Only package-info is compiled here and the entity does not exist yet, which is why the
        // data page is expected to be absent afterwards.
        module.compile("com/example/core/package-info.java");

        assertFalse(module.allMessages().contains("PELVERIA ERROR"), module.allMessages());
        for (String file : List.of("ClienteEntity.java", "ContatoEntity.java", "sql/ClienteOracle.sql", "sql/ContatoPostgreSQL.sql",
                "ClienteSearch.java", "ClienteJpqlBuilder.java", "ClienteRepository.java", "ClienteJpaRepositoryImpl.java",
                "ClienteDao.java", "ClienteService.java", "ClienteObserver.java", "ContatoService.java", "ContatoJpaRepositoryImpl.java")) {
            assertTrue(module.exists(client + file), file);
        }
        assertTrue(module.read(client + "ClienteEntity.java").contains("\t@PelveRiaValidRequired(\"label.email\")\n"));
        // The detail gets a foreign key to its master's id, and the ENTITY field pessoa becomes a
        // key to TB_PESSOA, each prefixed by the <SCHEMA> placeholder.
        assertTrue(module.read(client + "sql/ContatoPostgreSQL.sql").contains("FOREIGN KEY (ID_CLIENTE) REFERENCES <SCHEMA>.TB_CLIENTE(ID_CLIENTE);\n"
                + "ALTER TABLE <SCHEMA>.TB_CONTATO ADD CONSTRAINT FK_CONTATOIDPES FOREIGN KEY (ID_PESSOA) REFERENCES <SCHEMA>.TB_PESSOA(ID_PESSOA);\n"));
        // A MONEY field is expected as DECIMAL(12,2) in the MySQL script, which the existence list
        // above does not include.
        assertTrue(module.read(client + "sql/ClienteMySql.sql").contains("VL_LIMITE DECIMAL(12,2),\n"));
        assertTrue(module.read("../app-ws/src/main/java/com/example/core/cliente/ClienteRest.java")
                .contains("public class ClienteRest extends BaseRest<ClienteEntity, ClienteService, ClienteRepository, ClienteSearch> {"));
        assertTrue(module.read(web + "ClienteFilterSelectController.java").contains("import com.example.core.cliente.ClienteEntity;"));
        assertTrue(module.read(web + "package-info.java").contains("import com.example.core.cliente.ContatoEntity;"));
        // The seeded bundle is expected to gain the master label followed by the email field's
        // label.
        assertTrue(module.read("src/main/resources/bundle/bundle_pt_BR.properties").contains("label.cliente=Cliente\nlabel.email=E-mail\n"));
        assertFalse(module.exists("../app-web/src/main/webapp/paginas/cliente/clienteData.xhtml"));

        // the framework constant the generated tenant filters name
        module.write("br/com/pelveria/core/ConstantCore.java",
                "package br.com.pelveria.core; public final class ConstantCore { public static final String TENANT = \"tenant\"; }").compile();

        // The second compile takes every source under src/main/java, now including the generated
        // entities, so the generators that wait for the entity run.
        assertFalse(module.allMessages().contains("PELVERIA ERROR"), module.allMessages());
        assertTrue(module.read("../app-web/src/main/webapp/paginas/cliente/clienteData.xhtml").contains("<h:form id=\"frmCliente\">"));
        assertTrue(module.read("../app-web/src/test/java/com/example/core/cliente/ClienteSystemTest.java")
                .contains("public class ClienteSystemTest extends CrudSystemTest<ClientePage> {"));
        // the detail's enum, which the insert action selects, is imported too
        String page = module.read("../app-web/src/test/java/com/example/core/cliente/ClientePage.java");
        // ClientePage is expected to import the detail's enum TipoType and use its SAMPLE1
        // constant.
        assertTrue(page.contains("TipoType.SAMPLE1") && page.contains("import com.example.core.cliente.TipoType;"), page);
    }

    @Test
    void withNoSubPackageTheModuleIsTheLastSegmentOfThePackage() {
        // With an empty sub-package in com.webshop.client, client code goes straight into that
        // package, while the web side swaps the client segment for web and gives com.webshop.web.
        UserModule module = new UserModule(temp.resolve("app-client")).write("com/webshop/client/package-info.java", PACKAGE_INFO
                .replace("nameSubPackage = \"cliente\"", "nameSubPackage = \"\"").replace("package com.example.core;", "package com.webshop.client;"))
                .compile();

        assertTrue(module.read("src/main/java/com/webshop/client/ClienteService.java").contains("package com.webshop.client;\n"));
        assertTrue(module.read("../app-web/src/main/java/com/webshop/web/ClienteFilterSelectController.java")
                .contains("package com.webshop.web;\n\nimport com.webshop.client.ClienteEntity;"));
        assertTrue(module.read("../app-web/src/main/java/com/webshop/web/package-info.java").contains("import com.webshop.client.ContatoEntity;"));
    }

    @Test
    void masterWithNoSearchFieldIsReportedAndNothingGenerated() {
        UserModule module = new UserModule(temp.resolve("app-client")).write("com/example/core/package-info.java",
                PACKAGE_INFO.replace("search = @PelveRiaGenerateSearch(row = 1, column = 1),", "")).compile();

        assertEquals(List.of("12: PELVERIA ERROR: Nenhum atributo com pesquisa (search) definido no master Cliente"),
                module.messages(Diagnostic.Kind.ERROR));
        // Not even the sub-package folder is created when validation fails.
        assertFalse(module.exists("src/main/java/com/example/core/cliente"));
    }
}
