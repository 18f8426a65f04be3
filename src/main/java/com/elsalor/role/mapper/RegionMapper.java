/*
 * MyBatis-Plus mapper exposing the inherited CRUD methods for Region, routed to the master_gen
 * data source, with its MyBatis second-level cache implemented by MybatisRedis.
 */
package com.elsalor.role.mapper;

import com.baomidou.dynamic.datasource.annotation.DS;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.elsalor.framework.core.redis.MybatisRedis;
import com.elsalor.role.entity.Region;

import org.apache.ibatis.annotations.CacheNamespace;
import org.springframework.stereotype.Component;

@Component
@DS("master_gen")
@CacheNamespace(implementation = MybatisRedis.class, eviction = MybatisRedis.class)
public interface RegionMapper extends BaseMapper<Region> {

}
