/*
 * Generates a table's service interface from the Service template, adding nothing to Base's
 * replacement logic.
 */
package com.elsalor.gen.cloud;

import com.elsalor.gen.Base;
import com.elsalor.gen.enums.TplEnum;
import com.elsalor.tpl.entity.Table;

import java.io.File;

/**
 * Service
 */

public final class Service extends Base {

    public Service(Table table, File destFile) {
        super(table, TplEnum.Service, destFile);
    }

}
