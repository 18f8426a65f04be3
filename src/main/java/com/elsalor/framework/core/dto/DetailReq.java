/*
 * Request body for fetching one record by id; a null id fails validation with the given message.
 */
package com.elsalor.framework.core.dto;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 详情请求
 */
@Data
public class DetailReq implements Serializable {
    private static final long serialVersionUID = 1L;
    @NotNull(message = "id必须赋值")
    private Long id;
}
