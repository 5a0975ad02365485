/*
 * Runs the example application under Spring Boot and checks both sides against one person table:
 * the cache's look-up by code, JPA writes and reads through the converters, the handlers MyBatis
 * holds for a plain dictionary enum and for the Pet interface, and round trips through the mapper.
 * The column helper reads the raw stored value with JdbcTemplate, so each test can see whether a
 * code or a constant name reached the database.
 */
package com.gitee.valberix;

import com.gitee.valberix.cache.DictionaryEnumCache;
import com.gitee.valberix.example.Cat;
import com.gitee.valberix.example.Dog;
import com.gitee.valberix.example.ExampleApplication;
import com.gitee.valberix.example.Gender;
import com.gitee.valberix.example.Person;
import com.gitee.valberix.example.PersonMapper;
import com.gitee.valberix.example.PersonRepository;
import com.gitee.valberix.example.Pet;
import com.gitee.valberix.handle.DictionaryEnumHandler;
import com.gitee.valberix.handle.DictionaryEnumsHandler;
import com.gitee.valberix.register.DictionaryEnumTypeHandlerRegister;

import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.type.EnumTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.TypeHandlerRegistry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The jobs of both sides, through the example application as Spring Boot starts it.
 */
@SpringBootTest(classes = ExampleApplication.class)
class JobsTest {

    @Autowired
    private DictionaryEnumCache dictionaryEnumCache;

    @Autowired
    private PersonRepository personRepository;

    @Autowired
    private PersonMapper personMapper;

    @Autowired
    private SqlSessionFactory sqlSessionFactory;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private DictionaryEnumTypeHandlerRegister<?> dictionaryEnumTypeHandlerRegister;

    @Test
    void looksUpScannedConstantsByCode() {
        // Codes are unique across Gender, Cat and Dog, so one cache answers for all of them; '99'
        // belongs to none of them and gives null.
        assertThat(dictionaryEnumCache.getByCode("02")).isEqualTo(Gender.FEMALE);
        assertThat(dictionaryEnumCache.getByCode("0402")).isEqualTo(Dog.POODLE);
        assertThat(dictionaryEnumCache.getByCode("99")).isNull();
    }

    @Test
    void jpaStoresCodesAndReadsConstants() {
        // A null pet must be stored as a SQL null, not as a code, and read back as null.
        personRepository.save(new Person("jpa", Gender.FEMALE, null));
        assertThat(column("gender", "jpa")).isEqualTo("02");
        assertThat(column("pet", "jpa")).isNull();
        Person person = personRepository.findById("jpa").orElseThrow(IllegalStateException::new);
        assertThat(person.getGender()).isEqualTo(Gender.FEMALE);
        assertThat(person.getPet()).isNull();

        // A blank code matches no constant, so getGender is null and Optional.map turns that into
        // an empty result.
        jdbcTemplate.update("update person set gender = '' where name = 'jpa'");
        assertThat(personRepository.findById("jpa").map(Person::getGender)).isEmpty();
    }

    @Test
    void registersHandlersForEnumsAndDictionaryInterfaces() {
        TypeHandlerRegistry registry = sqlSessionFactory.getConfiguration().getTypeHandlerRegistry();
        // Gender asked for without a jdbcType still resolves to the single-enum handler because of
        // includeNullJdbcType. Pet is an interface, so it gets the handler that spans its
        // implementing enums.
        assertThat(registry.getTypeHandler(Gender.class)).isInstanceOf(DictionaryEnumHandler.class);
        assertThat(registry.getTypeHandler(Pet.class, JdbcType.VARCHAR)).isInstanceOf(DictionaryEnumsHandler.class);
    }

    @Test
    void mybatisStoresCodesAndReadsConstants() {
        personMapper.insert("mybatis", Gender.MALE, null);
        assertThat(column("gender", "mybatis")).isEqualTo("01");
        Person person = personMapper.findByName("mybatis");
        assertThat(person.getGender()).isEqualTo(Gender.MALE);
        assertThat(person.getPet()).isNull();
    }

    @Test
    void mybatisReadsDictionaryInterfaceThroughEachEnumsHandler() {
        // Both rows share the pet column, so reading each one back must pick Cat or Dog from the
        // code alone, '0302' against '0402'.
        personMapper.insert("cat", Gender.FEMALE, Cat.SIAMESE);
        personMapper.insert("dog", Gender.MALE, Dog.POODLE);
        assertThat(column("pet", "dog")).isEqualTo("0402");
        assertThat(personMapper.findByName("cat").getPet()).isEqualTo(Cat.SIAMESE);
        assertThat(personMapper.findByName("dog").getPet()).isEqualTo(Dog.POODLE);
    }

    @Test
    void replacesTheEnumHandlerThatMybatisRegisteredWhileParsing() throws Exception {
        // MyBatis registers its own EnumTypeHandler when it parses a statement with one enum argument.
        sqlSessionFactory.getConfiguration().getTypeHandlerRegistry().register(Gender.class, new EnumTypeHandler<>(Gender.class));
        // Running the register again must replace that handler: EnumTypeHandler would store the
        // name FEMALE, while the expected column value is the code '02'.
        dictionaryEnumTypeHandlerRegister.run(null);
        personMapper.insert("parsed", Gender.FEMALE, null);
        assertThat(column("gender", "parsed")).isEqualTo("02");
    }

    @Test
    @ExtendWith(OutputCaptureExtension.class)
    void withNoPackagesBothSidesScanThePackageOfTheApplicationsMainUnderALauncher(CapturedOutput output) {
        // The test runner's own main is the outermost frame, as a jar launcher's is.
        ExampleApplication.main(new String[]{"--dictionary-enum.jpa.enum-packages=", "--dictionary-enum.mybatis.enum-packages="});
        // Alice is written through JPA and read through MyBatis, and Bob the other way round, so
        // each line shows one side decoding codes that the other stored.
        assertThat(output).contains("JPA:     Bob MALE BEAGLE", "MyBatis: Alice FEMALE SIAMESE");
    }

    /**
     * Returns the raw column text, or null for a SQL null; the column name is joined into the SQL
     * while the person name is bound as a parameter.
     */
    private String column(String column, String name) {
        return jdbcTemplate.queryForObject("select " + column + " from person where name = ?", String.class, name);
    }
}
