package com.fxu.tpl.rest;

import com.elsalor.framework.biz.rest.ApiBizRest;
import com.fxu.tpl.entity.Test;
/*=== 类包引入 开始 ===*/
/*=== 类包引入 结束 ===*/

import org.springframework.stereotype.Component;

/***
 * 测试 REST
 ***/
@Component
public class TestRestImpl implements ApiBizRest<Test> {
    /*=== 自动生成代码 开始 ===*/
    /*=== 自动生成代码 结束 ===*/
}
