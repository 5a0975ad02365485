/*
 * Registers the dictionary beans for Spring Boot: ConfigProperties bound from configuration, the
 * default DAO, the cache that scans with that DAO, and InitDictionaryEnums built on the cache.
 * Each bean is created only when the application defines none of that type, so any one can be
 * replaced.
 */
package com.gitee.valberix.config;

import com.gitee.valberix.base.DictionaryEnumDao;
import com.gitee.valberix.base.impl.DefaultDictionaryEnumDaoImpl;
import com.gitee.valberix.cache.DictionaryEnumCache;
import com.gitee.valberix.init.InitDictionaryEnums;
import com.gitee.valberix.properties.ConfigProperties;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(ConfigProperties.class)
public class DictionaryEnumConfig {

    private final ConfigProperties configProperties;

    public DictionaryEnumConfig(ConfigProperties configProperties) {
        this.configProperties = configProperties;
    }

    @Bean
    @ConditionalOnMissingBean(InitDictionaryEnums.class)
    public InitDictionaryEnums initDictionaryEnums(DictionaryEnumCache dictionaryEnumCache) {
        return new InitDictionaryEnums(dictionaryEnumCache);
    }

    @Bean
    @ConditionalOnMissingBean(DictionaryEnumCache.class)
    public DictionaryEnumCache dictionaryEnumCache(DictionaryEnumDao dictionaryEnumDao) {
        return new DictionaryEnumCache(configProperties, dictionaryEnumDao);
    }

    /**
     * The DAO and the cache receive the same ConfigProperties instance, so a scan package the
     * cache writes back is seen by both.
     */
    @Bean
    @ConditionalOnMissingBean(DictionaryEnumDao.class)
    public DictionaryEnumDao dictionaryEnumDao() {
        return new DefaultDictionaryEnumDaoImpl(configProperties);
    }
}
