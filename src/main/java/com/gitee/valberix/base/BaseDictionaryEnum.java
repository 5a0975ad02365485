package com.gitee.valberix.base;

import com.gitee.valberix.annotation.DictionaryEnum;

/**
 * 数据字典接口
 *
 */
@DictionaryEnum
public interface BaseDictionaryEnum {

    /**
     * 该数据字典对应的Code字符串，允许位数不统一，若是多个Code需除以{@code ConfigProperties#getOneLevelLength()}余数为0
     *
     * @return 该数据字典对应的Code字符串
     */
    String getCode();
}
