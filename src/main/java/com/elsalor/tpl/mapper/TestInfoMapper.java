package com.elsalor.tpl.mapper;

import com.baomidou.dynamic.datasource.annotation.DS;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.elsalor.framework.core.redis.MybatisRedis;
import com.elsalor.tpl.entity.TestInfo;

import org.apache.ibatis.annotations.CacheNamespace;
import org.springframework.stereotype.Component;

/**
 * 测试模板详情 Mapper
 *
 */
@Component
@DS("master_gen")
@CacheNamespace(implementation = MybatisRedis.class, eviction = MybatisRedis.class)
public interface TestInfoMapper extends BaseMapper<TestInfo> {

}
