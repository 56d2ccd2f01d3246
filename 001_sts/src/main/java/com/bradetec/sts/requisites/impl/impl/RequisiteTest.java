package com.bradetec.sts.requisites.impl.impl;

/**
 *  A single test that is part of a Requisite
 **/
public interface RequisiteTest
{

}
