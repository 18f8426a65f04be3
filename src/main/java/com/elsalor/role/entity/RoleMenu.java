/*
 * Maps one row of role_menu, granting a role access to one menu together with a permission string.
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
 * 角色菜单
 */
@ApiModel(value = "RoleMenu", description = "角色菜单")
@TableName(value = "role_menu", autoResultMap = true)
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
@EqualsAndHashCode(callSuper = false)
public class RoleMenu extends SEntity<RoleMenu> implements Serializable {
    private static final long serialVersionUID = -4430153290745520381L;

    @TableId(type = IdType.AUTO)
    @ApiModelProperty(value = "自增ID")
    private Long id;

    /**
     * Id of a Role; the same role appears in many rows, one per granted menu.
     */
    @ApiModelProperty(value = "角色ID")
    private Long roleId;

    @ApiModelProperty(value = "菜单ID")
    private Long menuId;

    /**
     * In AdminLoginTest a grant of add,edit on the sys/user menu shows up in the session as
     * sys/user:add,edit, while a null value on sys/menu shows as sys/menu:*.
     */
    @ApiModelProperty(value = "权限")
    private String perms;
}
