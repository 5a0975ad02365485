/*
 * JPA converter for the Pet interface, so one column holds both Cat and Dog codes; its constructor
 * passes the cache on.
 */
package com.gitee.valberix.example;

import com.gitee.valberix.cache.DictionaryEnumCache;
import com.gitee.valberix.converter.DictionaryEnumConverter;

public class PetConverter extends DictionaryEnumConverter<Pet> {

    public PetConverter(DictionaryEnumCache dictionaryEnumCache) {
        super(dictionaryEnumCache);
    }
}
