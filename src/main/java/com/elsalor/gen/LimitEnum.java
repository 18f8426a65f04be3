/*
 * Produces an enum source from the Enums template: Base fills it, then the table bean plus
 * "TypeEnum" is replaced by the target file's name without ".java".
 */
package com.elsalor.gen;

import com.elsalor.gen.enums.TplEnum;
import com.elsalor.tpl.entity.Table;

import java.io.File;

public final class LimitEnum extends Base {
    private String destFileName;

    public LimitEnum(Table table, File destFile) {
        super(table, TplEnum.Enums, destFile);
        this.destFileName = destFile.getName();
    }

    @Override
    public String doReplace() {
        String fileTxt = super.doReplace();
        return fileTxt.replace(tableBean + "TypeEnum", destFileName.replace(".java", ""));
    }
}
