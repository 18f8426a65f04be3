/*
 * Generates Feign client source for a table, retargeting quoted project names after the base
 * replacements.
 */
package com.elsalor.gen.cloud;

import com.elsalor.gen.Base;
import com.elsalor.gen.enums.TplEnum;
import com.elsalor.tpl.entity.Table;

import java.io.File;

/**
 * Feign接口模板生成
 */

public final class Feign extends Base {

    public Feign(Table table, File destFile) {
        super(table, TplEnum.Feign, destFile);
    }

    @Override
    public String doReplace() {
        // Swap the "-service" literal first, or the broader prefix swap would turn it into
        // thisModule plus "-service".
        return super.doReplace().replace("\"" + tplProject + "-service\"", "\"" + destProject + "-service\"").replace("\"" + tplProject, "\"" + thisModule);
    }
}
