/*
 * Unchecked exception whose message MsgExceptionHandler returns in a Result.error.
 */
package com.elsalor.framework.core.exception;

/**
 * 提示信息异常: 信息原样返回给调用者
 */
public class MsgException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public MsgException(String message) {
        super(message);
    }
}
