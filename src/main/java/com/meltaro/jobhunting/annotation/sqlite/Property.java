/*
 * Runtime field annotation mapping a field to a column. The column name is required, the type
 * defaults to varchar(60) and defaultValue defaults to empty.
 */
package com.meltaro.jobhunting.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Property {
	String column();// 字段名称

	String type() default "varchar(60)";// 字段类型

	String defaultValue() default "";// 默认值
}
