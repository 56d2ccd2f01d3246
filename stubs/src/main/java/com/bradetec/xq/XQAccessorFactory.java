// Stand-in for the ESB container: the part of its API (com.bradetec.xq) that this project uses.
package com.bradetec.xq;

public interface XQAccessorFactory
{
}
