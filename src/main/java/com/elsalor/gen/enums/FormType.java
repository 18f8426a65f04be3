/*
 * Lists form control kinds, each with an integer code from 1 to 13 and a Chinese label served
 * through BaseEnum; find turns a stored code back into its constant.
 */
package com.elsalor.gen.enums;

import com.elsalor.framework.core.enums.BaseEnum;

/**
 * 表单类型枚举
 * @className FormType
 */
public enum FormType implements BaseEnum {
	
	INPUT(1,"文本框"),
	
	SELECT(2,"选择器"),
	
	DATE(3,"日期"),
	
	TIME(4,"日期时间"),
	
	NUMBER(5,"数字"),
	
	RADIO(6,"单选"),
	
	CHECKBOX(7,"多选"),
	
	MUL_INPUT(8,"多行文本"),

	RICH_TEXT(9,"富媒体"),

	IMAGE(10,"图片"),

	FILE(11,"文件"),

	SECRET(12,"密文"),

	MY_CONF(13,"选择配置");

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

	public static FormType find(Integer code) {
		// Integer.equals compares against the autoboxed int field, so the null check must come
		// first to avoid calling equals on null.
		return code == null ? null : BaseEnum.findOne(FormType.values(),item -> code.equals(item.code));
	}

	private FormType(final int code, final String desc) {
		this.code = code;
		this.desc = desc;
	}
}
