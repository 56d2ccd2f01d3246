package com.bradetec.sts.environment.config.impl;

import com.bradetec.sts.environment.config.EnvironmentVariableConfigs;

/**
 * An implementation that adds no state or behaviour.
 */
public class EnvironmentVariableConfigsImpl   implements EnvironmentVariableConfigs {

}
