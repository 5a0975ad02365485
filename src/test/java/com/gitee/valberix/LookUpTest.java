/*
 * Starts only the dictionary configuration, with the example package set for the JPA side, and
 * checks the cache's look-up in two setups: a cache limited to one entry, and a DAO bean that the
 * application supplies itself.
 */
package com.gitee.valberix;

import com.gitee.valberix.base.BaseDictionaryEnum;
import com.gitee.valberix.base.DictionaryEnumDao;
import com.gitee.valberix.cache.DictionaryEnumCache;
import com.gitee.valberix.config.DictionaryEnumConfig;
import com.gitee.valberix.example.Dog;
import com.gitee.valberix.example.Gender;
import com.gitee.valberix.init.InitDictionaryEnums;

import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The JPA side's look-up with more constants than cache-size, and with the application's own DAO.
 */
class LookUpTest {

    private final ApplicationContextRunner contextRunner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(DictionaryEnumConfig.class))
            .withPropertyValues("dictionary-enum.jpa.enum-packages=com.gitee.valberix.example");

    @Test
    void boundedCacheRescansOnAMiss() {
        contextRunner.withPropertyValues("dictionary-enum.jpa.cache-size=1").run(context -> {
            // Runs the initialisation by hand before any look-up is made.
            context.getBean(InitDictionaryEnums.class).run();
            DictionaryEnumCache dictionaryEnumCache = context.getBean(DictionaryEnumCache.class);
            // With cache-size 1 these look-ups can't all be held at once, yet each must return its
            // constant, and an unknown code must still give null.
            assertThat(dictionaryEnumCache.getByCode("0402")).isEqualTo(Dog.POODLE);
            assertThat(dictionaryEnumCache.getByCode("01")).isEqualTo(Gender.MALE);
            assertThat(dictionaryEnumCache.getByCode("0402")).isEqualTo(Dog.POODLE);
            assertThat(dictionaryEnumCache.getByCode("99")).isNull();
        });
    }

    @Test
    void applicationsOwnDaoReplacesTheDefault() {
        // This DAO answers FEMALE for every code, so getting FEMALE for '01', which is MALE's
        // code, shows that the cache asked it rather than the default.
        contextRunner.withBean(DictionaryEnumDao.class, () -> new DictionaryEnumDao() {
            @Override
            public BaseDictionaryEnum getByCode(String code) {
                return Gender.FEMALE;
            }

            @Override
            public void handleDictionaryEnums(Set<BaseDictionaryEnum> dictionaryEnums) {
            }
        }).run(context -> assertThat(context.getBean(DictionaryEnumCache.class).getByCode("01")).isEqualTo(Gender.FEMALE));
    }
}
