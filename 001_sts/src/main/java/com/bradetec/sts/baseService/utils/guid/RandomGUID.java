package com.bradetec.sts.baseService.utils.guid;

import java.util.UUID;

/**
 * A random globally unique id; toString() gives its text, e.g. 3F2504E0-4F89-11D3-9A0C-0305E82C3301.
 */
public class RandomGUID
{
	public RandomGUID()
	{
		// Upper-cased, because UUID.toString gives lower-case hex digits.
		guid_ = UUID.randomUUID().toString().toUpperCase();
	}

	public String toString()
	{
		return guid_;
	}

	private String guid_;
}
