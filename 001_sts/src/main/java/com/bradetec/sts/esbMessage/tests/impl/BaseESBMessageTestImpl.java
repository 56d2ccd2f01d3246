/*
 * Abstract base for message checks; it adds nothing beyond the ESBMessageTest contract.
 */
package com.bradetec.sts.esbMessage.tests.impl;

import com.bradetec.sts.esbMessage.tests.ESBMessageTest;

public abstract class BaseESBMessageTestImpl implements ESBMessageTest
{
}
