/*
 * Generates a table's service implementation; for a Spring Boot target written fresh, it strips
 * the remote REST controller setup so the class becomes a plain Spring component.
 */
package com.elsalor.gen.cloud;

import com.elsalor.gen.AutoUtil;
import com.elsalor.gen.Base;
import com.elsalor.gen.enums.TplEnum;
import com.elsalor.tpl.entity.Table;
import com.elsalor.tpl.enums.ProjectTypeEnum;

import java.io.File;
import java.util.Objects;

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
        // Objects.equals makes a null project type skip the rewrite instead of throwing.
        if (Objects.equals(this.table.getProject().getType(), ProjectTypeEnum.SPRING_BOOT.code())) {
            if (!this.destFileExist) { // 如果目标文件不存在，则替换
                // Each removal matches exact CRLF line endings, so a template saved with LF alone
                // keeps these lines.
                fileTxt = fileTxt.replace("@RequestMapping(\"/remote/" + AutoUtil.firstLowerBean(this.table.getName()) + "\")\r\n", "");
                fileTxt = fileTxt.replace("@RestController", "@Component");
                // The match stops before the semicolon, so the original semicolon and line ending
                // stay in place.
                fileTxt = fileTxt.replace("import org.springframework.web.bind.annotation.RestController", "import org.springframework.stereotype.Component");
                fileTxt = fileTxt.replace("import java.util.Map;\r\n", "");
                fileTxt = fileTxt.replace("import javax.validation.Valid;\r\n", "");
                fileTxt = fileTxt.replace("import org.springframework.web.bind.annotation.RequestMapping;\r\n", "");
                fileTxt = fileTxt.replace("import org.springframework.web.bind.annotation.PathVariable;\r\n", "");
                fileTxt = fileTxt.replace("import org.springframework.web.bind.annotation.RequestBody;\r\n", "");
                fileTxt = fileTxt.replace("import org.springframework.web.bind.annotation.GetMapping;\r\n", "");
                fileTxt = fileTxt.replace("import org.springframework.web.bind.annotation.PostMapping;\r\n", "");
            }
        }
        // Existing target files and non-Spring Boot projects get Base's output unchanged.
        return fileTxt;
    }
}
