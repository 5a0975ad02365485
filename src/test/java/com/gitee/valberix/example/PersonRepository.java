/*
 * Spring Data JPA repository for Person, with the name as its id.
 */
package com.gitee.valberix.example;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PersonRepository extends JpaRepository<Person, String> {
}
