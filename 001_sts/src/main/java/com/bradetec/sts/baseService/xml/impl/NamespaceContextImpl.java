/*
 * Resolves XML namespaces in both directions from prefix and URI arrays paired by index, and keeps
 * the prefixes in insertion order for lookup by position.
 */
package com.bradetec.sts.baseService.xml.impl;

import com.bradetec.sts.baseService.ESBServiceException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

public class NamespaceContextImpl implements NamespaceContext {
	public NamespaceContextImpl(String[] argPrefixes, String[] argURIs) throws ESBServiceException {
		try {
			// Both arrays must be null together, or both non-null with equal length; two prefixes
			// with three URIs are rejected.
			if (argPrefixes != null) {
				if (argURIs == null) {
					throw new ESBServiceException("The prefixes and uris must both be defined");
				}
			
				if (argPrefixes.length != argURIs.length) {
					throw new ESBServiceException("The number of prefixes and URIs must be the same length");
				}
			
				for (int i = 0; i < argPrefixes.length; i++) {
					String currentPrefix = argPrefixes[i];
					String currentURI = argURIs[i];
					// A repeated prefix overwrites the earlier pair, but prefixes_ still grows, so
					// prefixes {a, a} with URIs {u1, u2} give getNamespaceURI(a) = u2,
					// getPrefixCount() = 1 and getPrefix(1) = a; a null element makes Hashtable
					// throw, which is wrapped below.
					namespacesByPrefix_.put(currentPrefix, currentURI);
					namespacesByURI_.put(currentURI,currentPrefix);
					prefixes_.add(currentPrefix);				
				}
			}
			else {
				if (argURIs != null) {
					throw new ESBServiceException("The uris and Prefixes must both be null");
				}
			}
		}
		catch(Exception e) {
			if (e instanceof ESBServiceException) {
				throw (ESBServiceException)e;
			}
			throw new ESBServiceException(e);			
		}
	}

	/**
	 * @see javax.xml.namespace.NamespaceContext#getNamespaceURI(String)
	 */
	public String getNamespaceURI(String argPrefix) {
		String returnValue =  (String)namespacesByPrefix_.get(argPrefix);
		// An unmapped prefix yields an empty string rather than null.
		if (returnValue == null) {
			returnValue = "";
		}
		return returnValue;
	}

	/**
	 * @see javax.xml.namespace.NamespaceContext#getPrefix(String)
	 */
	public String getPrefix(String argURI) {
		// An unknown URI yields null.
		String returnValue = (String)namespacesByURI_.get(argURI);
		return returnValue;		
	}

	public Iterator getPrefixes(String namespaceURI) {
		return null;
	}
	
	public int getPrefixCount() throws ESBServiceException {
		return namespacesByPrefix_.size();
	}
	
	/**
	 * An index outside prefixes_ throws IndexOutOfBoundsException from ArrayList.
	 */
	public String getPrefix(int argIndex) throws ESBServiceException {
		String returnValue = (String)prefixes_.get(argIndex);
		return returnValue;		
	}
	
	private ArrayList prefixes_ = new ArrayList();
	private Hashtable namespacesByURI_ = new Hashtable();
	private Hashtable namespacesByPrefix_ = new Hashtable();
}
