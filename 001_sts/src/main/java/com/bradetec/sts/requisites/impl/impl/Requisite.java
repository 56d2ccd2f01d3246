package com.bradetec.sts.requisites.impl.impl;

import com.bradetec.sts.requisites.impl.Requisites;

/**
 *  The Requisite interface represents a collection of requisite tests to be
 *  run against a message
 */
public interface Requisite extends Requisites
{
}
