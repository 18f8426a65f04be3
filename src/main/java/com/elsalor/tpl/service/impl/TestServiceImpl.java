package com.elsalor.tpl.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.elsalor.tpl.entity.Test;
import com.elsalor.tpl.mapper.TestMapper;
import com.elsalor.tpl.service.TestService;

import org.springframework.stereotype.Service;

/**
 * 测试 服务实现
 *
 */
@Service
public class TestServiceImpl extends ServiceImpl<TestMapper, Test> implements TestService {

}
