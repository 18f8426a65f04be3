package com.elsalor.tpl.api;

import io.swagger.annotations.Api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 项目 前端控制器
 * </p>
 *
 */

@RestController
@RequestMapping("/api/project")
@Api(tags = "项目管理")
public class ProjectController {

}
