/*
 * Plugs one injected ApiServiceImpl into the inherited proxy REST handling, so every entity class
 * it serves is routed through that same service.
 */
package com.elsalor.tpl.rest;

import com.elsalor.framework.biz.rest.ApiProxyRest;
import com.elsalor.framework.biz.rest.impl.ApiProxyRestImpl;
import com.elsalor.framework.core.service.ApiService;
import com.elsalor.framework.core.service.impl.ApiServiceImpl;

import org.springframework.stereotype.Service;

/**
 * API实现类
 *
 */
@Service
public class ApiTplRestImpl extends ApiProxyRestImpl implements ApiProxyRest {

    private final ApiServiceImpl apiIService;

    /**
     * Ignores clazz and returns the shared service for every class.
     */
    @Override
    protected ApiService apiService(Class<?> clazz) {
        return apiIService;
    }

    /**
     * Spring supplies the service through this constructor.
     */
    public ApiTplRestImpl(final ApiServiceImpl apiIService) {
        this.apiIService = apiIService;
    }
}
