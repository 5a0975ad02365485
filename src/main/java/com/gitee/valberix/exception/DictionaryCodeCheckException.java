/*
 * Unchecked exception thrown by the default dictionary code check when a constant's code breaks a
 * length, level or duplicate rule; its constructors mirror RuntimeException's.
 */
package com.gitee.valberix.exception;

public class DictionaryCodeCheckException extends RuntimeException {

    private static final long serialVersionUID = 7084488704489149841L;

    public DictionaryCodeCheckException() {
    }

    public DictionaryCodeCheckException(String message) {
        super(message);
    }

    public DictionaryCodeCheckException(String message, Throwable cause) {
        super(message, cause);
    }

    public DictionaryCodeCheckException(Throwable cause) {
        super(cause);
    }
}
