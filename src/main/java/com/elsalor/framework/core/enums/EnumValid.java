/*
 * Bean Validation constraint that checks a field or parameter against the codes of a BaseEnum
 * enum.
 */
package com.elsalor.framework.core.enums;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Arrays;
import java.util.Objects;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

/**
 * 值必须是 target 枚举的某个 code; null 不校验
 */
@Documented
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = EnumValid.Validator.class)
public @interface EnumValid {
    // Its enum constants are read once in initialize and reused for each check.
    Class<? extends BaseEnum<?, ?>> target();

    String message() default "枚举值错误";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    class Validator implements ConstraintValidator<EnumValid, Object> {
        private BaseEnum<?, ?>[] values;

        @Override
        public void initialize(EnumValid enumValid) {
            values = enumValid.target().getEnumConstants();
        }

        @Override
        public boolean isValid(Object value, ConstraintValidatorContext context) {
            // Code and value are compared as strings, so Integer 1, Long 1 and "1" all match code
            // 1. Null passes, so requiring a value needs a separate NotNull.
            return value == null || Arrays.stream(values)
                    .anyMatch(item -> Objects.equals(String.valueOf(item.code()), String.valueOf(value)));
        }
    }
}
