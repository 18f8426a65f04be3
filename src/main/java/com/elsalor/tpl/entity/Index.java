/*
 * Maps one row of fxu_index, describing an index on a generated table: the owning table's id, the
 * index name, its kind, its columns and when it was created.
 */
package com.elsalor.tpl.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.elsalor.framework.core.sql.SEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 索引
 */
@ApiModel(value = "Index", description = "索引")
@TableName(value = "fxu_index", autoResultMap = true)
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
@EqualsAndHashCode(callSuper = false)
public class Index extends SEntity<Index> implements Serializable {
    private static final long serialVersionUID = -2255913432011421640L;

    @TableId(type = IdType.AUTO)
    @ApiModelProperty(value = "自增ID")
    private Long id;

    /**
     * Id of the table the index belongs to.
     */
    @ApiModelProperty(value = "表ID")
    private Long tableId;

    @ApiModelProperty(value = "索引名")
    private String name;

    /**
     * A plain Integer with no enum check, so values outside 1 to 3 are not rejected here.
     */
    @ApiModelProperty(value = "索引类型[1:PRIMARY KEY,2:UNIQUE KEY,3:KEY]")
    private Integer type;

    /**
     * All indexed columns held in one string rather than a list, so any separator is a convention
     * shared by writer and reader.
     */
    @ApiModelProperty(value = "索引字段")
    private String columns;

    /**
     * Nothing in this class fills it automatically; it stays null unless set.
     */
    @ApiModelProperty(value = "创建时间")
    private Date createTime;
}
