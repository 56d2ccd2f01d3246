package com.bradetec.sts.baseService.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.baseService.InvocationContexts;
import com.bradetec.xq.XQServiceException;

import java.util.ArrayList;

/**
 * This is used to manage a small amount of Invocation Context objects. These are created by by 
 * looking at the count of listeners.
 * 
 *
 */
public class InvocationContextsImpl implements InvocationContexts
{
	/**
	 * Never null once construction succeeds, because the constructor rejects a null argument.
	 */
	private InvocationContext initialContext_ = null;

	public InvocationContextsImpl( InvocationContext argInitialValue ) throws XQServiceException
	{
		if ( argInitialValue == null )
		{
			throw new XQServiceException( "Cannot create InvocationContexts from a null InvocationContext");
		}
		
		initialContext_ = argInitialValue;
	}
	
	/**
	 * Listener ids start at 1, and id n is stored at list index n - 1. For example, listener 1
	 * uses index 0 and listener 3 uses index 2.
	 */
	public InvocationContext getInvocationContext( int argListenerID ) throws XQServiceException
	{
		InvocationContext returnValue = null;
		
		// Zero and negative ids are rejected, since id 1 is the first valid slot.
		if ( argListenerID <= 0 )
		{
			throw new XQServiceException( "The listener id cannot be less or equal to 0");
		}
		
		// First read without a lock. Only when the slot is empty does the code enter the
		// synchronized createContexts.
		Object value = argListenerID <= collection_.size() ? collection_.get( argListenerID - 1 ) : null;
		
		if ( value == null )
		{
			createContexts( argListenerID );

			value = collection_.get( argListenerID - 1 );
		}
		
		returnValue = (InvocationContext)value;
		
		return returnValue;
	}
	
	/**
	 * Synchronized and re-checks the slot, so two threads that both saw an empty slot do not each
	 * fill it.
	 */
	private synchronized void createContexts( int argListenerID ) throws XQServiceException
	{
		Object value = argListenerID <= collection_.size() ? collection_.get( argListenerID - 1 ) : null;
		
		if ( value != null )
		{
			return;
		}
		
		// The list grows to the listener id, and the listener's slot gets the context.
		while ( collection_.size() < argListenerID )
		{
			collection_.add( null );
		}
		collection_.set( argListenerID - 1, initialContext_ );
	}
	
	/**
	 * Slot per listener, indexed by listener id minus one. It is guarded by this object's monitor
	 * only inside createContexts.
	 */
	private ArrayList collection_ = new ArrayList();	
}
