/*
 * Maps the admin table and can start queries on itself through SEntity. Its role links live in
 * adminRoleList, which ApiServiceImpl loads and saves as a cascade that joins Admin.id to
 * AdminRole.adminId.
 */
package com.elsalor.role.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.elsalor.framework.core.base.Cascade;
import com.elsalor.framework.core.sql.SEntity;
import com.fasterxml.jackson.annotation.JsonProperty;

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
 * 管理员
 */
@ApiModel(value = "Admin", description = "管理员")
@TableName(value = "admin", autoResultMap = true)
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
@EqualsAndHashCode(callSuper = false)
public class Admin extends SEntity<Admin> implements Serializable {
    private static final long serialVersionUID = -7790386093126385162L;

    /**
     * Generated by the database; after an insert MyBatis-Plus writes the id back, and the cascade
     * save then copies it into each AdminRole's adminId.
     */
    @TableId(type = IdType.AUTO)
    @ApiModelProperty(value = "自增ID")
    private Long id;

    @ApiModelProperty(value = "名字")
    private String name;

    @ApiModelProperty(value = "手机号")
    private String phone;

    @ApiModelProperty(value = "头像")
    private String avatar;

    /**
     * Accepted from JSON input but never written to JSON output.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    @ApiModelProperty(value = "密码")
    private String password;

    /**
     * Not a column. On saveOne a non-null list replaces the admin's roles and deletes AdminRole
     * rows not in it, while a null list leaves the existing roles as they are.
     */
    @TableField(exist = false)
    @Cascade(thisField = "id", linkField = "adminId", save = true)
    @ApiModelProperty(value = "角色关联")
    private List<AdminRole> adminRoleList;
}
