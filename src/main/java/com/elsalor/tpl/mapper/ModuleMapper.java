package com.elsalor.tpl.mapper;

import com.baomidou.dynamic.datasource.annotation.DS;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.elsalor.framework.core.redis.MybatisRedis;
import com.elsalor.tpl.entity.Module;

import org.apache.ibatis.annotations.CacheNamespace;
import org.apache.ibatis.annotations.Mapper;

/**
 * 模块 Mapper 接口
 *
 */
@Mapper
@DS("master_gen")
@CacheNamespace(implementation = MybatisRedis.class, eviction = MybatisRedis.class)
public interface ModuleMapper extends BaseMapper<Module> {

}
