/*
 * Maps one row of the region table; regions nest through parentId, the id of the enclosing region,
 * so a chain of parentId lookups walks up the hierarchy.
 */
package com.elsalor.role.entity;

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
 * 地区
 */
@ApiModel(value = "Region", description = "地区")
@TableName(value = "region", autoResultMap = true)
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
@EqualsAndHashCode(callSuper = false)
public class Region extends SEntity<Region> implements Serializable {
    private static final long serialVersionUID = -913571233165283707L;

    /**
     * Auto-increment key, referenced by the parentId of nested regions.
     */
    @TableId(type = IdType.AUTO)
    @ApiModelProperty(value = "自增ID")
    private Long id;

    /**
     * Points at another Region's id; nothing in this class checks that the target exists.
     */
    @ApiModelProperty(value = "上级ID")
    private Long parentId;

    @ApiModelProperty(value = "名字")
    private String name;
}
