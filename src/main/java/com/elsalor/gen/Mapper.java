/*
 * Produces the DAO source from the Mapper template, then changes @DS("master_gen") to master_ plus
 * the module name's first path segment.
 */
package com.elsalor.gen;

import com.elsalor.gen.enums.TplEnum;
import com.elsalor.tpl.entity.Table;

import java.io.File;

/**
 * DAO
 *
 */
public final class Mapper extends Base {


    public Mapper(Table table, File destFile) {
        super(table, TplEnum.Mapper, destFile);
    }

    @Override
    public String doReplace() {
        String fileTxt = super.doReplace();
        String module = table.getModule().getName();
        // For example, module "sys/user" gives "master_sys".
        if (module.contains("/")) {
            module = module.substring(0, module.indexOf("/"));
        }
        fileTxt = fileTxt.replace("@DS(\"master_gen\")", "@DS(\"master_" + module + "\")");
        return fileTxt;
    }
}
