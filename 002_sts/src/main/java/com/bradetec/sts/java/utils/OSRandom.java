/*
 * Draws random numbers within a range, either from a generator the caller passes in or from one
 * shared generator made on first use. The overloads that take a Random and the two-argument
 * nextLong exclude the end of the range, while the two-argument nextInt includes it.
 */
package com.bradetec.sts.java.utils;

import java.util.Random;

public class OSRandom 
{
	//
	// STATIC SECTION (SINGLETONS, STATIC METHODS)
	//
	
	//
	// Singleton Instances
    private static Random sRandom_ = null;
	

	//
	// Constants
	//
	// Exception Messages
	private static final String EXCEPT_MESG_1 = "No Random instance passed into the method";
	private static final String EXCEPT_MESG_2 = "Start of the range is greater than the end";
	
	//
	// Methods
	//
	public static int nextInt(Random argRandom, 
							  int argStartRange, 
							  int argEndRange)
	{
		int returnValue = argStartRange;
		int range = 0;
		
		if (null != argRandom)
		{
			if (argStartRange <= argEndRange)
			{
				// For start 2 and end 5 the range is 3, so Random.nextInt(3) yields 0 to 2 and the
				// result is 2 to 4. When start equals end the range is 0, which Random.nextInt
				// rejects with IllegalArgumentException.
				range = argEndRange - argStartRange;
				
				returnValue = argRandom.nextInt(range) + argStartRange;
			}
			else
			{
				throw new RuntimeException (EXCEPT_MESG_2);
			}
		}
		else
		{
			throw new NullPointerException (EXCEPT_MESG_1);
		}
		
		return returnValue;
	}

	
	
	public static long nextLong(Random argRandom, 
							  long argStartRange, 
							  long argEndRange)
	{
		// Here the end of the range is exclusive, as in nextInt(Random, int, int).
		long returnValue = argStartRange;
		long range = 0;
		
		if (null != argRandom)
		{
			range = argEndRange - argStartRange;
			
			if (argStartRange <= argEndRange)
			{
				// Random.nextLong throws IllegalArgumentException when start equals end, since the
				// range is then zero.
				returnValue = argRandom.nextLong(range) + argStartRange;
			}
			else
			{
				throw new RuntimeException (EXCEPT_MESG_2);
			}
		}
		else
		{
			throw new NullPointerException (EXCEPT_MESG_1);
		}
		
		return returnValue;
	}
		
	/**
	 * Like the overload above, but drawn from the shared generator.
	 */
	public static long nextLong(long argStartRange, 
							            long argEndRange)
	{
		long returnValue = argStartRange;
		long range = 0;
		
		// As with the overload that takes a Random, the end is exclusive: 10 to 20 gives
		// nextLong(10), which yields 0 to 9, so the result is 10 to 19.
		if (argStartRange <= argEndRange)
		{
			range = argEndRange - argStartRange;
			
			returnValue = getRandom().nextLong(range) + argStartRange;
		}
		else
		{
			throw new RuntimeException (EXCEPT_MESG_2);
		}

		return returnValue;
	}
	
	public static int nextInt(int argStartRange, 
	                          int argEndRange)
	{
		int returnValue = argStartRange;
		int range = 0;
		
		if (argStartRange <= argEndRange)
		{
			// make the end of the range inclusive
			argEndRange++;
			// For 0 to 10 the end becomes 11 and the range 11, so nextInt(11) yields 0 to 10 and
			// both ends can be returned.
			range = argEndRange - argStartRange;
			
			returnValue = getRandom().nextInt(range) + argStartRange;
		}
		else
		{
			throw new RuntimeException (EXCEPT_MESG_2);
		}
		
		return returnValue;								 
	}
	
	private static Random getRandom()
	{
		Random returnValue = sRandom_;
		
		// The generator is seeded with the current time, so runs started at different moments
		// produce different sequences.
		if (null == returnValue)
		{
			returnValue = new Random(System.currentTimeMillis());
			sRandom_ = returnValue;
		}
		
		return returnValue;
	}
	
	public static void main(String[] args)
	{
		try
		{
		  for (int index = 0; index < 100; index++)
		  {
			  System.out.println(nextInt(0, 10));
		  }
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
}
