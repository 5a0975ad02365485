/*
 * Spring Boot auto-configuration that binds DictionaryEnumProperties and supplies a code checker
 * and a type handler register for MyBatis. It applies only when a single SqlSessionFactory
 * candidate exists and is evaluated after MyBatis's own auto-configuration; each bean backs off if
 * the application defines its own of that type.
 */
package com.gitee.valberix.config;

import com.gitee.valberix.base.BaseDictionaryEnum;
import com.gitee.valberix.base.HandleDictionaryEnums;
import com.gitee.valberix.base.impl.DefaultHandleDictionaryEnumsImpl;
import com.gitee.valberix.properties.DictionaryEnumProperties;
import com.gitee.valberix.register.DictionaryEnumTypeHandlerRegister;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.boot.autoconfigure.MybatisAutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnSingleCandidate;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(DictionaryEnumProperties.class)
@ConditionalOnSingleCandidate(SqlSessionFactory.class)
@AutoConfigureAfter(MybatisAutoConfiguration.class)
public class DictionaryEnumAutoConfig<T extends BaseDictionaryEnum> {
    /**
     * Prefix under which DictionaryEnumProperties are bound.
     */
    public static final String MYBATIS_DICTIONARY_ENUM_PREFIX = "dictionary-enum.mybatis";

    private final DictionaryEnumProperties dictionaryEnumProperties;

    public DictionaryEnumAutoConfig(DictionaryEnumProperties dictionaryEnumProperties) {
        this.dictionaryEnumProperties = dictionaryEnumProperties;
    }

    /**
     * Receives whichever HandleDictionaryEnums bean is in the context, the default checker below
     * or an application's own, together with the bound properties.
     */
    @Bean
    @ConditionalOnMissingBean(DictionaryEnumTypeHandlerRegister.class)
    public DictionaryEnumTypeHandlerRegister<T> registerDictionaryEnumTypeHandler(HandleDictionaryEnums<T> handleDictionaryEnums) {
        return new DictionaryEnumTypeHandlerRegister<>(dictionaryEnumProperties, handleDictionaryEnums);
    }

    /**
     * Default checker, created only when no other HandleDictionaryEnums bean exists.
     */
    @Bean
    @ConditionalOnMissingBean(HandleDictionaryEnums.class)
    public HandleDictionaryEnums<T> dictionaryEnumChecker() {
        return new DefaultHandleDictionaryEnumsImpl<>(dictionaryEnumProperties);
    }
}
