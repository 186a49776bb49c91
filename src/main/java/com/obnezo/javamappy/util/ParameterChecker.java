package com.obnezo.javamappy.util;

/**
 * Checks input parameters and throws IllegalArgumentException, with the parameter's name and
 * value in the message, when a check fails.
 */
public class ParameterChecker {

	/**
	 * @param		value		the parameter value
	 * @param		name		the parameter name, for the message
	 * @exception	IllegalArgumentException	Thrown if [value == null]
	 */
	public static void checkNotNull(final Object value, final String name)
				throws IllegalArgumentException {
		
		if(value == null)
			throw new IllegalArgumentException("Input parameter [" +name+ "] was null");
		
	}

	/**
	 * @param		value		the parameter value
	 * @param		name		the parameter name, for the message
	 * @param		min			the lowest value allowed
	 * @exception	IllegalArgumentException	Thrown if [value < min]
	 */
	public static void checkMin(final int value, final String name, final int min)
				throws IllegalArgumentException {
		
		if(value < min) {
			throw new IllegalArgumentException(
					"Input parameter [" +name+ " :: " +value+ "] was " +
					"out of bounds :: " +min+ " >= " +name);
		}
		
	}

	/**
	 * @param		value		the parameter value
	 * @param		name		the parameter name, for the message
	 * @param		min			the lowest value allowed
	 * @param		max			the highest value allowed
	 * @exception	IllegalArgumentException	Thrown if [value < min] or [value > max]
	 */
	public static void checkMinMax(final int value, final String name, final int min, final int max)
				throws IllegalArgumentException {
		
		if(value < min || value > max) {
			throw new IllegalArgumentException(
					"Input parameter [" +name+ " :: " +value+ "] was " +
					"out of bounds :: " +min+ " >= " +name+ " =< " +max);
		}
		
	}

}
