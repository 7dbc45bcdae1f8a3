/**
 * Core family: a CRUD of one master with two fields.
 */
@PelveRiaGenerateCrud(nameSubPackage = "cliente", master = @PelveRiaGenerateCrud.Master(name = "Cliente", tableName = "tb_cliente",
        fields = {
                @PelveRiaGenerateCrud.Field(fieldName = "email", fieldTable = "ds_email", description = "E-mail", type = FieldType.EMAIL,
                        required = true, search = @PelveRiaGenerateSearch(row = 1, column = 1),
                        xhtml = @PelveRiaGenerateXhtml(rowDataXhtml = 1, columnDataXhtml = 1)),
                @PelveRiaGenerateCrud.Field(fieldName = "nascimento", fieldTable = "dt_nascimento", description = "Nascimento",
                        type = FieldType.DATE, xhtml = @PelveRiaGenerateXhtml(rowDataXhtml = 1, columnDataXhtml = 2))}))
package com.example.core;

import br.com.pelveria.annotation.PelveRiaGenerateSearch;
import br.com.pelveria.annotation.PelveRiaGenerateXhtml;
import br.com.pelveria.core.annotation.PelveRiaGenerateCrud;
import br.com.pelveria.core.type.FieldType;
