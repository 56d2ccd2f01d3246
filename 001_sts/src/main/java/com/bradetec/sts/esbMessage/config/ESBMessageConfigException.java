/*
 * Signals a failure while building message configs and carries an optional int code, message and
 * cause, each constructor passing its arguments unchanged to ESBMessageException. Wrappers across
 * this package rethrow it as it is and wrap any other exception in it through the cause-only
 * constructor.
 */
package com.bradetec.sts.esbMessage.config;

import com.bradetec.sts.esbMessage.ESBMessageException;

public class ESBMessageConfigException extends ESBMessageException {

    public ESBMessageConfigException() {
        super();
    }

    public ESBMessageConfigException(int argCode, String argMessage, Throwable argCause) {
        super(argCode, argMessage, argCause);
    }

    public ESBMessageConfigException(int argCode, String argMessage) {
        super(argCode, argMessage);
    }

    public ESBMessageConfigException(int argCode, Throwable argCause) {
        super(argCode, argCause);
    }

    public ESBMessageConfigException(int argCode) {
        super(argCode);
    }

    public ESBMessageConfigException(String argMessage, Throwable argCause) {
        super(argMessage, argCause);
    }

    public ESBMessageConfigException(String argMessage) {
        super(argMessage);
    }

    public ESBMessageConfigException(Throwable argCause) {
        super(argCause);
    }

}
