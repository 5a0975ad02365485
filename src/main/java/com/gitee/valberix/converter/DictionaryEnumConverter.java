/*
 * Maps a dictionary enum entity attribute to a string column and back. Writing stores the enum's
 * code, and reading looks that code up in the shared DictionaryEnumCache, so results depend on
 * what the cache holds when entities are read.
 */
package com.gitee.valberix.converter;

import com.gitee.valberix.base.BaseDictionaryEnum;
import com.gitee.valberix.cache.DictionaryEnumCache;
import com.google.common.base.Strings;

import javax.persistence.AttributeConverter;

/**
 * 基础字典枚举转换器
 *
 * @param <E> 字典枚举
 */
public class DictionaryEnumConverter<E extends BaseDictionaryEnum> implements AttributeConverter<E, String> {

    private final DictionaryEnumCache dictionaryEnumCache;

    public DictionaryEnumConverter(DictionaryEnumCache dictionaryEnumCache) {
        this.dictionaryEnumCache = dictionaryEnumCache;
    }

    @Override
    public String convertToDatabaseColumn(E baseDictionaryEnum) {
        if (baseDictionaryEnum == null) {
            return null;
        }
        return baseDictionaryEnum.getCode();
    }

    @Override
    public E convertToEntityAttribute(String code) {
        // Null and empty strings both read back as null, so an empty column never reaches the
        // cache lookup.
        if (Strings.isNullOrEmpty(code)) {
            return null;
        }
        //noinspection unchecked
        return (E) dictionaryEnumCache.getByCode(code);
    }
}
