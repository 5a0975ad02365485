/*
 * Fills the DictionaryEnumCache once at Spring Boot startup by running as a CommandLineRunner.
 */
package com.gitee.valberix.init;

import com.gitee.valberix.cache.DictionaryEnumCache;

import org.springframework.boot.CommandLineRunner;

/**
 * 初始化需要缓存的枚举
 */
public class InitDictionaryEnums implements CommandLineRunner {

    private final DictionaryEnumCache dictionaryEnumCache;

    public InitDictionaryEnums(DictionaryEnumCache dictionaryEnumCache) {
        this.dictionaryEnumCache = dictionaryEnumCache;
    }

    @Override
    public void run(String... args) {
        // Runs after the application context is refreshed and before startup completes.
        dictionaryEnumCache.cacheDictionaryEnums();
    }
}
