/*
 * Converts the listed controller exceptions into Result.error bodies with the ERROR code, using
 * the exception or validation message as text.
 */
package com.elsalor.framework.core.exception;

import com.elsalor.framework.core.base.Result;

import javax.validation.ConstraintViolationException;

import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 把提示异常、参数断言和校验错误转为 Result.error
 */
@RestControllerAdvice
public class MsgExceptionHandler {

    /**
     * The message is returned as it is; for IllegalArgumentException that is whatever text the
     * thrower set.
     */
    @ExceptionHandler({MsgException.class, IllegalArgumentException.class, MissingServletRequestParameterException.class})
    public Result<Object> message(Exception e) {
        return Result.error(e.getMessage());
    }

    @ExceptionHandler(BindException.class)
    public Result<Object> bind(BindException e) {
        // Only the first field error is reported. When there is none, the whole exception message
        // is used.
        FieldError error = e.getFieldError();
        return Result.error(error == null ? e.getMessage() : error.getDefaultMessage());
    }

    @ExceptionHandler(ConstraintViolationException.class)
    public Result<Object> violation(ConstraintViolationException e) {
        // Only one violation message is returned. With several, which one appears depends on the
        // set's iteration order.
        return Result.error(e.getConstraintViolations().iterator().next().getMessage());
    }
}
