/*
 * Maps one row of the role table; admins reach a role through AdminRole.roleId and menus through
 * RoleMenu.roleId, both matching this id.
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
 * 角色
 */
@ApiModel(value = "Role", description = "角色")
@TableName(value = "role", autoResultMap = true)
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
@EqualsAndHashCode(callSuper = false)
public class Role extends SEntity<Role> implements Serializable {
    private static final long serialVersionUID = -1385931447373117620L;

    /**
     * Auto-increment key; the Cascade on AdminRole.role links on this field.
     */
    @TableId(type = IdType.AUTO)
    @ApiModelProperty(value = "自增ID")
    private Long id;

    /**
     * AdminLoginTest creates a role named editor and grants menus to it.
     */
    @ApiModelProperty(value = "角色名")
    private String name;
}
