package com.gitee.valberix.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标记数据字典类型
 *
 */
@Inherited
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface DictionaryEnum {
}
