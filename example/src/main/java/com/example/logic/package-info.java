/**
 * Logic family: a CRUD of one master with two fields.
 */
@PelveRiaGenerateLogicCrud(nameSubPackage = "produto", master = @PelveRiaGenerateMaster(name = "Produto", tableName = "tb_produto",
        fields = {
                @PelveRiaGenerateField(fieldName = "codigo", fieldTable = "cd_produto", description = "Código", type = FieldType.NUMBER,
                        required = true, search = @PelveRiaGenerateSearch(row = 1, column = 1),
                        xhtml = @PelveRiaGenerateXhtml(rowDataXhtml = 1, columnDataXhtml = 1)),
                @PelveRiaGenerateField(fieldName = "preco", fieldTable = "vl_preco", description = "Preço", type = FieldType.MONEY,
                        xhtml = @PelveRiaGenerateXhtml(rowDataXhtml = 1, columnDataXhtml = 2))}))
package com.example.logic;

import br.com.pelveria.annotation.PelveRiaGenerateField;
import br.com.pelveria.annotation.PelveRiaGenerateLogicCrud;
import br.com.pelveria.annotation.PelveRiaGenerateMaster;
import br.com.pelveria.annotation.PelveRiaGenerateSearch;
import br.com.pelveria.annotation.PelveRiaGenerateXhtml;
import br.com.pelveria.core.type.FieldType;
