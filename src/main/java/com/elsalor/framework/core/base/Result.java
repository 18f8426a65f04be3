/*
 * Uniform response body carrying a code, a message and data, built through ok and error.
 */
package com.elsalor.framework.core.base;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 接口统一返回
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Result<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private int code;
    private String msg;
    private T data;

    public static <T> Result<T> ok(T data) {
        // Success always carries code 0 with the SUCCESS message.
        return new Result<>(ResultCode.SUCCESS.code(), ResultCode.SUCCESS.msg(), data);
    }

    public static <T> Result<T> error(String msg) {
        // A custom message goes with the generic ERROR code and null data.
        return new Result<>(ResultCode.ERROR.code(), msg, null);
    }

    public static <T> Result<T> error(ResultCode resultCode) {
        return new Result<>(resultCode.code(), resultCode.msg(), null);
    }

    /**
     * Derived only from code, and left out of JSON so that it does not show up as an extra
     * property.
     */
    @JsonIgnore
    public boolean isSuccess() {
        return code == ResultCode.SUCCESS.code();
    }
}
