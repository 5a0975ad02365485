package com.gitee.valberix.example;

import com.gitee.valberix.base.BaseDictionaryEnum;

/**
 * A dictionary interface: a column of pets holds the codes of both Cat and Dog.
 */
public interface Pet extends BaseDictionaryEnum {
}
