/*
 * Registers one OpenAPI 3.0 Docket bean, with Knife4j enabled alongside it. The docket documents
 * handlers under the com.elsalor package and drops paths that match /error. buildDocket takes its
 * page title, description and version from buildApiInfo, and its security setup from
 * securitySchemes and securityContext. securityContext builds its references through defaultAuth,
 * and those references are keyed by the AUTH name that is also used as the docket's tag.
 */
package com.elsalor.config;

import cn.hutool.core.collection.CollUtil;

import com.github.xiaoymin.knife4j.spring.annotations.EnableKnife4j;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.oas.annotations.EnableOpenApi;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.AuthorizationScope;
import springfox.documentation.service.SecurityReference;
import springfox.documentation.service.SecurityScheme;
import springfox.documentation.service.Tag;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spi.service.contexts.SecurityContext;
import springfox.documentation.spring.web.plugins.Docket;

@Configuration
@EnableOpenApi
@EnableKnife4j
public class Swagger3Config {
    private final static Logger log = LoggerFactory.getLogger(Swagger3Config.class);
    /**
     * Serves both as the tag name and as the security reference name, so one value ties the two
     * together.
     */
    public static final String AUTH = "Token";
    public static final String AUTH_DESC = "统一授权登录";
    public static final String BASE_PACKAGE = "com.elsalor";
    public static final String API_TITLE = "官网项目";
    public static final String API_DESC = "接口";
    public static final String API_VERSION = "1.0.0";

    @Bean
    public Docket buildDocket() {
        log.info("Swagger3Config");
        return new Docket(DocumentationType.OAS_30)
                .apiInfo(buildApiInfo())
                .select()
                .apis(RequestHandlerSelectors.basePackage(BASE_PACKAGE))
                .paths(PathSelectors.regex("/error.*").negate())
                .build()
                .tags(new Tag(AUTH, AUTH_DESC))
                .securitySchemes(securitySchemes())
                .securityContexts(securityContext());
    }

    /**
     * 构建 api文档的详细信息函数
     */
    private ApiInfo buildApiInfo() {
        return new ApiInfoBuilder()
                .title(API_TITLE) // 页面标题
                .description(API_DESC) // 描述
                .version(API_VERSION)// 版本号
                .build();
    }

    //配置上下文
    private List<SecurityContext> securityContext() {
        // The default references apply to every HTTP method (each -> true). They cover only
        // requests whose path, and whose mapping pattern, does not start with /auth.
        SecurityContext securityContext = new SecurityContext(defaultAuth(),
                PathSelectors.regex("/auth.*").negate(),
                each -> true,
                each -> !each.requestMappingPattern().matches("/auth.*")
        );

        return Collections.singletonList(securityContext);
    }

    // 配置 API 密钥
    private List<SecurityScheme> securitySchemes () {
        // CollUtil.toList with no arguments gives an empty list, so this docket declares no
        // security scheme of its own.
        return CollUtil.toList(
        );
    }

    //  配置默认授权
    private List<SecurityReference> defaultAuth() {
        // A single scope named global, wrapped in a reference that uses the AUTH name.
        AuthorizationScope authorizationScope = new AuthorizationScope("global", "accessEverything");
        return CollUtil.toList(new SecurityReference(AUTH, new AuthorizationScope[]{authorizationScope}));
    }

}
