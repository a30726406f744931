/*
 * Base for the storage conversions. The storage manager and its current target storage are
 * captured at construction. Subclasses set valid in prepare(), and callers check isValid() before
 * calling begin().
 */
package me.tallalia.tccr.converter.conversion;

import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.manager.storage.AbstractStorage;
import me.tallalia.tccr.manager.storage.AbstractStorageManager;

/**
 * Осуществляет конвертацию хранилища (к Current)
 */
public abstract class ConversionMethod {

	protected final AbstractStorageManager manager;
	protected final AbstractStorage current;
	protected boolean valid = false;
	
	public ConversionMethod() {
		this.manager = TCCR.getStorage();
		this.current = manager.getStorage();
	}
	
	public abstract void prepare();
	public abstract void begin();
	public boolean isValid() {
		return valid;
	}
	
}
