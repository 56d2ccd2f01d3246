package com.bradetec.sts.xmlstream;

import java.util.Vector;

/**
	A collection of XML tags.
*/
public class	XMLTags
{
	/**
	 * Holds a single child tag, or a vector of children.
	 */
	XMLTag	_child;
	Vector	_children;
}
