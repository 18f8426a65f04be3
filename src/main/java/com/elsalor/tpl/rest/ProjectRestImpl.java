/*
 * Pre-save hook for Project entities: it makes the Vue and destination paths end with a slash,
 * fills the template fields with fixed defaults, then swaps the facade, rest and service template
 * names by project type, and returns the same bean wrapped in a successful Result.
 */
package com.elsalor.tpl.rest;

import cn.hutool.core.util.StrUtil;

import com.elsalor.framework.biz.rest.ApiBizRest;
import com.elsalor.framework.core.base.Result;
import com.elsalor.framework.core.service.impl.ApiServiceImpl;
import com.elsalor.tpl.entity.Project;
import com.elsalor.tpl.enums.ProjectTypeEnum;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@AllArgsConstructor
public class ProjectRestImpl implements ApiBizRest<Project> {

    private final ApiServiceImpl apiService;

    @Override
    public Result<Project> saveBefore(Project oldBean, Project bean) {
        // A null bean skips every step, so Result.ok(null) is returned.
        if (bean != null) {
            // 替换为/结尾
            if (!StrUtil.isEmpty(bean.getVuePath())) {
                // Null or empty paths are left untouched; "src" becomes "src/", while "src/" is
                // not doubled.
                if (!bean.getVuePath().endsWith("/")) {
                    bean.setVuePath(bean.getVuePath() + "/");
                }
            }
            if (!StrUtil.isEmpty(bean.getDstPath())) {
                if (!bean.getDstPath().endsWith("/")) {
                    bean.setDstPath(bean.getDstPath() + "/");
                }
            }
            bean.setTplClass("Test");
            bean.setTplProject("fxu");
            bean.setTplModule("tpl");
            bean.setTplFacade("fxu-generator");
            bean.setTplRest("fxu-generator");
            bean.setTplService("fxu-generator");
            // For any type that find maps to neither SPRING_CLOUD nor SPRING_DUBBO, the defaults
            // set above stay in place.
            ProjectTypeEnum projectType = ProjectTypeEnum.find(bean.getType());
            if (projectType == ProjectTypeEnum.SPRING_CLOUD) {
                bean.setTplFacade("fxu-cloud-facade");
                bean.setTplRest("fxu-cloud-user");
                bean.setTplService("fxu-cloud-user");
            } else if (projectType == ProjectTypeEnum.SPRING_DUBBO) {
                bean.setTplFacade("fxu-dubbo-facade");
                bean.setTplRest("fxu-dubbo-user");
                bean.setTplService("fxu-dubbo-user");
            }
        }
        return Result.ok(bean);
    }
}
