/*
 * Two Pet constants, stored under the codes '0401' and '0402', distinct from Cat's.
 */
package com.gitee.valberix.example;

public enum Dog implements Pet {
    BEAGLE("0401"), POODLE("0402");

    private final String code;

    Dog(String code) {
        this.code = code;
    }

    @Override
    public String getCode() {
        return code;
    }
}
