package com.gallevio.gamelib;

/**
 * Simple class to be dropped in whenever hashcode is required, and defaults not available.
 * Methods are final to not allow redefinition in subclasses.
 */
final class HashCode {
	
	private final HashCode hashCode = new HashCode();
	
	@Override
	public final int hashCode(){
		// Each method returns whatever the held instance returns, so chained appends continue on
		// that instance, not on this one.
		return hashCode.hashCode();
	}
	
	public final HashCode append(int i) {
		return hashCode.append(i);
	}

	public final HashCode append(long l) {
		return hashCode.append(l);
	}

	public final HashCode append(float f) {
		return hashCode.append(f);
	}

	public final HashCode append(double d) {
		return hashCode.append(d);
	}

	public final HashCode append(boolean b) {
		return hashCode.append(b);
	}

	public final HashCode append(Object o) {
		return hashCode.append(o);
	}
}
