/*
 * Feeds enums that break the code rules to both sides, first by starting the example application
 * and then by calling the default JPA DAO and the default MyBatis handler directly. Each broken
 * enum must raise DictionaryCodeCheckException, and the valid Levels enum must pass. Under ERROR
 * or WARNING, duplicated codes are only logged. The MyBatis properties constructor must also
 * reject bad values. startFailure returns whatever the start throws, or null when the start
 * succeeds.
 */
package com.gitee.valberix.bad;

import com.gitee.valberix.base.BaseDictionaryEnum;
import com.gitee.valberix.base.impl.DefaultDictionaryEnumDaoImpl;
import com.gitee.valberix.base.impl.DefaultHandleDictionaryEnumsImpl;
import com.gitee.valberix.enums.DuplicatedBehaviour;
import com.gitee.valberix.example.ExampleApplication;
import com.gitee.valberix.example.Gender;
import com.gitee.valberix.example.Pet;
import com.gitee.valberix.exception.DictionaryCodeCheckException;
import com.gitee.valberix.properties.ConfigProperties;
import com.gitee.valberix.properties.DictionaryEnumProperties;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.catchThrowable;

/**
 * The code checks of both sides and the checks of the MyBatis settings. The enums here break the
 * rules, with one-level-length 2 and max-level-count 3.
 */
@ExtendWith(OutputCaptureExtension.class)
class CodeCheckTest {

    /**
     * With a one-level length of 2 and at most three levels, each enum here fails one rule: ' ' is
     * blank, '0' is shorter than one level, '010' is not a whole number of levels, '01020304' has
     * four levels, and Twice gives both of its constants '0101'.
     */
    enum Blank implements BaseDictionaryEnum { A; public String getCode() { return " "; } }

    enum TooShort implements BaseDictionaryEnum { A; public String getCode() { return "0"; } }

    enum NotWholeLevels implements BaseDictionaryEnum { A; public String getCode() { return "010"; } }

    enum TooManyLevels implements BaseDictionaryEnum { A; public String getCode() { return "01020304"; } }

    enum Twice implements BaseDictionaryEnum { A, B; public String getCode() { return "0101"; } }

    /**
     * Ordinals 0, 1 and 2 give '01', '0102' and '010203', so one to three whole levels, all of
     * them valid.
     */
    enum Levels implements BaseDictionaryEnum { A, B, C; public String getCode() { return "010203".substring(0, 2 + 2 * ordinal()); } }

    @Test
    void badCodesStopTheStartOfEitherSide() {
        // Setting either side's packages is enough to bring the broken enums into the scan, and
        // the start fails.
        assertThat(startFailure("--dictionary-enum.jpa.enum-packages=com.gitee.valberix.bad"))
                .hasRootCauseInstanceOf(DictionaryCodeCheckException.class);
        assertThat(startFailure("--dictionary-enum.mybatis.enum-packages=com.gitee.valberix.bad"))
                .hasRootCauseInstanceOf(DictionaryCodeCheckException.class);
        // With the MyBatis code check turned off, the same scan starts, so nothing is caught.
        assertThat(startFailure("--dictionary-enum.mybatis.enum-packages=com.gitee.valberix.bad",
                "--dictionary-enum.mybatis.enable-code-check=false")).isNull();
    }

    @Test
    void badSettingsStopTheStart() {
        // Pet is an interface and not an enum, so the setting is refused and the stack trace names
        // baseEnumClass.
        assertThat(startFailure("--dictionary-enum.mybatis.base-enum-class=" + Pet.class.getName()))
                .hasRootCauseInstanceOf(IllegalArgumentException.class).hasStackTraceContaining("baseEnumClass");
    }

    @Test
    void bothSidesCheckEveryCode() {
        for (Class<?> bad : Arrays.asList(Blank.class, TooShort.class, NotWholeLevels.class, TooManyLevels.class, Twice.class)) {
            assertThatThrownBy(() -> jpaCheck(bad, DuplicatedBehaviour.EXCEPTION)).isInstanceOf(DictionaryCodeCheckException.class);
            assertThatThrownBy(() -> mybatisCheck(bad, DuplicatedBehaviour.EXCEPTION)).isInstanceOf(DictionaryCodeCheckException.class);
        }
        // The valid enum must pass both checks without throwing.
        jpaCheck(Levels.class, DuplicatedBehaviour.EXCEPTION);
        mybatisCheck(Levels.class, DuplicatedBehaviour.EXCEPTION);
    }

    @Test
    void duplicatedCodesAreLoggedWhenNotAnException(CapturedOutput output) {
        // ERROR and WARNING log the duplicated code instead of throwing, and each line comes from
        // its own side's class.
        jpaCheck(Twice.class, DuplicatedBehaviour.ERROR);
        mybatisCheck(Twice.class, DuplicatedBehaviour.WARNING);
        assertThat(output.getOut()).containsPattern("ERROR .*DefaultDictionaryEnumDaoImpl.*0101")
                .containsPattern("WARN .*DefaultHandleDictionaryEnumsImpl.*0101");
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void mybatisSettingsAreChecked() {
        // All nulls fail. A class that isn't a BaseDictionaryEnum fails, and so does one that is
        // an interface rather than an enum, each with its own message. Zero as the fifth or sixth
        // argument also fails.
        assertThatThrownBy(() -> new DictionaryEnumProperties(null, null, null, null, null, null)).isInstanceOf(IllegalArgumentException.class);
        assertThatThrownBy(() -> new DictionaryEnumProperties(null, (Class) String.class, null, null, null, null)).hasMessageContaining("BaseDictionaryEnum");
        assertThatThrownBy(() -> new DictionaryEnumProperties(null, Pet.class, null, null, null, null)).hasMessageContaining("必须是枚举类");
        assertThatThrownBy(() -> new DictionaryEnumProperties("x", null, null, null, 0, null)).isInstanceOf(IllegalArgumentException.class);
        assertThatThrownBy(() -> new DictionaryEnumProperties("x", null, null, null, null, 0)).isInstanceOf(IllegalArgumentException.class);
        // With false as the fourth argument the zeros are not rejected, and the one-level length
        // still reads 2.
        assertThat(new DictionaryEnumProperties(null, Gender.class, null, false, 0, 0).getOneLevelLength()).isEqualTo(2);
    }

    private static Throwable startFailure(String... args) {
        // Closes the context of a start that succeeds; a failure is returned instead.
        return catchThrowable(() -> new SpringApplicationBuilder(ExampleApplication.class).run(args).close());
    }

    private static void jpaCheck(Class<?> type, DuplicatedBehaviour duplicated) {
        ConfigProperties configProperties = new ConfigProperties();
        configProperties.setDuplicated(duplicated);
        // The JPA side gets the enum's constants as a set.
        new DefaultDictionaryEnumDaoImpl(configProperties)
                .handleDictionaryEnums(new HashSet<>(Arrays.asList((BaseDictionaryEnum[]) type.getEnumConstants())));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void mybatisCheck(Class<?> type, DuplicatedBehaviour duplicated) {
        // The MyBatis side gets the enum class itself rather than its constants; the raw Set cast
        // fits the singleton to the parameter that handle takes.
        new DefaultHandleDictionaryEnumsImpl<>(new DictionaryEnumProperties("x", null, duplicated, null, null, null))
                .handle((java.util.Set) Collections.singleton(type));
    }
}
