/*
 * Lists query match modes, codes 1 to 5, labelled by operator text such as "> and <" for an
 * exclusive range and ">= and <=" for an inclusive one; find resolves a code, giving null for
 * null.
 */
package com.elsalor.gen.enums;

import com.elsalor.framework.core.enums.BaseEnum;

/**
 * 查询类型枚举
 * @className QueryType
 */
public enum QueryType implements BaseEnum {
	
	EQUALS(1,"="),
	
	LIKE(2,"like"),
	
	RIGHT_LIKE(3,"right like"),
	
	RANGE_NOT_EQUALS(4,"> and <"),
	
	RANGE_EQUALS(5,">= and <=");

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

	public static QueryType find(Integer code) {
		return code == null ? null : BaseEnum.findOne(QueryType.values(),item -> code.equals(item.code));
	}

	private QueryType(final int code, final String desc) {
		this.code = code;
		this.desc = desc;
	}
}
