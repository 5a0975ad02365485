/*
 * Saves Alice through the JPA repository and inserts Bob through the MyBatis mapper. It then reads
 * Bob through JPA and Alice through MyBatis and prints both, so each printed line shows one side
 * decoding codes that the other stored. The context is closed when main returns.
 */
package com.gitee.valberix.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Stores one person through JPA and one through MyBatis, then prints what each reads back.
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        try (ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class, args)) {
            PersonRepository repository = context.getBean(PersonRepository.class);
            PersonMapper mapper = context.getBean(PersonMapper.class);
            repository.save(new Person("Alice", Gender.FEMALE, Cat.SIAMESE));
            mapper.insert("Bob", Gender.MALE, Dog.BEAGLE);
            System.out.println("JPA:     " + repository.findById("Bob").orElse(null));
            System.out.println("MyBatis: " + mapper.findByName("Alice"));
        }
    }
}
