/*
 * Exposes two POST endpoints under /api/test that pass request bodies to a shared ApiServiceImpl.
 * One saves a validated list of Test records in a single batch call. The other builds a typed
 * query from the request's filter fields and returns one page of matching Test rows.
 */
package com.fxu.tpl.api;

import com.elsalor.framework.core.base.Result;
import com.elsalor.framework.core.service.impl.ApiServiceImpl;
import com.elsalor.framework.core.sql.SQuery;
import com.fxu.tpl.dto.TestPageReq;
import com.fxu.tpl.entity.Test;
/*=== 类包引入 开始 ===*/
/*=== 类包引入 结束 ===*/

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import lombok.AllArgsConstructor;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/***
 * 测试 前端控制器
 ***/
@RestController
@RequestMapping("/api/test")
@Api(tags = "测试接口")
@AllArgsConstructor
public class TestController {
    private final ApiServiceImpl apiService;

    /**
     * The mapping includes the trailing slash, so the full path is /api/test/saveBatch/.
     */
    @PostMapping("/saveBatch/")
    @ApiOperation("批量保存")
    public Result<Boolean> saveBatch(@RequestBody @Valid List<Test> list, HttpServletRequest request) {
        return Result.ok(apiService.saveBatch(list));
    }

    /**
     * Both pageNum and pageSize must be present in the body, because intValue is called on each of
     * them directly.
     */
    @PostMapping("/pageBy/")
    @ApiOperation("分页列表")
    public Result<List<Test>> pageBy(@RequestBody @Valid TestPageReq req, HttpServletRequest request) {
        // The empty braces create an anonymous subclass, so the type argument Test is kept in its
        // generic superclass at runtime.
        SQuery<Test> sQuery = new SQuery<Test>() {};
/*=== 自动生成代码 开始 ===*/
        sQuery.eq(Test::getId, req.getId());
        sQuery.likeRight(Test::getName, req.getName());
        /*=== 自动生成代码 结束 ===*/
        return Result.ok(apiService.pageBy(req.getPageNum().intValue(), req.getPageSize().intValue(), sQuery));
    }
}
