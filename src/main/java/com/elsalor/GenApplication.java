/*
 * Boots the Spring application. It scans the framework core, mq and application packages,
 * registers servlet components from the filter package and MyBatis mappers from the tpl and role
 * mapper packages, and turns on scheduling and async execution. Once startup finishes it passes
 * the application class to SpringHolder.loggerBeans.
 */
package com.elsalor;

import com.elsalor.framework.core.holder.SpringHolder;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Import;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

@ServletComponentScan(basePackages = {"com.elsalor.framework.biz.filter",})
@ComponentScan(basePackages = {"com.elsalor.framework.core", "com.elsalor.framework.mq", "com.elsalor"})
@MapperScan(basePackages = {
        "com.elsalor.tpl.mapper",
        "com.elsalor.role.mapper",
})
@Import(SpringHolder.class)
@SpringBootApplication
@EnableScheduling
@EnableAsync
public class GenApplication {

    public static void main(String[] args) {
        SpringApplication.run(GenApplication.class, args);
        // This runs only after run has returned, so the context is fully started when loggerBeans
        // is called.
        SpringHolder.loggerBeans(GenApplication.class);
    }


}
