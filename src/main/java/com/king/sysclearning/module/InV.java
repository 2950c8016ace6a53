/*
 * Marks fields for view injection and is kept at runtime so reflection can read it. id defaults to
 * -1 and on defaults to false.
 */
package com.king.sysclearning.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类名：InV.java 
 * 类描述：用于字段注入视图的注解 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface InV
{
	int id() default -1;// 布局定义的id默认-1

	boolean on() default false;// 默认是未绑定监听
}
