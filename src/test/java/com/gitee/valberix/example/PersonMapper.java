package com.gitee.valberix.example;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * Several @Param arguments and auto-mapped results: MyBatis picks the dictionary handlers as the
 * statements run.
 */
@Mapper
public interface PersonMapper {

    @Insert("insert into person(name, gender, pet) values(#{name}, #{gender}, #{pet})")
    void insert(@Param("name") String name, @Param("gender") Gender gender, @Param("pet") Pet pet);

    @Select("select name, gender, pet from person where name = #{name}")
    Person findByName(String name);
}
