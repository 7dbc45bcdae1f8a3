/*
 * Compiles throwaway modules whose package-info carries one of the @PelveRiaGenerateLogic*
 * annotations and checks which files each compile is expected to leave. The helpers build the
 * annotation text from shared field and import fragments, and module writes it ahead of the
 * package line together with a seeded bundle. The crud case checks the two-compile sequence. The
 * master-detail and master-sub-detail cases check that each nested level gets its own entity,
 * builder and web parts, and the last case checks that a missing search field stops all output.
 */
package br.com.pelveria.apt.logic;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.pelveria.UserModule;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A @PelveRiaGenerateLogic* on a package generates the client and ws code on the first compile,
 * controllers, pages and system test once the entity exists; a master without a search field stops it.
 */
class LogicGenerationTest {

    /**
     * There are two fields: codigo is required and has the only search position, and fornecedor is
     * an ENTITY reference. The error test removes the search fragment by exact text, so it must
     * stay spelled as here.
     */
    private static final String FIELDS = """
            fields = {
                    @PelveRiaGenerateField(fieldName = "codigo", fieldTable = "cd_produto", description = "Código", type = FieldType.NUMBER,
                            required = true, search = @PelveRiaGenerateSearch(row = 1, column = 1),
                            xhtml = @PelveRiaGenerateXhtml(rowDataXhtml = 1, columnDataXhtml = 1)),
                    @PelveRiaGenerateField(fieldName = "fornecedor", fieldTable = "id_fornecedor", description = "Fornecedor",
                            type = FieldType.ENTITY, xhtml = @PelveRiaGenerateXhtml(rowDataXhtml = 1, columnDataXhtml = 2))}""";

    private static final String IMPORTS = """
            package com.example.logic;

            import br.com.pelveria.annotation.*;
            import br.com.pelveria.core.type.FieldType;
            """;

    private static final String CLIENT = "src/main/java/com/example/logic/produto/";
    private static final String WEB = "../app-web/src/main/java/com/example/logic/produto/";

    @TempDir
    Path temp;

    /**
     * Each call resolves against temp at the time of the call, so reassigning temp moves later
     * modules to a new folder.
     */
    private UserModule module(String annotation) {
        return new UserModule(temp.resolve("app-client")).write("com/example/logic/package-info.java", annotation + "\n" + IMPORTS)
                .write("../resources/bundle/bundle_pt_BR.properties", "label.nome=Nome\n");
    }

    private static String master(String fields) {
        return "master = @PelveRiaGenerateMaster(name = \"Produto\", tableName = \"tb_produto\", " + fields + ")";
    }

    @Test
    void crudGeneratesClientCodeThenControllersPagesAndTestOnceTheEntityExists() {
        UserModule module = module("@PelveRiaGenerateLogicCrud(nameSubPackage = \"produto\", " + master(FIELDS) + ")");

        // Only package-info is compiled first, and controllers and pages wait for the entity. That
        // is why the data controller is expected to be absent and a note announces the next
        // compilation.
        module.compile("com/example/logic/package-info.java");

        assertFalse(module.allMessages().contains("PELVERIA ERROR"), module.allMessages());
        for (String file : List.of("ProdutoEntity.java", "sql/ProdutoOracle.sql", "ProdutoSearch.java", "ProdutoJpqlBuilder.java",
                "ProdutoDao.java", "ProdutoRepository.java", "ProdutoService.java", "ProdutoObserver.java", "package-info.java")) {
            assertTrue(module.exists(CLIENT + file), file);
        }
        assertTrue(module.read(CLIENT + "ProdutoEntity.java").contains("\t@PelveRiaValidRequired(\"label.codigo\")\n"));
        // Unlike the core generator's scripts, this foreign key names the referenced table with no
        // schema placeholder.
        assertTrue(module.read(CLIENT + "sql/ProdutoPostgreSQL.sql").contains("REFERENCES TB_FORNECEDOR(ID_FORNECEDOR);\n"));
        assertTrue(module.exists("../app-ws/src/main/java/com/example/logic/produto/ProdutoRest.java"));
        assertTrue(module.read("src/main/resources/bundle/bundle_pt_BR.properties")
                .contains("label.produto=Produto\nlabel.codigo=C\\u00f3digo\n"));
        assertTrue(module.messages(javax.tools.Diagnostic.Kind.NOTE).stream()
                .anyMatch(m -> m.contains("1. ATTENTION !!! ACTION'S, XHTML'S AND TEST CODE WILL BE CREATED IN NEXT COMPILATION")));
        assertFalse(module.exists(WEB + "ProdutoDataController.java"));

        // With no paths, every source under src/main/java is compiled, including the generated
        // entity, so the second-stage generators run.
        module.compile();

        for (String file : List.of("ProdutoListController.java", "ProdutoDataDetail.java", "ProdutoFilterSelectController.java")) {
            assertTrue(module.exists(WEB + file), file);
        }
        assertTrue(module.read(WEB + "ProdutoDataController.java")
                .contains("public class ProdutoDataController extends CrudDataController<ProdutoEntity, ProdutoService> {"));
        assertTrue(module.exists("../app-web/src/main/webapp/paginas/produto/produtoList.xhtml"));
        assertTrue(module.exists("../app-web/src/main/webapp/paginas/produto/produtoData.xhtml"));
        assertTrue(module.exists("../app-web/src/test/java/com/example/logic/produto/ProdutoSystemTest.java"));
    }

