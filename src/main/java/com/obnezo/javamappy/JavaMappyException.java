package com.obnezo.javamappy;

/**
 * This is a local exception, thrown by various elements of this library 
 * to indicate some kind of error that has occurred.
 */
public class JavaMappyException extends RuntimeException {

	/** Serial version UID for this class. */
	private static final long serialVersionUID = 1L;
	
	/** The <code>Exception</code> object that this object nests. */
	private Exception nestedException;
	
	/**
	 * Constructs the class and sets the error message to that of the 
	 * specified <code>strErrorMessage</code>.
	 * @param	strErrorMessage		the error message for this exception
	 */
	public JavaMappyException(String strErrorMessage) {
		super(strErrorMessage);
	}
	
	/**
	 * Constructs the class and sets the error message to that of the 
	 * specified <code>strErrorMessage</code> and nests the specified 
	 * <code>nestedException</code> object.
	 * @param	strErrorMessage		the error message for this exception
	 * @param	nestedException		the <code>Exception</code> object to nest
	 */
	public JavaMappyException(String strErrorMessage, Exception nestedException) {
		this(strErrorMessage);
		// The nested exception is kept only in this field, not passed as the Throwable cause, so
		// getCause() does not return it.
		this.nestedException = nestedException;
	}
	
	/**
	 * @see Throwable#getMessage()
	 */
	@Override
	public String getMessage() {
		
		String retVal;
		
		retVal = super.getMessage();
		
		// Appends the nested class and message, for example "msg\nNested Exception ::
		// java.io.IOException - reason". String.valueOf() turns a null message into "null".
		if(nestedException != null) {
			retVal = new StringBuilder(String.valueOf(retVal))
			.append("\nNested Exception :: ").append(nestedException.getClass().getName())
			.append(" - ").append(nestedException.getMessage()).toString();
		}
		return retVal;
		
	}
	
	/**
	 * Returns the <code>Exception</code> object that this object nests.
	 * @return	nestedException	the <code>Exception</code> object reference
	 */
	public Exception getNestedException() {
		return nestedException;
	}

}
