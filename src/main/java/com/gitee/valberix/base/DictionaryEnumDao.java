package com.gitee.valberix.base;

import java.util.Set;

import org.springframework.lang.NonNull;

/**
 * 获取数据字典，DAO
 */
public interface DictionaryEnumDao {

    /**
     * 通过Code获取数据字典
     *
     * @param code String
     * @return DictionaryEnum extends BaseDictionaryEnum
     */
    BaseDictionaryEnum getByCode(String code);

    /**
     * 将扫描的数据字典枚举做处理
     *
     * @param dictionaryEnums Set
     */
    void handleDictionaryEnums(@NonNull Set<BaseDictionaryEnum> dictionaryEnums);
}
