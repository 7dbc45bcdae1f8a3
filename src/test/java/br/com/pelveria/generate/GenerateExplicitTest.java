/*
 * Compiles a package-info whose annotations describe a CRUD and checks the files written for it.
 * The client module gets the entity, enum, converter, manager, facade and observer; a sibling web
 * module gets actions, XHTML pages and system tests; and new keys go into the bundle. Each test
 * goes through compile, which fails on any processing error before a file is read. Paths given to
 * read and exists are relative to the module folder, so ../app-web reaches the sibling.
 */
package br.com.pelveria.generate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.pelveria.UserModule;

import java.nio.file.Path;
import java.util.List;

import javax.tools.Diagnostic;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A package annotated with @PelveRiaLogicCrud, @PelveRiaLogicMasterDetail or
 * @PelveRiaLogicMasterSubDetail gets its CRUD written beside its sources.
 */
class GenerateExplicitTest {

    /**
     * Two fields shared by master, detail and subdetail: email, an EMAIL column, and status, an
     * ENUM that yields StatusType and its JPA converter.
     */
    private static final String FIELDS = "fields = {"
            + "@PelveRiaField(fieldName = \"email\", fieldTable = \"ds_email\", description = \"E-mail\", type = FieldType.EMAIL,"
            + " rowSearch = 1, columnSearch = 1, rowDataXhtml = 1, columnDataXhtml = 1),"
            + " @PelveRiaField(fieldName = \"status\", fieldTable = \"st_situacao\", description = \"Situação\", type = FieldType.ENUM,"
            + " rowSearch = 1, columnSearch = 2, rowDataXhtml = 1, columnDataXhtml = 2)}";

    @TempDir
    Path tmp;

    /**
     * Sources are written under the module's java source folder: the bundle written at
     * ../resources/bundle is read back below as src/main/resources/bundle. The bundle starts with
     * one existing key, so the test can see the new keys appended after it.
     */
    private UserModule compile(String annotations) {
        // A folder named "main" above the module must not move the generated tests out of it.
        UserModule module = new UserModule(tmp.resolve("main/app-client"))
                .write("com/example/package-info.java", annotations + "\npackage com.example;\n"
                        + "import com.arch.annotation.*;\nimport br.com.pelveria.core.type.FieldType;\n")
                .write("../resources/bundle/bundle_pt_BR.properties", "label.existente=Existente\n")
                .compile();
        assertEquals(List.of(), module.messages(Diagnostic.Kind.ERROR));
        return module;
    }

    private static String master(String name, String table) {
        return "master = @PelveRiaMaster(name = \"" + name + "\", tableName = \"" + table + "\", " + FIELDS + ")";
    }

    @Test
    void crudWritesEveryPartWhereItBelongs() {
        UserModule module = compile("@PelveRiaLogicCrud(nameSubPackage = \"cliente\", " + master("Cliente", "tb_cliente") + ")");
        // client leaves the module and comes back into app-client, while web goes to the sibling
        // app-web under the same main folder.
        String client = "../app-client/src/main/java/com/example/cliente/";
        String web = "../app-web/src/main/java/com/example/cliente/";

        String entity = module.read(client + "ClienteEntity.java");
        assertTrue(entity.contains("package com.example.cliente;"), entity);
        assertTrue(entity.contains("@Table(name = \"tb_cliente\")"), entity);
        // The EMAIL field becomes a column of length 100, named by its fieldTable.
        assertTrue(entity.contains("@Column(name = \"ds_email\", length = 100)"), entity);
        assertTrue(entity.contains("private StatusType status;"), entity);
        assertTrue(module.read(client + "StatusType.java").contains("public enum StatusType"));
        assertTrue(module.read(client + "StatusJpaConverter.java").contains("StatusType"));
        assertTrue(module.read(client + "IClienteManager.java").contains("interface IClienteManager"));
        assertTrue(module.read(client + "ClienteManager.java").contains("class ClienteManager"));
        assertTrue(module.read(client + "ClienteFacade.java").contains("class ClienteFacade"));
        assertTrue(module.read(client + "ClienteObserver.java").contains("class ClienteObserver"));
        // The generated package-info refers to the email field by its name, and to the enum column
        // through the statusDescricao attribute.
        String packageInfo = module.read(client + "package-info.java");
        assertTrue(packageInfo.contains("@ArchSearchField(clazzEntity = ClienteEntity.class, attribute = \"email\""), packageInfo);
        assertTrue(packageInfo.contains("@ArchColumnDataTable(clazzEntity = ClienteEntity.class, attribute =\"statusDescricao\""), packageInfo);

        assertTrue(module.read(web + "ClienteListAction.java").contains("class ClienteListAction"));
        assertTrue(module.read(web + "ClienteDataAction.java").contains("class ClienteDataAction"));
        String pages = "../app-web/src/main/webapp/paginas/cliente/";
        assertTrue(module.read(pages + "clienteList.xhtml").contains("#{clienteListAction"));
        // Inputs get ids built from the entity and field names, as in idClienteEmail, and labels
        // from label. keys; the enum combo reads statuss, the field name with an s appended.
        String data = module.read(pages + "clienteData.xhtml");
        assertTrue(data.contains("id=\"idClienteEmail\" label=\"#{e:bundle('label.email')}\" value=\"#{clienteDataAction.entity.email}\""), data);
        assertTrue(data.contains("<f:selectItems value=\"#{clienteDataAction.entity.statuss}\" var=\"item\" itemLabel=\"#{item.descricao}\"/>"), data);
        String tests = "../app-web/src/test/java/com/example/cliente/";
        assertTrue(module.read(tests + "ClienteSystemTest.java").contains("class ClienteSystemTest"));
        String page = module.read(tests + "ClientePage.java");
        assertTrue(page.contains("private WebElement webElementClienteEmail;"), page);

        // The existing key stays first; label.cliente, label.email and label.status follow, with
        // Situação written as Unicode escapes.
        assertEquals("label.existente=Existente\nlabel.cliente=Cliente\nlabel.email=E-mail\nlabel.status=Situa\\u00e7\\u00e3o",
                module.read("src/main/resources/bundle/bundle_pt_BR.properties").trim());
    }

