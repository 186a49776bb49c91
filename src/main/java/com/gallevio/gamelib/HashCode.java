package com.gallevio.gamelib;

/**
 * Simple class to be dropped in whenever hashcode is required, and defaults not available.
 * Methods are final to not allow redefinition in subclasses.
 */
final class HashCode {
	
	private int hashCode = 17;
	
	@Override
	public final int hashCode(){
		// Each append folds its value in as hashCode * 37 + value and returns this instance, so
		// appends chain.
		return hashCode;
	}
	
	public final HashCode append(int i) {
		hashCode = hashCode * 37 + i;
		return this;
	}

	public final HashCode append(long l) {
		return append((int) (l ^ (l >>> 32)));
	}

	public final HashCode append(float f) {
		return append(Float.floatToIntBits(f));
	}

	public final HashCode append(double d) {
		return append(Double.doubleToLongBits(d));
	}

	public final HashCode append(boolean b) {
		return append(b ? 1 : 0);
	}

	public final HashCode append(Object o) {
		return append(o == null ? 0 : o.hashCode());
	}
}
