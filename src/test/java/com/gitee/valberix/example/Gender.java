/*
 * A dictionary enum stored as '01' for MALE and '02' for FEMALE, rather than by name.
 */
package com.gitee.valberix.example;

import com.gitee.valberix.base.BaseDictionaryEnum;

public enum Gender implements BaseDictionaryEnum {
    MALE("01"), FEMALE("02");

    private final String code;

    Gender(String code) {
        this.code = code;
    }

    @Override
    public String getCode() {
        return code;
    }
}
