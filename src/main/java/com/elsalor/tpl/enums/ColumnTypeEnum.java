/*
 * Supported column data types, keyed by integer codes 1 to 10, with static lookup of a constant or
 * its label by code.
 */
package com.elsalor.tpl.enums;

import com.elsalor.framework.core.enums.BaseEnum;
import lombok.AllArgsConstructor;

/**
 * The generated constructor takes code then desc, following the field order below.
 */
@AllArgsConstructor
public enum ColumnTypeEnum implements BaseEnum<Integer, String> {
    /**
     * String
     */
    String(1, "String"),
    /**
     * Boolean
     */
    Boolean(2, "Boolean"),
    /**
     * Integer
     */
    Integer(3, "Integer"),
    /**
     * Long
     */
    Long(4, "Long"),
    /**
     * Float
     */
    Float(5, "Float"),
    /**
     * Double
     */
    Double(6, "Double"),
    /**
     * Decimal
     */
    Decimal(7, "Decimal"),
    /**
     * Date
     */
    Date(8, "Date"),
    /**
     * Text
     */
    Text(9, "Text"),
    /**
     * Blob
     */
    Blob(10, "Blob");
    /**
     * Although constants named Integer and String exist in this enum, a field's declared type is
     * read as a type name, so these fields stay java.lang wrappers.
     */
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
        ColumnTypeEnum ret = find(code);
        return ret == null ? null : ret.desc;
    }

    /**
     * Null code or an unmatched value such as 11 yields null rather than throwing.
     */
    public static ColumnTypeEnum find(Integer code) {
        return code == null ? null : BaseEnum.findOne(values(), item -> item.code.equals(code));
    }
}
