/*
 * Declares no members, so it only serves as a type.
 */
package com.bradetec.sts.esbMessage.config;

public interface MessagePartInformationConfig {

}
