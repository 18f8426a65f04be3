package com.elsalor.tpl.mapper;

import com.baomidou.dynamic.datasource.annotation.DS;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.elsalor.tpl.entity.Test;

import org.springframework.stereotype.Component;

/**
 * 测试 Mapper
 *
 */
@Component
@DS("master_gen")
public interface TestMapper extends BaseMapper<Test> {

}
