package com.fxu.tpl.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.fxu.tpl.entity.Test;
/*=== 类包引入 开始 ===*/
/*=== 类包引入 结束 ===*/

/***
 * 测试 接口
 ***/
public interface TestService extends IService<Test> {

}
