package com.bradetec.sts.esbMessage.impl;

import com.bradetec.sts.esbMessage.ESBMessage;
import com.bradetec.sts.esbMessage.ESBMessageException;
import com.bradetec.sts.esbMessage.ESBMessagePart;
import com.bradetec.sts.esbMessage.ESBMessageParts;
import com.bradetec.sts.esbMessage.config.ESBMessagePartConfig;
import com.bradetec.sts.esbMessage.config.ESBMessagePartsConfig;
import com.bradetec.sts.xmlstream.XMLOutputStream;
import com.bradetec.sts.xmlstream.XMLTagMarker;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Keeps every part in arrival order in parts_. Parts that have a content ID are also kept in
 * keyedParts_ for lookup by that ID.
 */
public class ESBMessagePartsImpl implements ESBMessageParts
{
	/**
	 * Constructor from config
	 * @param partDefinitions
	 * @param parent
	 * @throws ESBMessageException
	 */
	public ESBMessagePartsImpl(ESBMessagePartsConfig partDefinitions,ESBMessage parent)
		throws ESBMessageException
	{
		try
		{
			setParent(parent);
			
			// Create the defined parts
			for(int i=0; i < partDefinitions.getNumberOfParts();i++)
			{
				// Create the part
				System.out.println("Adding defined part "+i);
				ESBMessagePartConfig currentPartConfig = partDefinitions.getPart(i);
				ESBMessagePart currentPart  = ESBMessagePartFactory.create(parent,currentPartConfig);
				addPart(currentPart);
			}
			
			System.out.println("Number of parts = "+this.count());
		}
		catch(Exception e)
		{
			if(e instanceof ESBMessageException)
			{
				throw (ESBMessageException)e;
			}
			else
			{
				throw new ESBMessageException(e);
			}
		}
	}	

	/**
	 * Constructor from XQMessage
	 * @param parent
	 * @param message
	 * @throws ESBMessageException
	 */
	public ESBMessagePartsImpl(ESBMessage parent,XQMessage message)			
		throws ESBMessageException
	{
		try
		{
			setParent(parent);
			
			// Add the parts		
			for(int i = 0; i < message.getPartCount(); i++)
			{
				System.out.println("Adding part "+i);
				// Parts are read in index order from 0 to getPartCount()-1, so indices in parts_
				// match those of the XQMessage.
				XQPart currentPart = message.getPart(i);			
				ESBMessagePart newPart = ESBMessagePartFactory.create
					(parent,currentPart);
				addPart(newPart);
			}
			
			System.out.println("Number of parts = "+this.count());
		}
		catch(Exception e)
		{
			if(e instanceof ESBMessageException)
			{
				throw (ESBMessageException)e;
			}
			else
			{
				throw new ESBMessageException(e);
			}
		}		
	}
	

	/* (non-Javadoc)
	 * @see com.bradetec.sts.esbMessage.ESBMessageParts#asXML(com.bradetec.sts.xmlstream.XMLOutputStream)
	 */
	public void asXML(XMLOutputStream messageStream)
		throws ESBMessageException
	{
		try
		{
			System.out.println("Writing parts as XML");
			// Set the tag marker
			XMLTagMarker marker = messageStream.getTagMarker();

			// Start the _parts tag
			messageStream.startTag("Parts");

			// Put each _parts of the message within the outgoing data
			for(int i=0; i<this.getNumberOfParts();i++)
			{
				// Get the _parts
				ESBMessagePart currentPart = this.getPart(i);
				// Each part writes its own Part element inside Parts, in index order.
				currentPart.asXML(messageStream);
			}

			// Close the _parts tag
			messageStream.closeTags(marker);
		}
		catch(Exception e)
		{
			if(e instanceof ESBMessageException)
			{
				throw (ESBMessageException)e;
			}
			else
			{
				throw new ESBMessageException(e);
			}
		}
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.bradetec.sts.esbMessage.ESBMessageParts#count()
	 */
	public int count()
		throws ESBMessageException
	{
		return(parts_.size());
	}
	
	/* (non-Javadoc)
	 * @see com.bradetec.sts.esbMessage.ESBMessageParts#doesPartExist(java.lang.String)
	 */
	public boolean doesPartExist(String contentID)
		throws ESBMessageException
	{
		boolean exists = false;
		
		// Looks up by content ID only, so a part without a content ID is never found here.
		ESBMessagePart currentPart = getPart(contentID);
		if(currentPart!=null)
		{
			exists = true;
		}
		
		return(exists);
	}

	/**
	 * Return the number of parts within the message
	 * @return
	 */
	public int getNumberOfParts()
		throws ESBMessageException
	{
		try
		{			
			return(parts_.size());
		}
		catch(Exception e)
		{
			if(e instanceof ESBMessageException)
			{
				throw (ESBMessageException)e;
			}
			else
			{
				throw new ESBMessageException(e);
			}
		}
	}		
	
	/**
	 * Get a part by index
	 * @param index
	 * @return
	 * @throws ESBMessageException
	 */
	public ESBMessagePart getPart(int index)
		throws ESBMessageException
	{
		// Get the part
		ESBMessagePart currentPart = (ESBMessagePart)parts_.get(index);
		
		// ArrayList.get throws IndexOutOfBoundsException for any index outside 0 to count()-1.
		return(currentPart);
	}	
	
	
	/**
	 * Get a part based on the content ID
	 * @param contentID
	 * @return
	 * @throws ESBMessageException
	 */
	public ESBMessagePart getPart(String contentID)
		throws ESBMessageException
	{
		// Look within the keyed table
		ESBMessagePart currentPart = (ESBMessagePart)keyedParts_.get(contentID);
		
		// Returns null when no part has this content ID.
		return(currentPart);
	}	

	/**
	 * Set the parent
	 * @param parent
	 * @throws ESBMessageException
	 */
	private void setParent(ESBMessage parent)
		throws ESBMessageException
	{
		parent_ = parent;
	}		
	
	/**
	 * Add a part
	 * @param part
	 * @throws ESBMessageException
	 */
	private void addPart(ESBMessagePart part)
		throws ESBMessageException
	{
		try
		{
			// Get the part ID and add it to the keyed table
			if(part.hasContentID())
			{		
				String partID = part.getContentID();
				// Hashtable rejects null keys, which is why hasContentID is checked first. With a
				// duplicate ID the later part replaces the earlier one in keyedParts_, while both
				// stay in parts_.
				keyedParts_.put(partID,part);
			}
			
			// Add the part to the array
			parts_.add(part);
		}
		catch(Exception e)
		{
			if(e instanceof ESBMessageException)
			{
				throw (ESBMessageException)e;
			}
			else
			{
				throw new ESBMessageException(e);
			}			
		}
	}		
	
	// Private member data
	private Hashtable keyedParts_ = new Hashtable();	
	private ArrayList parts_ = new ArrayList();
	private ESBMessage parent_;
}
