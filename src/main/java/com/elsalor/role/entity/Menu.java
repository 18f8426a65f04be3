/*
 * Maps one row of the menu table; rows form a tree through parentId, and childList, which is not a
 * column, carries a node's children when a tree is built, as in the nested menus that admin login
 * returns in AdminLoginTest.
 */
package com.elsalor.role.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.elsalor.framework.core.sql.SEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 菜单
 */
@ApiModel(value = "Menu", description = "菜单")
@TableName(value = "menu", autoResultMap = true)
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
@EqualsAndHashCode(callSuper = false)
public class Menu extends SEntity<Menu> implements Serializable {
    private static final long serialVersionUID = 8832290441452468470L;

    /**
     * Auto-increment key; child menus store this value in their parentId.
     */
    @TableId(type = IdType.AUTO)
    @ApiModelProperty(value = "自增ID")
    private Long id;

    /**
     * AdminLoginTest seeds top-level menus with 0 here, and its session perms join a parent's
     * router and a child's, so sys and user become sys/user.
     */
    @ApiModelProperty(value = "上级菜单ID")
    private Long parentId;

    @ApiModelProperty(value = "菜单名")
    private String name;

    @ApiModelProperty(value = "图标")
    private String icon;

    @ApiModelProperty(value = "地址")
    private String url;

    @ApiModelProperty(value = "路由")
    private String router;

    @ApiModelProperty(value = "组件")
    private String compt;

    /**
     * A Boolean wrapper, so null is possible and is not the same as false.
     */
    @ApiModelProperty(value = "是否隐藏")
    private Boolean hide;

    /**
     * exist = false keeps this out of inserts and selects, so a menu read straight from the table
     * has it null.
     */
    @TableField(exist = false)
    @ApiModelProperty(value = "子菜单")
    private List<Menu> childList;
}