    @Test
    void masterDetailAndSubDetailAlsoGenerateEachDetailsParts() {
        // The detail reuses the master's field list, so it also has a search field and an ENTITY
        // reference.
        String item = "name = \"Item\", tableName = \"tb_item\", " + FIELDS;
        UserModule md = module("@PelveRiaGenerateLogicMasterDetail(nameSubPackage = \"produto\", " + master(FIELDS)
                + ", details = @PelveRiaGenerateDetail(" + item + "))");
        md.compile("com/example/logic/package-info.java");
        md.compile();

        assertFalse(md.allMessages().contains("PELVERIA ERROR"), md.allMessages());
        for (String file : List.of(CLIENT + "ItemEntity.java", CLIENT + "ItemSearch.java", CLIENT + "ItemJpqlBuilder.java",
                WEB + "ItemDataDetail.java", WEB + "ItemFilterSelectController.java")) {
            assertTrue(md.exists(file), file);
        }
        // The master's data controller is expected to hold one DataDetail field per detail, named
        // after it.
        assertTrue(md.read(WEB + "ProdutoDataController.java").contains("private DataDetail<ItemEntity> dataDetailItem;"));

        // Moving temp gives the second module a fresh folder instead of the first module's already
        // generated files.
        temp = temp.resolve("sub");
        UserModule msd = module("@PelveRiaGenerateLogicMasterSubDetail(nameSubPackage = \"produto\", " + master(FIELDS)
                + ", details = @PelveRiaGenerateDetailSubDetail(" + item + ", subDetails = @PelveRiaGenerateSubDetail("
                + "name = \"Lote\", tableName = \"tb_lote\", " + FIELDS + ")))");
        msd.compile("com/example/logic/package-info.java");
        msd.compile();

        for (String file : List.of(CLIENT + "ItemEntity.java", CLIENT + "LoteEntity.java", CLIENT + "LoteJpqlBuilder.java",
                WEB + "ItemDataDetail.java", WEB + "LoteDataDetail.java", WEB + "LoteFilterSelectController.java")) {
            assertTrue(msd.exists(file), file);
        }
        // In the three-level case the sub-detail Lote is also expected as a DataDetail field of
        // the master's controller.
        assertTrue(msd.read(WEB + "ProdutoDataController.java").contains("private DataDetail<LoteEntity> dataDetailLote;"));
    }

    @Test
    void masterWithoutSearchFieldGetsTheMessageAndNothingIsGenerated() {
        UserModule module = module("@PelveRiaGenerateLogicCrud(nameSubPackage = \"produto\", " + master(FIELDS.replace(
                "search = @PelveRiaGenerateSearch(row = 1, column = 1),", "")) + ")");

        module.compile("com/example/logic/package-info.java");

        // The message is matched by substring among all errors, unlike the core test, which
        // expects one exact error with its line.
        assertTrue(module.messages(javax.tools.Diagnostic.Kind.ERROR).stream()
                .anyMatch(m -> m.contains("PELVERIA ERROR: Nenhum atributo com pesquisa (search) definido no master Produto")),
                module.allMessages());
        // Not even the sub-package folder under the client sources is expected.
        assertFalse(module.exists(CLIENT));
    }
}
