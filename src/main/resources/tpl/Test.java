/*
 * Lives under resources rather than the source tree, so the default Maven build copies it instead
 * of compiling it; it maps one row of fxu_test, and the paired marker comments fence off the
 * import block and the field block.
 */
package com.fxu.tpl.entity;

import static com.baomidou.mybatisplus.annotation.FieldFill.INSERT;
import static com.baomidou.mybatisplus.annotation.FieldFill.UPDATE;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.elsalor.framework.core.sql.SEntity;
/*=== 类包引入 开始 ===*/
/*=== 类包引入 结束 ===*/

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/***
 * 测试
 ***/
@ApiModel(value = "Test", description = "测试")
@TableName(value = "fxu_test", autoResultMap = true)
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
@ToString
@EqualsAndHashCode(callSuper = false)
public class Test extends SEntity<Test> implements Serializable {
    /*=== 自动生成代码 开始 ===*/
    private static final long serialVersionUID = 232341577089909949L;

    /**
     * Auto-increment key, null until the row is inserted.
     */
    @TableId(type = IdType.AUTO)
    @ApiModelProperty(value = "自增ID")
    private Long id;

    @ApiModelProperty(value = "名字")
    private String name;

    /**
     * update = "%s+1" makes MyBatis-Plus write this column as its own value plus one in
     * entity-based updates, so version 3 becomes 4; fill = UPDATE also marks it for any registered
     * update fill handler.
     */
    @TableField(fill = UPDATE, update = "%s+1")
    @ApiModelProperty(value = "版本")
    private Integer version;
    /*=== 自动生成代码 结束 ===*/
}
