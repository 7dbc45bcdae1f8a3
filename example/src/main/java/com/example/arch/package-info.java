/**
 * Arch family: a CRUD of one master with two fields.
 */
@PelveRiaLogicCrud(nameSubPackage = "fornecedor", master = @PelveRiaMaster(name = "Fornecedor", tableName = "tb_fornecedor",
        fields = {
                @PelveRiaField(fieldName = "cnpj", fieldTable = "nr_cnpj", description = "CNPJ", type = FieldType.CNPJ,
                        required = true, rowSearch = 1, columnSearch = 1, rowDataXhtml = 1, columnDataXhtml = 1),
                @PelveRiaField(fieldName = "telefone", fieldTable = "nr_telefone", description = "Telefone", type = FieldType.TELEFONE,
                        rowSearch = 1, columnSearch = 2, rowDataXhtml = 1, columnDataXhtml = 2)}))
package com.example.arch;

import br.com.pelveria.core.type.FieldType;
import com.arch.annotation.PelveRiaField;
import com.arch.annotation.PelveRiaLogicCrud;
import com.arch.annotation.PelveRiaMaster;
