/*
 * Gives MyBatis-Plus mapper access to test_item rows on the "master_gen" data source, with query
 * results cached in the MybatisRedis-backed second-level cache.
 */
package com.elsalor.tpl.mapper;

import com.baomidou.dynamic.datasource.annotation.DS;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.elsalor.framework.core.redis.MybatisRedis;
import com.elsalor.tpl.entity.TestItem;

import org.apache.ibatis.annotations.CacheNamespace;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Component;

/**
 * 测试模板项 Mapper
 *
 */
@Component
@DS("master_gen")
@CacheNamespace(implementation = MybatisRedis.class, eviction = MybatisRedis.class)
public interface TestItemMapper extends BaseMapper<TestItem> {

    /**
     * Loads every column of the single test_item row with this id, or null when none matches.
     */
    @Select("SELECT a.* FROM test_item as a WHERE a.id = #{id}")
    TestItem selectById(Long id);
}
