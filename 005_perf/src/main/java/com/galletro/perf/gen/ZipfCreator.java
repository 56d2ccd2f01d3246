package com.galletro.perf.gen;

import java.util.Random;

/**
 * The ZipfCreator creates zipf distribution.
 */
public class ZipfCreator {

  protected int numberOfElements = -1;
  private double theta = 0.9;
  private double alpha = Double.NaN;
  private double zetan = Double.NaN;
  private double eta = Double.NaN;
  private Random rnd_ = null;

	/**
	 * Create a NEW Zipf
	 * @param _numberOfElements int
	 **/
	public ZipfCreator(int _numberOfElements)
	{
		numberOfElements = _numberOfElements;
		// rnd_ is always null here, so every instance is seeded with RANDOM_SEED and yields the
		// same sequence of values.
		if(rnd_ == null)
		{
			/*RANDOM_SEED :
			 * If two ZipfDistributions are built with the same seed,
			 * then they give the same values. */
			rnd_ = new Random(RANDOM_SEED);
		}
		calculateValues();
	}

	/**
	 * Compute the zeta value with the specified _n.
	 * @param _n int
	 * @return double */
	private double zeta(int _n)
	{
		double tmp = 0;
		for(int i = 1; i <= _n; i++)
		{
			// This is O(n) per call, so every setTheta() pays a full pass over numberOfElements.
			tmp += Math.pow(1.0 / i, theta);
		}
		return tmp;
	}

	/**
	 * Compute all constants which are used to
	 * build the next number. */
	private void calculateValues()
	{
		// theta must not be 1, or alpha becomes 1/0.
		alpha = 1.0 / (1.0 - theta);
		zetan = zeta(numberOfElements);
		// With numberOfElements of 2, zeta(2)/zetan is 1 and the denominator is zero.
		eta = (1.0 - Math.pow(2.0 / numberOfElements, 1.0 - theta)) / (1.0 - zeta(2) / zetan);
	}	

	/**
	 * Set the value of the theta.
	 * @param _theta double */
	public void setTheta(double _theta)
	{
		theta = _theta;
		calculateValues();
	}
	
	/**
	 * @return the next zipf value. */
	public int nextInt()
	{
		double u = rnd_.nextDouble();
		double uz = u * zetan;
		if(uz < 1)
		{
			return 0;
		}
		// Ranks 0 and 1 are picked from the first two zeta terms. All other ranks come from the
		// closed form below.
		if(uz < 1.0 + Math.pow(0.5, theta))
		{
			return 1;
		}
		return (int)(numberOfElements * Math.pow(eta * u - eta + 1, alpha));
	}
	
	/**
	 * This seed is constant. */
	public static long RANDOM_SEED = 2147483647;
}
