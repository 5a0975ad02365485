/*
 * JPA entity keyed by name, whose gender and pet columns go through their converters; toString
 * gives the name, gender and pet that the example application prints.
 */
package com.gitee.valberix.example;

import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Person {

    @Id
    private String name;

    @Convert(converter = GenderConverter.class)
    private Gender gender;

    @Convert(converter = PetConverter.class)
    private Pet pet;

    /**
     * JPA uses this constructor when it builds the entities it reads; application code uses the
     * full one.
     */
    protected Person() {
    }

    public Person(String name, Gender gender, Pet pet) {
        this.name = name;
        this.gender = gender;
        this.pet = pet;
    }

    public Gender getGender() {
        return gender;
    }

    public Pet getPet() {
        return pet;
    }

    @Override
    public String toString() {
        return name + " " + gender + " " + pet;
    }
}
