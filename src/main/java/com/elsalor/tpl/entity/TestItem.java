/*
 * Maps one row of test_item, a named item attached to a test row through testId; nothing here
 * enforces that the referenced row exists.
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
 * 测试明细
 */
@ApiModel(value = "TestItem", description = "测试明细")
@TableName(value = "test_item", autoResultMap = true)
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
@EqualsAndHashCode(callSuper = false)
public class TestItem extends SEntity<TestItem> implements Serializable {
    private static final long serialVersionUID = 3914950262209812744L;

    @TableId(type = IdType.AUTO)
    @ApiModelProperty(value = "自增ID")
    private Long id;

    /**
     * Id of the owning test row; all items of one test share it.
     */
    @ApiModelProperty(value = "测试ID")
    private Long testId;

    /**
     * Plain text with no length or uniqueness check in this class.
     */
    @ApiModelProperty(value = "名字")
    private String name;
}
