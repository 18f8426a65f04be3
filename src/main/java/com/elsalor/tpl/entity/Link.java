/*
 * Maps one row of fxu_link, a one-to-many relation from one table to another through a column,
 * with flags for list form and for saving together; linkTable and linkColumn are not columns and
 * hold the related Table and Column objects once they are resolved.
 */
package com.elsalor.tpl.entity;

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
 * 一对多关联
 */
@ApiModel(value = "Link", description = "一对多关联")
@TableName(value = "fxu_link", autoResultMap = true)
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
@EqualsAndHashCode(callSuper = false)
public class Link extends SEntity<Link> implements Serializable {
    private static final long serialVersionUID = 4713498232014518741L;

    @TableId(type = IdType.AUTO)
    @ApiModelProperty(value = "自增ID")
    private Long id;

    /**
     * Id of the owning table.
     */
    @ApiModelProperty(value = "表ID")
    private Long tableId;

    /**
     * The Cascade on linkTable matches this value against Table.id.
     */
    @ApiModelProperty(value = "关联表ID")
    private Long linkTableId;

    /**
     * The Cascade on linkColumn matches this value against Column.id.
     */
    @ApiModelProperty(value = "关联字段ID")
    private Long linkColumnId;

    /**
     * Boolean wrapper, so null is a third state besides true and false; linkSave behaves the same
     * way.
     */
    @ApiModelProperty(value = "是否列表")
    private Boolean isList;

    @ApiModelProperty(value = "关联保存")
    private Boolean linkSave;

    /**
     * exist = false keeps this out of SQL; it is null on a plain read, and linkColumn likewise.
     */
    @TableField(exist = false)
    @Cascade(thisField = "linkTableId", linkField = "id")
    @ApiModelProperty(value = "关联表对象")
    private Table linkTable;

    @TableField(exist = false)
    @Cascade(thisField = "linkColumnId", linkField = "id")
    @ApiModelProperty(value = "关联字段对象")
    private Column linkColumn;
}
