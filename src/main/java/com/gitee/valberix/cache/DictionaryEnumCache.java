/*
 * Finds the dictionary enum constants in the configured packages and hands them to the DAO.
 * getAllDictionaryEnumTypes scans for types carrying @DictionaryEnum, keeps enums implementing
 * BaseDictionaryEnum and flattens their constants into one set. cacheDictionaryEnums passes that
 * set to DictionaryEnumDao.handleDictionaryEnums, and getByCode delegates to the same DAO, which
 * in turn calls back into this scan on bounded-cache misses.
 */
package com.gitee.valberix.cache;

import com.gitee.valberix.annotation.DictionaryEnum;
import com.gitee.valberix.base.BaseDictionaryEnum;
import com.gitee.valberix.base.DictionaryEnumDao;
import com.gitee.valberix.properties.ConfigProperties;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Set;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.util.AnnotatedTypeScanner;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;

/**
 * 忽略，勿看，此类绕过去就行
 */
public class DictionaryEnumCache {

    private final Logger logger = LoggerFactory.getLogger(DictionaryEnumCache.class);

    private final ConfigProperties configProperties;

    private final DictionaryEnumDao dictionaryEnumDao;

    public DictionaryEnumCache(ConfigProperties configProperties, DictionaryEnumDao dictionaryEnumDao) {
        this.configProperties = configProperties;
        this.dictionaryEnumDao = dictionaryEnumDao;
    }

    public BaseDictionaryEnum getByCode(String code) {
        return dictionaryEnumDao.getByCode(code);
    }

    /**
     * 获取所有字典枚举
     *
     * @return Set
     */
    public Set<BaseDictionaryEnum> getAllDictionaryEnumTypes() {
        String enumPackages = configProperties.getEnumPackages();
        Set<BaseDictionaryEnum> enums = Sets.newHashSet();
        // With no packages configured, the package of the class owning a "main" frame on the
        // current stack is used. The loop stops at the first match, the innermost one.
        if (Strings.isBlank(enumPackages)) {
            logger.warn("未设置数据字典枚举扫描的路径，将扫描启动类所在的包！");
            Class<?> mainClass = null;
            try {
                // Only the current thread's stack is searched, so a call from a thread whose stack
                // has no "main" frame finds nothing and the method returns an empty set.
                StackTraceElement[] stackTrace = new RuntimeException().getStackTrace();
                for (StackTraceElement stackTraceElement : stackTrace) {
                    if ("main".equals(stackTraceElement.getMethodName())) {
                        mainClass = Class.forName(stackTraceElement.getClassName());
                        break;
                    }
                }
            } catch (ClassNotFoundException e) {
                logger.error("扫描数据字典枚举信息，获取启动类出错", e);
            }
            if (mainClass == null) {
                return enums;
            }
            enumPackages = ClassUtils.getPackageName(mainClass);
            // Writes the derived package back into the shared properties, so later scans, such as
            // the DAO's rescans on cache misses, skip the stack walk.
            configProperties.setEnumPackages(enumPackages);
        }
        logger.info("开始扫描数据字典枚举：{}", enumPackages);
        // 扫描带有@DictionaryEnum注解的枚举类型
        AnnotatedTypeScanner scanner = new AnnotatedTypeScanner(DictionaryEnum.class);
        // Packages are comma separated; spaces around each name are trimmed.
        Set<Class<?>> scannerTypes = scanner.findTypes(StringUtils.tokenizeToStringArray(enumPackages, ","));
        for (Class<?> clazz : scannerTypes) {
            // Annotated interfaces and non-enum classes are dropped; the result holds the enum
            // constants themselves, not their types.
            if (clazz.isEnum() && BaseDictionaryEnum.class.isAssignableFrom(clazz)) {
                BaseDictionaryEnum[] constants = (BaseDictionaryEnum[]) clazz.getEnumConstants();
                if (constants != null && constants.length > 0) {
                    enums.addAll(Arrays.asList(constants));
                }
            }
        }
        return enums;
    }

    public void cacheDictionaryEnums() {
        // Must run before any getByCode call, because the DAO has no map or cache until
        // handleDictionaryEnums builds one.
        dictionaryEnumDao.handleDictionaryEnums(this.getAllDictionaryEnumTypes());
    }
}
