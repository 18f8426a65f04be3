package com.elsalor.tpl.mapper;

import com.baomidou.dynamic.datasource.annotation.DS;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.elsalor.tpl.entity.TableLog;

import org.apache.ibatis.annotations.Mapper;

/**
 * 数据库表日志 Mapper 接口
 *
 */
@Mapper
@DS("master_gen")
public interface TableLogMapper extends BaseMapper<TableLog> {

}
