/*
 * Keeps the application context in a static field once Spring calls setApplicationContext, so
 * static code can look up beans and log the bean list. Every static method reads that field, so
 * they work only after Spring has set it.
 */
package com.elsalor.framework.core.holder;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 持有 Spring 上下文, 供非 Spring 管理的类取 bean
 */
public class SpringHolder implements ApplicationContextAware {
    private static final Logger log = LoggerFactory.getLogger(SpringHolder.class);
    /**
     * Static and shared by all instances; it stays null until setApplicationContext runs.
     */
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        SpringHolder.context = applicationContext;
    }

    public static ApplicationContext getContext() {
        return context;
    }

    public static <T> T getBean(Class<T> clazz) {
        return context.getBean(clazz);
    }

    public static <T> T getBean(String name, Class<T> clazz) {
        return context.getBean(name, clazz);
    }

    /**
     * 日志列出已加载的 bean
     */
    public static void loggerBeans(Class<?> clazz) {
        String[] names = context.getBeanDefinitionNames();
        // Sorted so the logged bean names appear in alphabetical order.
        Arrays.sort(names);
        log.info("{} 启动完成, 共{}个bean: {}", clazz.getSimpleName(), names.length, String.join(",", names));
    }
}
