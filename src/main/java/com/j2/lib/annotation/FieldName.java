package com.j2.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a field to the request parameter name used when the request entity is built from the field values.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldName
{
    /**
     * Name sent in the request; the field's value is sent as its string form.
     */
    String parameter();
}
