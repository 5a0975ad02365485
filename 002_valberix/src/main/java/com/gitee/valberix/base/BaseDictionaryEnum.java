package com.gitee.valberix.base;

/**
 * Dictionary enums expose a string code, which is what gets stored and read back.
 */
public interface BaseDictionaryEnum {
    String getCode();
}
