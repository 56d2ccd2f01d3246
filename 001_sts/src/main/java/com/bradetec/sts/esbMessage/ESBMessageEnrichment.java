package com.bradetec.sts.esbMessage;

import com.bradetec.sts.baseService.utils.valueMap.ValueMap;
import com.bradetec.xq.XQServiceException;

/**
 * Operations that edit or remap message content selected by XPath.
 */
public interface ESBMessageEnrichment {

    /**
     * Deletes node based upon xPath with default namespace prefix and uri
     * If more than one node matches the xPath all are deleted
     *
     * @param   argXPath
     * @throws XQServiceException
     */
    public void deleteNodesByXPath(String argXPath) throws XQServiceException;

    /**
     * Deletes node based upon xPath and namespace uri
     * If more than one node matches the xPath all are deleted
     *
     * @param   argXPath
     * @param   argNamespaceURI
     * @throws XQServiceException
     */
    public void deleteNodesByXPath(String argXPath, String argNamespaceURI)
        throws XQServiceException;

    /**
     * Deletes node based upon xPath with default namespace prefix and uri
     *
     * @param   argXPath
     * @param   argCount
     * @throws XQServiceException
     */
    public void deleteNodesByXPath(String argXPath, int argCount) throws XQServiceException;

    /**
     * Extract nodes based upon xPath only extracts one node
     * Extracted node is canonicalized, keys and values are
     * mapped using the ValueMap static subroutines.
     *
     * @param   argXPath
     * @param   argValueMap
     *
     * @throws XQServiceException
     */
    public void mapNodeValues(String argXPath, ValueMap argValueMap) throws XQServiceException;

    /**
     * Extract nodes based upon xPath only extracts one node
     * Extracted node is canonicalized, keys and values are
     * mapped using the ValueMap static subroutines.
     *
     * @param   argXPath
     * @param   argValueMap
     * @param   argNamespaceURI
     *
     * @throws XQServiceException
     */
    public void mapNodeValues(String argXPath, ValueMap argValueMap, String argNamespaceURI) throws XQServiceException;

    /**
     * Extract nodes based upon xPath only extracts one node
     * Extracted node is canonicalized, keys and values are
     * mapped using the ValueMap static subroutines.
     *
     * @param   argXPath
     * @param   argValueMap
     * @param   argCount
     *
     * @throws XQServiceException
     */
    public void mapNodeValues(String argXPath, ValueMap argValueMap, int argCount) throws XQServiceException;



}
