/*
 * Configuration bound through the constructor under the dictionary-enum.mybatis prefix, giving
 * where dictionary enums are found and how their codes are checked. Unset properties arrive as
 * null and the constructor keeps the field defaults in their place. Settings that cannot work are
 * rejected, so every getter returns a usable value once the object exists.
 */
package com.gitee.valberix.properties;

import com.gitee.valberix.base.BaseDictionaryEnum;
import com.gitee.valberix.enums.DuplicatedBehaviour;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.ConstructorBinding;
import org.springframework.lang.NonNull;

import static com.gitee.valberix.config.DictionaryEnumAutoConfig.MYBATIS_DICTIONARY_ENUM_PREFIX;
import static java.lang.Boolean.TRUE;
import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

/**
 * 枚举配置属性
 */
@ConstructorBinding
@ConfigurationProperties(prefix = MYBATIS_DICTIONARY_ENUM_PREFIX)
public class DictionaryEnumProperties {
    /**
     * 枚举类的路径
     */
    private final String enumPackages;
    /**
     * 枚举类需实现的基类
     */
    private final Class<? extends BaseDictionaryEnum> baseEnumClass;
    /**
     * code重复时的行为<br>
     * 默认抛出异常
     */
    private DuplicatedBehaviour duplicated = DuplicatedBehaviour.EXCEPTION;
    /**
     * 是否启用Code检查<br>
     * 默认启用
     */
    private Boolean enableCodeCheck = TRUE;
    /**
     * 每级code的长度<br>
     * 默认2
     */
    private int oneLevelLength = 2;
    /**
     * 代码层级数<br>
     * 默认3
     */
    private int maxLevelCount = 3;

    public DictionaryEnumProperties(String enumPackages, Class<? extends BaseDictionaryEnum> baseEnumClass, DuplicatedBehaviour duplicated, Boolean enableCodeCheck, Integer oneLevelLength, Integer maxLevelCount) {
        this.enumPackages = enumPackages;
        this.baseEnumClass = baseEnumClass;

        // Either source is enough on its own; only both missing is rejected.
        if (isNull(this.enumPackages) && isNull(this.baseEnumClass)) {
            throw new IllegalArgumentException("enumPackages 和 baseEnumClass 不能同时为 null");
        }

        if (nonNull(this.baseEnumClass)) {
            // Generic bounds are erased at runtime, so a class bound from configuration is checked
            // here both for the interface and for being an enum.
            if (!BaseDictionaryEnum.class.isAssignableFrom(this.baseEnumClass)) {
                throw new IllegalArgumentException("baseEnumClass 必须继承/实现 com.gitee.valberix.base.BaseDictionaryEnum");
            }
            if (!this.baseEnumClass.isEnum()) {
                throw new IllegalArgumentException("baseEnumClass 必须是枚举类");
            }
        }

        if (nonNull(duplicated)) this.duplicated = duplicated;
        if (nonNull(enableCodeCheck)) this.enableCodeCheck = enableCodeCheck;
        // With checking disabled, supplied oneLevelLength and maxLevelCount are ignored and the
        // defaults 2 and 3 stay, without the positivity test. this.enableCodeCheck is never null
        // here, since it starts TRUE and is only replaced by a non-null value.
        if (this.enableCodeCheck) {
            if (nonNull(oneLevelLength)) {
                this.oneLevelLength = oneLevelLength;
                // Must be positive because the default checker divides by it and takes the
                // remainder; zero would raise ArithmeticException there.
                if (this.oneLevelLength <= 0) throw new IllegalArgumentException("code每层的长度不能小于0");
            }
            if (nonNull(maxLevelCount)) {
                this.maxLevelCount = maxLevelCount;
                if (this.maxLevelCount <= 0) throw new IllegalArgumentException("code最大层数不能小于0");
            }
        }
    }

    public String getEnumPackages() {
        return enumPackages;
    }

    public Class<? extends BaseDictionaryEnum> getBaseEnumClass() {
        return baseEnumClass;
    }

    @NonNull
    public DuplicatedBehaviour getDuplicated() {
        return duplicated;
    }

    @NonNull
    public Boolean getEnableCodeCheck() {
        return enableCodeCheck;
    }

    public int getOneLevelLength() {
        return oneLevelLength;
    }

    public int getMaxLevelCount() {
        return maxLevelCount;
    }
}
