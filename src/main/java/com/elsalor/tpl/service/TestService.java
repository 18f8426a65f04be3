package com.elsalor.tpl.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.elsalor.tpl.entity.Test;

/**
 * 测试 接口
 *
 */
public interface TestService extends IService<Test> {

}
