/*
 * Declares a class in the requisites configuration package with no members.
 */
package com.bradetec.sts.requisites.config;

public class RequisitesConfigFactory
{
}
