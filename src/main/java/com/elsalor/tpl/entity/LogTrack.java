/*
 * Maps one row of fxu_log_track, the record of one request: a mark, a severity, the request's
 * address, method, IP and parameters, any exception text, the time taken and when the row was
 * written.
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
 * 日志追踪
 */
@ApiModel(value = "LogTrack", description = "日志追踪")
@TableName(value = "fxu_log_track", autoResultMap = true)
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
@EqualsAndHashCode(callSuper = false)
public class LogTrack extends SEntity<LogTrack> implements Serializable {
    private static final long serialVersionUID = 2290406226155302537L;

    @TableId(type = IdType.AUTO)
    @ApiModelProperty(value = "自增ID")
    private Long id;

    @ApiModelProperty(value = "标记")
    private String mark;

    /**
     * Held as the text INFO, WARN or ERROR rather than as an enum, so other strings are not
     * rejected here.
     */
    @ApiModelProperty(value = "信息类型[INFO:信息,WARN:警告,ERROR:异常]")
    private String type;

    @ApiModelProperty(value = "请求地址")
    private String url;

    @ApiModelProperty(value = "请求方法")
    private String method;

    @ApiModelProperty(value = "请求IP")
    private String ip;

    /**
     * All parameters are flattened into one string.
     */
    @ApiModelProperty(value = "请求参数")
    private String params;

    @ApiModelProperty(value = "异常信息")
    private String exception;

    /**
     * Milliseconds as a Long, so a request taking 1.5 s is stored as 1500.
     */
    @ApiModelProperty(value = "耗时(ms)")
    private Long useTime;

    /**
     * Nothing in this class fills it automatically; it stays null unless set.
     */
    @ApiModelProperty(value = "创建时间")
    private Date createTime;
}
