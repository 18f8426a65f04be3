/*
 * The same paging request as the dto in com.elsalor.tpl.dto, kept as a resource with marker
 * comments around the imports and around the fields after the two paging numbers.
 */
package com.fxu.tpl.dto;

/*=== 类包引入 开始 ===*/
/*=== 类包引入 结束 ===*/
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import lombok.Data;

/***
 * 测试分页请求
 ***/
@Data
@ApiModel(value = "TestPageReq", description = "测试分页请求")
public class TestPageReq implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A null value fails validation with the message given; zero or negative numbers are not
     * checked here.
     */
    @ApiModelProperty(value = "页码", required = true)
    @NotNull(message = "页码必须赋值")
    private Integer pageNum;

    @ApiModelProperty(value = "每页条数", required = true)
    @NotNull(message = "每页条数必须赋值")
    private Integer pageSize;

/*=== 自动生成代码 开始 ===*/
    @ApiModelProperty(value = "自增ID")
    private Long id;

    /**
     * Optional; null when the caller omits it.
     */
    @ApiModelProperty(value = "名字")
    private String name;
    /*=== 自动生成代码 结束 ===*/
}
