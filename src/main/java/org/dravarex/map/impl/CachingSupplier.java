package org.dravarex.map.impl;

import java.util.function.Supplier;

/**
 * Asks the wrapped supplier on the first get() only and returns that result afterwards.
 */
class CachingSupplier<T> implements Supplier<T> {

	private final Supplier<T> supplier;

	/**
	 * A separate flag, so a null result is cached as well.
	 */
	private boolean supplied;

	private T value;

	CachingSupplier(Supplier<T> supplier) {
		this.supplier = supplier;
	}

	/**
	 * Synchronized, so concurrent first calls run the supplier only once.
	 */
	@Override
	public synchronized T get() {
		if (!supplied) {
			value = supplier.get();
			supplied = true;
		}
		return value;
	}

}
