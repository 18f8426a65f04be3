package com.fxu.tpl.mapper;

import com.baomidou.dynamic.datasource.annotation.DS;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.fxu.tpl.entity.Test;
/*=== 类包引入 开始 ===*/
/*=== 类包引入 结束 ===*/

import org.apache.ibatis.annotations.Mapper;

/***
 * 测试 Mapper
 ***/
@Mapper
@DS("master_gen")
public interface TestMapper extends BaseMapper<Test> {

}
