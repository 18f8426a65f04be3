/*
 * Lists index kinds with codes 1 to 3 whose desc() is the SQL keyword text itself, so UNIQUE_KEY
 * yields "UNIQUE KEY"; find maps a stored code back to its constant.
 */
package com.elsalor.gen.enums;

import com.elsalor.framework.core.enums.BaseEnum;

/**
 * 索引类型枚举
 * @className IndexType
 */
public enum IndexType implements BaseEnum {
	
	PRIMARY_KEY(1,"PRIMARY KEY"),
	
	UNIQUE_KEY(2,"UNIQUE KEY"),
	
	KEY(3,"KEY");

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

	public static IndexType find(Integer code) {
		return code == null ? null : BaseEnum.findOne(IndexType.values(),item -> code.equals(item.code));
	}

	private IndexType(final int code, final String desc) {
		this.code = code;
		this.desc = desc;
	}
}
