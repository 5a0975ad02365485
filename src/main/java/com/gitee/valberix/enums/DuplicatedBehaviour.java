/*
 * Selects whether a repeated dictionary code throws, logs an error or logs a warning.
 */
package com.gitee.valberix.enums;

public enum DuplicatedBehaviour {
    /**
     * 抛出异常
     */
    EXCEPTION,
    /**
     * 错误日志
     */
    ERROR,
    /**
     * 警告日志
     */
    WARNING,
}
