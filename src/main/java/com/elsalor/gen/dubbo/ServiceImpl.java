/*
 * Generates a table's Dubbo service implementation; a new Spring Boot target gets a plain
 * component with its class body cut back to a marker.
 */
package com.elsalor.gen.dubbo;

import com.elsalor.gen.AutoUtil;
import com.elsalor.gen.Base;
import com.elsalor.gen.enums.TplEnum;
import com.elsalor.tpl.entity.Table;
import com.elsalor.tpl.enums.ProjectTypeEnum;

import java.io.File;

/**
 * ServiceImpl
 */

public final class ServiceImpl extends Base {

    public ServiceImpl(Table table, File destFile) {
        super(table, TplEnum.ServiceImpl, destFile);
    }

    @Override
    public String doReplace() {
        String fileTxt = super.doReplace();
        // This runs only for Spring Boot projects, and only when the target file is new.
        if (this.table.getProject().getType().equals(ProjectTypeEnum.SPRING_BOOT.code())) {
            if (!this.destFileExist) { // 如果目标文件不存在，则替换
                // These removals require CRLF line endings; with LF-only text the lines are left
                // in place.
                fileTxt = fileTxt.replace("@RequestMapping(\"/remote/" + AutoUtil.firstLowerBean(this.table.getName()) + "\")\r\n", "");
                fileTxt = fileTxt.replace("@RestController", "@Component");
                fileTxt = fileTxt.replace("import org.springframework.web.bind.annotation.RestController", "import org.springframework.stereotype.Component");
                fileTxt = fileTxt.replace("import java.util.Map;\r\n", "");
                fileTxt = fileTxt.replace("import javax.validation.Valid;\r\n", "");
                fileTxt = fileTxt.replace("import org.springframework.web.bind.annotation.RequestMapping;\r\n", "");
                fileTxt = fileTxt.replace("import org.springframework.web.bind.annotation.PathVariable;\r\n", "");
                fileTxt = fileTxt.replace("import org.springframework.web.bind.annotation.RequestBody;\r\n", "");
                fileTxt = fileTxt.replace("import org.springframework.web.bind.annotation.GetMapping;\r\n", "");
                fileTxt = fileTxt.replace("import org.springframework.web.bind.annotation.PostMapping;\r\n", "");
                fileTxt = fileTxt.replace(fileTxt.substring(fileTxt.indexOf("{") + 2, fileTxt.indexOf("/*===")), "");
            }
        }
        return fileTxt;
    }

}
