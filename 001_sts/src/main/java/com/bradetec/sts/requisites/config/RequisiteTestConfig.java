package com.bradetec.sts.requisites.config;

/**
 * Holds all the configuration information for a single Requisite's test.
 *
 */
public interface RequisiteTestConfig
{
}
