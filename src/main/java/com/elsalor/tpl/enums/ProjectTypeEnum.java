/*
 * Project kinds keyed by integer codes 1 to 3, with lookup by code.
 */
package com.elsalor.tpl.enums;

import com.elsalor.framework.core.enums.BaseEnum;
import lombok.AllArgsConstructor;

@AllArgsConstructor
public enum ProjectTypeEnum implements BaseEnum<Integer, String> {
    /**
     * boot type
     */
    SPRING_BOOT(1, "spring-boot"),
    /**
     * cloud type
     */
    SPRING_CLOUD(2, "spring-cloud"),
    /**
     * dubbo type
     */
    SPRING_DUBBO(3, "spring-dubbo");

    Integer code;
    String desc;

    @Override
    public Integer code() {
        return code;
    }

    @Override
    public String desc() {
        return desc;
    }

    public static String desc(Integer code) {
        ProjectTypeEnum ret = find(code);
        return ret == null ? null : ret.desc;
    }

    public static ProjectTypeEnum find(Integer code) {
        // Compares unboxed int values, which gives the same result as equals here; find(2) returns
        // SPRING_CLOUD, while null or an unknown code returns null.
        return code == null ? null : BaseEnum.findOne(values(), item -> item.code.intValue() == code.intValue());
    }
}
