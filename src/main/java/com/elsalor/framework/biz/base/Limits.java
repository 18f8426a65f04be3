/*
 * Parses a comma list of key:value items into Dict entries in input order, skipping empty items.
 * For example, "1:ok, x" gives (1, ok) and (x, x).
 */
package com.elsalor.framework.biz.base;

import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 限制集合, 如 "1:正常,0:删除"; 没有 ':' 的项键与值相同
 */
@Data
public class Limits {
    private final List<Dict> dictList = new ArrayList<>();

    public Limits(String limits) {
        for (String item : StrUtil.split(limits, ',', true, true)) {
            // Only the first colon splits an item, so "a:b:c" gives key a and value b:c.
            String key = StrUtil.subBefore(item, ":", false).trim();
            dictList.add(new Dict(key, item.contains(":") ? StrUtil.subAfter(item, ":", false).trim() : key));
        }
    }

    @Data
    public static class Dict {
        private final String strKey;
        private final String value;

        /**
         * 键不是整数时为 null
         */
        public Integer getIntKey() {
            // Parsed on every call: "12" gives 12 and "x" gives null.
            return NumberUtil.isInteger(strKey) ? Integer.valueOf(strKey) : null;
        }
    }
}
