/*
 * Builds a NamespaceContext from prefix and URI arrays paired by index, keeping
 * ESBServiceException validation errors as they are and wrapping any other failure in one.
 */
package com.bradetec.sts.baseService.xml;

import com.bradetec.sts.baseService.ESBServiceException;
import com.bradetec.sts.baseService.xml.impl.NamespaceContextImpl;

import javax.xml.namespace.NamespaceContext;

public class NamespaceContextFactory {
	public static NamespaceContext create(String[] argPrefixes, String[] argURIs) throws ESBServiceException {
		try {
			NamespaceContext returnValue = new NamespaceContextImpl(argPrefixes, argURIs);
			
			return returnValue;
		}
		catch(Exception e) {
			if (e instanceof ESBServiceException) {
				throw (ESBServiceException)e;
			}
			throw new ESBServiceException(e);
		}
	}
}
