/*
 * Maps one row of the conf table, a free-form name paired with a string value; nothing here parses
 * or checks the value, so its format is up to the code that reads it.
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
 * 配置
 */
@ApiModel(value = "Conf", description = "配置")
@TableName(value = "conf", autoResultMap = true)
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
@EqualsAndHashCode(callSuper = false)
public class Conf extends SEntity<Conf> implements Serializable {
    private static final long serialVersionUID = 1196722377373902641L;

    /**
     * Database auto-increment key, null until the row is inserted.
     */
    @TableId(type = IdType.AUTO)
    @ApiModelProperty(value = "自增ID")
    private Long id;

    @ApiModelProperty(value = "名字")
    private String name;

    /**
     * Stored as text whatever it represents, so numbers or flags must be converted by the reader.
     */
    @ApiModelProperty(value = "值")
    private String value;
}
