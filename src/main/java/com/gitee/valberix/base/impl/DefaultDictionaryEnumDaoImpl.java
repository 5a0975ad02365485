/*
 * Resolves dictionary codes to enum constants that implement BaseDictionaryEnum.
 * handleDictionaryEnums must run before any lookup: it validates every constant's code, then
 * builds either a full code map or a bounded Caffeine cache, and getByCode reads whichever one
 * exists. In the bounded case a miss calls scanAndGetByCode, which rescans the packages through
 * the DictionaryEnumCache bean taken from the application context, and caches the match.
 */
package com.gitee.valberix.base.impl;

import com.gitee.valberix.base.BaseDictionaryEnum;
import com.gitee.valberix.base.DictionaryEnumDao;
import com.gitee.valberix.cache.DictionaryEnumCache;
import com.gitee.valberix.exception.DictionaryCodeCheckException;
import com.gitee.valberix.properties.ConfigProperties;
import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.lang.NonNull;

/**
 * 数据数典接口实现类
 */
public class DefaultDictionaryEnumDaoImpl implements DictionaryEnumDao, ApplicationContextAware {

    private final Logger logger = LoggerFactory.getLogger(DefaultDictionaryEnumDaoImpl.class);

    private final ConfigProperties configProperties;

    /**
     * Set by Spring through ApplicationContextAware and used to fetch DictionaryEnumCache at
     * lookup time rather than through the constructor, since the configuration builds that cache
     * bean from this DAO.
     */
    private ApplicationContext applicationContext;

    // 扫描的字典数超过了CacheSize的情况，再考虑使用缓存
    private Cache<String, BaseDictionaryEnum> cache;

    // 扫描的字典数小于CacheSize的情况，全部缓存
    private Map<String, BaseDictionaryEnum> cacheAll;

    public DefaultDictionaryEnumDaoImpl(ConfigProperties configProperties) {
        this.configProperties = configProperties;
    }

    @Override
    public BaseDictionaryEnum getByCode(String code) {
        // A non-null full map already holds every scanned code, so a miss here returns null
        // without a rescan.
        if (cacheAll != null) {
            return cacheAll.get(code);
        }
        // Bounded mode: a miss costs a full package rescan and a linear search; unknown codes are
        // never cached, so each repeated lookup of one rescans and logs again.
        BaseDictionaryEnum dictionaryEnum = cache.getIfPresent(code);
        if (dictionaryEnum == null) {
            dictionaryEnum = this.scanAndGetByCode(code);
            if (dictionaryEnum == null) {
                logger.error("未知Code：{}", code);
            } else {
                cache.put(code, dictionaryEnum);
            }
        }
        return dictionaryEnum;
    }

    @Override
    public void handleDictionaryEnums(@NonNull Set<BaseDictionaryEnum> dictionaryEnums) {
        logger.info("共扫描到 {} 个数据字典", dictionaryEnums.size());
        checkDictionaryEnums(dictionaryEnums);
        // The bounded cache is used only when the scan exceeds a positive cacheSize, e.g.
        // cacheSize 100 with 250 constants gives a Caffeine cache of at most 100 entries;
        // cacheSize 0, or 80 constants, puts all of them in the map.
        if (dictionaryEnums.size() > configProperties.getCacheSize() && configProperties.getCacheSize() > 0) {
            this.cache = Caffeine.newBuilder().maximumSize(configProperties.getCacheSize()).build();
        }else{
            this.cacheAll = new HashMap<>(dictionaryEnums.size());
            // Constants that share a code, allowed under ERROR or WARNING, overwrite each other
            // here, so the one kept depends on set iteration order.
            dictionaryEnums.forEach(dictionaryEnum -> cacheAll.put(dictionaryEnum.getCode(), dictionaryEnum));
        }
    }

    /**
     * Example with oneLevelLength 2 and maxLevelCount 3: "0102" passes (4 % 2 = 0, 4 / 2 = 2
     * levels), "010" fails the multiple check, "01020304" fails with 4 levels. Elements whose type
     * is not an enum are skipped.
     */
    private void checkDictionaryEnums(Set<BaseDictionaryEnum> dictionaryEnums) {
        Map<String, BaseDictionaryEnum> allCode = new HashMap<>();
        // 每个枚举类型只检查一次，否则同一类型的其它常量会被误报为重复Code
        Set<Class<?>> checkedTypes = new HashSet<>();
        for (BaseDictionaryEnum dictionaryEnum : dictionaryEnums) {
            // A constant with its own body is of an anonymous subclass; its enum is the declaring class.
            Class<?> enumType = dictionaryEnum instanceof Enum ? ((Enum<?>) dictionaryEnum).getDeclaringClass() : dictionaryEnum.getClass();
            if (enumType.isEnum() && checkedTypes.add(enumType)) {
                BaseDictionaryEnum[] enumConstants = (BaseDictionaryEnum[]) enumType.getEnumConstants();
                for (BaseDictionaryEnum enumConstant : enumConstants) {
                    if (Strings.isBlank(enumConstant.getCode()) || enumConstant.getCode().length() < configProperties.getOneLevelLength()) {
                        throw new DictionaryCodeCheckException(String.format("%s(%s)：Code长度必须大于 %s", dictionaryEnum, enumConstant.getCode(), configProperties.getOneLevelLength()));
                    }
                    if (enumConstant.getCode().length() % configProperties.getOneLevelLength() != 0) {
                        throw new DictionaryCodeCheckException(String.format("%s(%s)：Code长度必须是 %s 的整数倍", dictionaryEnum, enumConstant.getCode(), configProperties.getOneLevelLength()));
                    }
                    if (enumConstant.getCode().length() / configProperties.getOneLevelLength() > configProperties.getMaxLevelCount()) {
                        throw new DictionaryCodeCheckException(String.format("%s(%s)：Code层级不能大于 %s", dictionaryEnum, enumConstant.getCode(), configProperties.getMaxLevelCount()));
                    }
                    // On a duplicate the first recorded entry stays; EXCEPTION aborts before any
                    // cache is built, while ERROR and WARNING only log.
                    if (allCode.containsKey(enumConstant.getCode())) {
                        String duplicatedCodeMessage = String.format("%s 与 %s 出现了重复的Code：%s, ", allCode.get(enumConstant.getCode()), dictionaryEnum, enumConstant.getCode());
                        switch (configProperties.getDuplicated()) {
                            case EXCEPTION:
                                throw new DictionaryCodeCheckException(duplicatedCodeMessage);
                            case ERROR:
                                logger.error(duplicatedCodeMessage);
                                break;
                            case WARNING:
                                logger.warn(duplicatedCodeMessage);
                                break;
                        }
                    } else {
                        allCode.put(enumConstant.getCode(), dictionaryEnum);
                    }
                }
            }
        }
    }

    public BaseDictionaryEnum scanAndGetByCode(String code) {
        // Returns the first constant whose code equals the argument; the argument must not be
        // null, since it is the receiver of equals.
        Set<BaseDictionaryEnum> enums = applicationContext.getBean(DictionaryEnumCache.class).getAllDictionaryEnumTypes();
        for (BaseDictionaryEnum baseDictionaryEnum : enums) {
            if (code.equals(baseDictionaryEnum.getCode())) {
                return baseDictionaryEnum;
            }
        }
        return null;
    }

    @Override
    public void setApplicationContext(@NonNull ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
}
