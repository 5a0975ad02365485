/*
 * Two Pet constants, stored under the codes '0301' and '0302'.
 */
package com.gitee.valberix.example;

public enum Cat implements Pet {
    PERSIAN("0301"), SIAMESE("0302");

    private final String code;

    Cat(String code) {
        this.code = code;
    }

    @Override
    public String getCode() {
        return code;
    }
}
