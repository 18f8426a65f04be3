/*
 * Response codes with default messages. Result.isSuccess treats only code 0 as success.
 */
package com.elsalor.framework.core.base;

/**
 * 返回码
 */
public enum ResultCode {
    SUCCESS(0, "成功"),
    ERROR(1, "失败"),
    NEED_LOGIN(401, "请先登录");

    private final int code;
    private final String msg;

    ResultCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int code() {
        return code;
    }

    public String msg() {
        return msg;
    }
}
