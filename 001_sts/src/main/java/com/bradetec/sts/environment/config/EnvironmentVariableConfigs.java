package com.bradetec.sts.environment.config;

/**
 * Marker type for parsed environment configuration, with no members.
 */
public interface EnvironmentVariableConfigs {

    
}
