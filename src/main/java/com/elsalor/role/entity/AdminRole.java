/*
 * Maps one row of the admin_role table, which ties an admin to a role; Lombok supplies accessors,
 * a builder and both constructors, and the generated equals and hashCode compare only the fields
 * declared here, not those of SEntity.
 */
package com.elsalor.role.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.elsalor.framework.core.base.Cascade;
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
 * 管理员角色
 */
@ApiModel(value = "AdminRole", description = "管理员角色")
@TableName(value = "admin_role", autoResultMap = true)
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
@EqualsAndHashCode(callSuper = false)
public class AdminRole extends SEntity<AdminRole> implements Serializable {
    /**
     * Fixed so Java serialization of this class stays compatible while the field layout does.
     */
    private static final long serialVersionUID = 5313296061093125460L;

    /**
     * With IdType.AUTO the database assigns the key on insert, so a newly built object has a null
     * id until it is saved.
     */
    @TableId(type = IdType.AUTO)
    @ApiModelProperty(value = "自增ID")
    private Long id;

    @ApiModelProperty(value = "管理员ID")
    private Long adminId;

    @ApiModelProperty(value = "角色ID")
    private Long roleId;

    /**
     * Kept out of the table by exist = false; Cascade pairs this row's roleId with the id of a
     * Role, so the object is present only when something resolves that link.
     */
    @TableField(exist = false)
    @Cascade(thisField = "roleId", linkField = "id")
    @ApiModelProperty(value = "角色对象")
    private Role role;
}
