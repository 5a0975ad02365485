/*
 * Checks the code of every constant in a set of dictionary enum classes against the configured
 * level length, level count and duplicate policy. A broken length or level rule throws
 * DictionaryCodeCheckException at once. Codes are tracked in a map local to one call, so
 * duplicates are found across all classes passed in together, not across separate calls.
 */
package com.gitee.valberix.base.impl;

import com.gitee.valberix.base.BaseDictionaryEnum;
import com.gitee.valberix.base.HandleDictionaryEnums;
import com.gitee.valberix.exception.DictionaryCodeCheckException;
import com.gitee.valberix.properties.DictionaryEnumProperties;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.lang.NonNull;

public class DefaultHandleDictionaryEnumsImpl<T extends BaseDictionaryEnum> implements HandleDictionaryEnums<T> {
    private final Logger logger = LoggerFactory.getLogger(DefaultHandleDictionaryEnumsImpl.class);

    private final DictionaryEnumProperties dictionaryEnumProperties;

    public DefaultHandleDictionaryEnumsImpl(@NonNull DictionaryEnumProperties dictionaryEnumProperties) {
        this.dictionaryEnumProperties = dictionaryEnumProperties;
    }

    @Override
    public void handle(@NonNull Set<Class<T>> dictionaryEnums) {
        // Maps each code to the first class that declared it; the entry is never overwritten, so
        // later duplicates are always reported against that first class.
        Map<String, Class<T>> allCode = new HashMap<>();
        for (Class<T> dictionaryEnum : dictionaryEnums) {
            // Classes in the set that are not enums are skipped without any check.
            if (dictionaryEnum.isEnum()) {
                BaseDictionaryEnum[] enumConstants = dictionaryEnum.getEnumConstants();
                // For each constant the three length rules run in order, then the duplicate check;
                // with oneLevelLength 2 and maxLevelCount 3, "0" fails the minimum length, "010"
                // the multiple rule, "01020304" (4 levels) the level cap, and "0102" (2 levels)
                // reaches the duplicate check.
                for (BaseDictionaryEnum enumConstant : enumConstants) {
                    // code不能为空，且长度不能小于每级长度
                    if (Strings.isBlank(enumConstant.getCode())
                            || enumConstant.getCode().length() < dictionaryEnumProperties.getOneLevelLength()) {
                        // The || short-circuits, so a null or blank code is rejected before its
                        // length is read; a code exactly one level long passes because the test is
                        // strictly less than.
                        throw new DictionaryCodeCheckException(String.format("%s(%s)：Code长度必须大于 %s",
                                dictionaryEnum, enumConstant.getCode(), dictionaryEnumProperties.getOneLevelLength()));
                    }
                    // code的长度必须是每级长度的整数倍
                    if (enumConstant.getCode().length() % dictionaryEnumProperties.getOneLevelLength() != 0) {
                        throw new DictionaryCodeCheckException(String.format("%s(%s)：Code长度必须是 %s 的整数倍",
                                dictionaryEnum, enumConstant.getCode(), dictionaryEnumProperties.getOneLevelLength()));
                    }
                    // 数据层级不能大于最大数据层级
                    if (enumConstant.getCode().length() / dictionaryEnumProperties.getOneLevelLength() > dictionaryEnumProperties.getMaxLevelCount()) {
                        throw new DictionaryCodeCheckException(String.format("%s(%s)：Code层级不能大于 %s",
                                dictionaryEnum, enumConstant.getCode(), dictionaryEnumProperties.getMaxLevelCount()));
                    }
                    // code是否存在重复
                    if (allCode.containsKey(enumConstant.getCode())) {
                        // The message names the class that registered the code first, then the
                        // current class.
                        String duplicatedCodeMessage = String.format("%s 与 %s 出现了重复的Code：%s, ",
                                allCode.get(enumConstant.getCode()), dictionaryEnum, enumConstant.getCode());

                        // EXCEPTION stops the whole check at the first duplicate; ERROR and
                        // WARNING log and continue, leaving the first class as the code's owner.
                        switch (dictionaryEnumProperties.getDuplicated()) {
                            case EXCEPTION:
                                throw new DictionaryCodeCheckException(duplicatedCodeMessage);
                            case ERROR:
                                logger.error(duplicatedCodeMessage);
                                break;
                            case WARNING:
                                logger.warn(duplicatedCodeMessage);
                                break;
                            default:
                        }
                    } else {
                        allCode.put(enumConstant.getCode(), dictionaryEnum);
                    }
                }
            }
        }
    }
}
