/*
 * MyBatis-Plus entity mapped to table fxu_test, with autoResultMap enabled so the
 * ListLongTypeHandler on testItemIds is also applied when rows are read back, not just when
 * written. The id is assigned by database auto-increment, status must pass the EnumValid check
 * against StatusEnum, and version is incremented in the UPDATE statement itself, because
 * MyBatis-Plus substitutes the column name into "%s+1". testInfo and itemList are not columns;
 * their Cascade annotations link this id to the testId field of TestInfo and TestItem with save
 * set. Lombok supplies the builder, both constructors and accessors, and equality that ignores
 * superclass state.
 */
package com.elsalor.tpl.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.elsalor.framework.core.base.Cascade;
import com.elsalor.framework.core.enums.EnumValid;
import com.elsalor.framework.core.enums.StatusEnum;
import com.elsalor.framework.core.handler.ListLongTypeHandler;
import com.elsalor.framework.core.sql.SEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

/**
 * @description 测试
 **/
@ApiModel(value = "Test", description = "测试")
@TableName(value = "fxu_test", autoResultMap = true)
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
@ToString
@EqualsAndHashCode(callSuper = false)
public class Test extends SEntity<Test> implements Serializable {
    /**
     * Fixed so that instances serialized earlier still deserialize after recompiling; changing it
     * breaks compatibility with existing serialized data.
     */
    private static final long serialVersionUID = 232341577089909949L;
    /**
     * 自增ID
     */
    @TableId(type = IdType.AUTO)
    @ApiModelProperty(value = "自增ID")
    private Long id;
    /**
     * 名字
     */
    @ApiModelProperty(value = "名字")
    private String name;
    /**
     * 测试信息ID
     */
    @ApiModelProperty(value = "测试信息ID")
    private Long testInfoId;
    /**
     * 测试明细ID
     */
    @TableField(typeHandler = ListLongTypeHandler.class)
    private List<Long> testItemIds;
    /**
     * 状态
     */
    @EnumValid(target = StatusEnum.class, message = "状态值错误")
    private Integer status;
    /**
     * 版本
     */
    @TableField(fill = FieldFill.UPDATE, update = "%s+1")
    private Integer version;
    /*--------------子表非数据库字段-----------------*/
    /**
     * 关联子项：1对1
     */
    @TableField(exist = false)
    @Cascade(thisField = "id", linkField = "testId", save = true)
    private TestInfo testInfo;
    /**
     * 关联子项：1对多
     */
    @TableField(exist = false)
    @Cascade(thisField = "id", linkField = "testId", save = true)
    private List<TestItem> itemList;
}
