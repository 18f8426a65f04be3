package com.elsalor.tpl.mapper;

import com.baomidou.dynamic.datasource.annotation.DS;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.elsalor.tpl.entity.LogTrack;

import org.springframework.stereotype.Component;

/**
 * 日志追踪 Mapper 接口
 *
 */
@Component
@DS("master_gen")
public interface LogTrackMapper extends BaseMapper<LogTrack> {

}
