/*
 * Lists column data types, each pairing an integer code from 1 to 10 with a Chinese label returned
 * by the BaseEnum code() and desc() methods.
 */
package com.elsalor.gen.enums;

import com.elsalor.framework.core.enums.BaseEnum;

/**
 * 字段枚举
 * @className ClnType
 */
public enum ClnType implements BaseEnum {
	
	STRING(1,"字符串"),
	
	BOOLEAN(2,"布尔"),
	
	INTEGER(3,"整型"),
	
	LONG(4,"长整型"),
	
	FLOAT(5,"浮点数"),
	
	DOUBLE(6,"双浮点数"),
	
	DECIMAL(7,"精确小数"),
	
	DATE(8,"时间"),
	
	TEXT(9,"文本"),

	BLOB(10,"长文本");

	int code;

	String desc;

	@Override
	public Integer code() {
		return code;
	}

	@Override
	public String desc() {
		return desc;
	}

	public static ClnType find(Integer code) {
		// A null code returns null without searching; otherwise BaseEnum.findOne matches the boxed
		// code against each constant's int field with equals.
		return code == null ? null : BaseEnum.findOne(ClnType.values(),item -> code.equals(item.code));
	}

	private ClnType(final int code, final String desc) {
		this.code = code;
		this.desc = desc;
	}
}
