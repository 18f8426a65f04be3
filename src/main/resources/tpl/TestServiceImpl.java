package com.fxu.tpl.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.fxu.tpl.entity.Test;
import com.fxu.tpl.mapper.TestMapper;
import com.fxu.tpl.service.TestService;
/*=== 类包引入 开始 ===*/
/*=== 类包引入 结束 ===*/

import org.springframework.stereotype.Service;

/***
 * 测试 服务实现
 ***/
@Service
public class TestServiceImpl extends ServiceImpl<TestMapper, Test> implements TestService {

}
