/*
 * JPA converter for Gender; its constructor hands the cache to DictionaryEnumConverter, which does
 * the work.
 */
package com.gitee.valberix.example;

import com.gitee.valberix.cache.DictionaryEnumCache;
import com.gitee.valberix.converter.DictionaryEnumConverter;

public class GenderConverter extends DictionaryEnumConverter<Gender> {

    public GenderConverter(DictionaryEnumCache dictionaryEnumCache) {
        super(dictionaryEnumCache);
    }
}
