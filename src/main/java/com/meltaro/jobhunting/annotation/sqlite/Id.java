/*
 * Runtime field annotation marking the id field; column optionally names its column and defaults
 * to empty.
 */
package com.meltaro.jobhunting.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
	String column() default "";// 字段名称
}
