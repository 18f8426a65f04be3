/*
 * Maps one row of fxu_module, a module of a project; projectId links it to Project.id and folder
 * names its directory, which AppTest sets to shop-service for its module shop.
 */
package com.elsalor.tpl.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.elsalor.framework.core.sql.SEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 模块
 */
@ApiModel(value = "Module", description = "模块")
@TableName(value = "fxu_module", autoResultMap = true)
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
@EqualsAndHashCode(callSuper = false)
public class Module extends SEntity<Module> implements Serializable {
    private static final long serialVersionUID = 6406236409862154231L;

    @TableId(type = IdType.AUTO)
    @ApiModelProperty(value = "自增ID")
    private Long id;

    /**
     * Id of the owning Project; several modules may share it.
     */
    @ApiModelProperty(value = "所属项目ID")
    private Long projectId;

    @ApiModelProperty(value = "模块名")
    private String name;

    /**
     * A directory name rather than a full path; in AppTest it is shop-service.
     */
    @ApiModelProperty(value = "模块目录")
    private String folder;
}
