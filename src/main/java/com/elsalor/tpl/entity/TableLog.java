/*
 * Maps one row of fxu_table_log, a snapshot of a table's structure as JSON together with SQL text,
 * the table version it belongs to and the requesting IP, tied to a project and a table.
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
 * 表结构日志
 */
@ApiModel(value = "TableLog", description = "表结构日志")
@TableName(value = "fxu_table_log", autoResultMap = true)
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
@EqualsAndHashCode(callSuper = false)
public class TableLog extends SEntity<TableLog> implements Serializable {
    private static final long serialVersionUID = -6826101390541573322L;

    @TableId(type = IdType.AUTO)
    @ApiModelProperty(value = "自增ID")
    private Long id;

    /**
     * Stored beside tableId, so rows can be selected by project as well as by table.
     */
    @ApiModelProperty(value = "项目ID")
    private Long projectId;

    @ApiModelProperty(value = "表ID")
    private Long tableId;

    /**
     * The whole structure in one JSON string.
     */
    @ApiModelProperty(value = "表结构JSON")
    private String tableJson;

    @ApiModelProperty(value = "SQL语句")
    private String sqlStr;

    /**
     * An Integer with no rule here on how it grows; rows of one table can be ordered by it.
     */
    @ApiModelProperty(value = "表版本号")
    private Integer tableVersion;

    @ApiModelProperty(value = "请求IP")
    private String requestIp;
}