    @Test
    void repeatedCrudsAreAllGenerated() {
        // Two @PelveRiaLogicCrud on one package each produce a full set of files, each under its
        // own sub package.
        UserModule module = compile("@PelveRiaLogicCrud(nameSubPackage = \"cliente\", " + master("Cliente", "tb_cliente") + ")\n"
                + "@PelveRiaLogicCrud(nameSubPackage = \"produto\", " + master("Produto", "tb_produto") + ")");
        // This is the same file as ../app-client/src/main/java/..., reached directly from the
        // module folder.
        assertTrue(module.exists("src/main/java/com/example/cliente/ClienteEntity.java"));
        assertTrue(module.exists("src/main/java/com/example/produto/ProdutoEntity.java"));
        assertTrue(module.exists("../app-web/src/main/webapp/paginas/produto/produtoData.xhtml"));
    }

    @Test
    void masterDetailWritesTheDetail() {
        // The detail name "Item Pedido" loses its space, giving ItemPedidoEntity, listaItemPedido
        // and dataDetailItemPedido; the detail points back to its master through a pedido field.
        UserModule module = compile("@PelveRiaLogicMasterDetail(nameSubPackage = \"pedido\", " + master("Pedido", "tb_pedido") + ",\n"
                + " details = @PelveRiaDetail(name = \"Item Pedido\", tableName = \"tb_item_pedido\", " + FIELDS + "))");
        String client = "src/main/java/com/example/pedido/";
        assertTrue(module.read(client + "PedidoEntity.java").contains("private Set<ItemPedidoEntity> listaItemPedido;"));
        String detail = module.read(client + "ItemPedidoEntity.java");
        assertTrue(detail.contains("@Table(name = \"tb_item_pedido\")"), detail);
        assertTrue(detail.contains("private PedidoEntity pedido;"), detail);
        assertTrue(module.read("../app-web/" + client + "PedidoDataAction.java")
                .contains("private DataDetail<ItemPedidoEntity> dataDetailItemPedido;"));
        assertTrue(module.read("../app-web/src/main/webapp/paginas/pedido/pedidoData.xhtml")
                .contains("value=\"#{pedidoDataAction.dataDetailItemPedido.entity.email}\""));
    }

    @Test
    void masterSubDetailWritesDetailAndSubDetail() {
        // Nesting runs from master Nota to detail Item to subdetail Lote: each parent holds a Set
        // of its children, and Lote points back to Item.
        UserModule module = compile("@PelveRiaLogicMasterSubDetail(nameSubPackage = \"nota\", " + master("Nota", "tb_nota") + ",\n"
                + " details = @PelveRiaDetailSubDetail(name = \"Item\", tableName = \"tb_item\", " + FIELDS + ",\n"
                + "  subDetails = @PelveRiaSubDetail(name = \"Lote\", tableName = \"tb_lote\", " + FIELDS + ")))");
        String client = "src/main/java/com/example/nota/";
        assertTrue(module.read(client + "NotaEntity.java").contains("private Set<ItemEntity> listaItem;"));
        assertTrue(module.read(client + "ItemEntity.java").contains("private Set<LoteEntity> listaLote;"));
        assertTrue(module.read(client + "LoteEntity.java").contains("private ItemEntity item;"));
        String action = module.read("../app-web/" + client + "NotaDataAction.java");
        assertTrue(action.contains("private DataDetail<ItemEntity> dataDetailItem;"), action);
        assertTrue(action.contains("private DataDetail<LoteEntity> dataDetailLote;"), action);
        // The page ties the subdetail to its parent through dataDetailParent, which points at the
        // Item detail.
        assertTrue(module.read("../app-web/src/main/webapp/paginas/nota/notaData.xhtml")
                .contains("dataDetailParent=\"#{notaDataAction.dataDetailItem}\""));
    }
}
