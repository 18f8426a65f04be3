package com.elsalor.tpl.rest;

import com.elsalor.framework.biz.rest.ApiBizRest;
import com.elsalor.tpl.entity.Test;

import org.springframework.stereotype.Component;

/**
 * 测试 REST
 */
@Component
public class TestRestImpl implements ApiBizRest<Test> {

}
