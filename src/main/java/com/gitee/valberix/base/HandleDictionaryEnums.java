/*
 * Contract for processing a set of dictionary enum classes in one call.
 */
package com.gitee.valberix.base;

import java.util.Set;

import org.springframework.lang.NonNull;

public interface HandleDictionaryEnums<T extends BaseDictionaryEnum> {
    void handle(@NonNull Set<Class<T>> dictionaryEnums);
}
