package com.gallevio.gamelib;

/**
 A class that represents an exception thrown when an invertible
 transform should have been invertible, but wasn't.
 This can be a result of the scale of the transform being zero
 in one or more dimensions.
 */

public
class NoninvertibleTransformException 
	extends Exception {
	/**
	 * A fixed serial version keeps serialized instances compatible while the fields stay the same.
	 */
	private static final long serialVersionUID = 6137225240503990466L;

	/**
	 Constructs an instance of
	 <code>NoninvertibleTransformException</code>
	 with the specified detail message.
	 @param s the detail message.
	 */
	public NoninvertibleTransformException(String s) {
		super(s);
	}
}
