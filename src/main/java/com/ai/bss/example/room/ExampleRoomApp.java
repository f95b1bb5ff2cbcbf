/*
 * Boots the Spring application, widening component, JPA entity and repository scanning to
 * everything under com.ai so that beans and entities in sibling packages are picked up.
 */
package com.ai.bss.example.room;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@SpringBootApplication(scanBasePackages = {"com.ai"})
@EntityScan(basePackages = {"com.ai"})
@EnableJpaRepositories(basePackages = {"com.ai"})
public class ExampleRoomApp {
    public static void main(String[] args) {
        SpringApplication.run(ExampleRoomApp.class, args);
    }
}
