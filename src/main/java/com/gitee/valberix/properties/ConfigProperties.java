/*
 * Holds settings that Spring Boot binds from keys under the dictionary-enum.jpa prefix. Every
 * field has a default except enumPackages and baseEnumClass, which stay null unless configured.
 */
package com.gitee.valberix.properties;

import com.gitee.valberix.base.BaseDictionaryEnum;
import com.gitee.valberix.enums.DuplicatedBehaviour;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 配置项
 */
@ConfigurationProperties(prefix = ConfigProperties.JPA_DICTIONARY_ENUM_PREFIX)
public class ConfigProperties {

    /**
     * Used as the binding prefix, so relaxed binding maps, for example,
     * dictionary-enum.jpa.cache-size to cacheSize.
     */
    public static final String JPA_DICTIONARY_ENUM_PREFIX = "dictionary-enum.jpa";

    private String enumPackages;

    /**
     * Spring converts a configured class name string into this Class.
     */
    private Class<? extends BaseDictionaryEnum> baseEnumClass;

    private int cacheSize = 100;

    /**
     * Defaults to EXCEPTION, and another DuplicatedBehaviour constant can be configured by its
     * name.
     */
    private DuplicatedBehaviour duplicated = DuplicatedBehaviour.EXCEPTION;

    /**
     * Unlike the int fields, this is a boxed Boolean, so a setter call can leave it null and
     * callers that unbox it must allow for that.
     */
    private Boolean enableCodeCheck = Boolean.TRUE;

    /**
     * Defaults to 2, and maxLevelCount below defaults to 3; both are plain ints with no range
     * check here.
     */
    private int oneLevelLength = 2;

    private int maxLevelCount = 3;

    public String getEnumPackages() {
        return enumPackages;
    }

    public void setEnumPackages(String enumPackages) {
        this.enumPackages = enumPackages;
    }

    public Class<? extends BaseDictionaryEnum> getBaseEnumClass() {
        return baseEnumClass;
    }

    public void setBaseEnumClass(Class<? extends BaseDictionaryEnum> baseEnumClass) {
        this.baseEnumClass = baseEnumClass;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public DuplicatedBehaviour getDuplicated() {
        return duplicated;
    }

    public void setDuplicated(DuplicatedBehaviour duplicated) {
        this.duplicated = duplicated;
    }

    public Boolean getEnableCodeCheck() {
        return enableCodeCheck;
    }

    public void setEnableCodeCheck(Boolean enableCodeCheck) {
        this.enableCodeCheck = enableCodeCheck;
    }

    public int getOneLevelLength() {
        return oneLevelLength;
    }

    public void setOneLevelLength(int oneLevelLength) {
        this.oneLevelLength = oneLevelLength;
    }

    public int getMaxLevelCount() {
        return maxLevelCount;
    }

    public void setMaxLevelCount(int maxLevelCount) {
        this.maxLevelCount = maxLevelCount;
    }
}
