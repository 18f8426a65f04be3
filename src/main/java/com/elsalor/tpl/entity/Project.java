/*
 * Maps one row of fxu_project, the settings for generating a project's code: its kind, author and
 * company, where generated Java and front-end code go, which template directory, class, project,
 * module and sub-projects to start from, and a status flag. When bean validation runs, type and
 * status are checked against their enums, and AppTest builds projects with name, type, author,
 * company, dstProject, dstPath and vuePath.
 */
package com.elsalor.tpl.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.elsalor.framework.core.enums.EnumValid;
import com.elsalor.framework.core.enums.StatusEnum;
import com.elsalor.framework.core.sql.SEntity;
import com.elsalor.tpl.enums.ProjectTypeEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 项目
 */
@ApiModel(value = "Project", description = "项目")
@TableName(value = "fxu_project", autoResultMap = true)
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
@EqualsAndHashCode(callSuper = false)
public class Project extends SEntity<Project> implements Serializable {
    private static final long serialVersionUID = -3062318414394531821L;

    @TableId(type = IdType.AUTO)
    @ApiModelProperty(value = "自增ID")
    private Long id;

    @ApiModelProperty(value = "项目名")
    private String name;

    /**
     * EnumValid ties the value to ProjectTypeEnum and reports the message on a mismatch;
     * AppTest.projectAndModule passes its type argument straight in.
     */
    @EnumValid(target = ProjectTypeEnum.class, message = "项目类型的值必须为{1:spring-boot,2:spring-cloud,3:spring-dubbo}")
    @ApiModelProperty(value = "项目类型[1:spring-boot,2:spring-cloud,3:spring-dubbo]")
    private Integer type;

    @ApiModelProperty(value = "作者")
    private String author;

    @ApiModelProperty(value = "公司")
    private String company;

    /**
     * AppTest points this at WORK/java inside its temporary directory.
     */
    @ApiModelProperty(value = "生成代码目录")
    private String dstPath;

    @ApiModelProperty(value = "生成项目名")
    private String dstProject;

    /**
     * AppTest points this at WORK/vue.
     */
    @ApiModelProperty(value = "生成前端目录")
    private String vuePath;

    @ApiModelProperty(value = "模板目录")
    private String tplPath;

    /**
     * This and the other tpl fields are plain strings with no checks here; AppTest leaves all of
     * them unset.
     */
    @ApiModelProperty(value = "模板类")
    private String tplClass;

    @ApiModelProperty(value = "模板项目")
    private String tplProject;

    @ApiModelProperty(value = "模板模块")
    private String tplModule;

    @ApiModelProperty(value = "模板facade工程")
    private String tplFacade;

    @ApiModelProperty(value = "模板rest工程")
    private String tplRest;

    @ApiModelProperty(value = "模板service工程")
    private String tplService;

    /**
     * Checked against StatusEnum in the same way that type is checked against ProjectTypeEnum.
     */
    @EnumValid(target = StatusEnum.class, message = "状态的值必须为{1:正常,0:删除}")
    @ApiModelProperty(value = "状态[1:正常,0:删除]")
    private Integer status;
}
