package com.evravan.appport.util;

import java.util.Observable;

public final class PortableObservable extends Observable {
	private String observableFramedKey = null;
	
	/**
	 * Constructor with Object Key
	 * 
	 * @param observableFramedKey the key identifying the observed object
	 */
	public PortableObservable(String observableFramedKey) {
		this.observableFramedKey = observableFramedKey;
	}

	/**
	 * This method return the Object Key of Observable Class.
	 * 
	 * @return the observable key
	 */
	public String getObservableKey() {
		return observableFramedKey;
	}

	/**
	 * Widened to public so code outside the subclass can mark a change before notifyObservers,
	 * which does nothing otherwise.
	 */
	@Override
	public void setChanged() {
		super.setChanged();
	}
}
