/*
 * Holds a currency name and a float rate in public fields set by the constructor. Its accessors
 * are private, so other classes use the fields directly.
 */
package com.pingan.gamecenter.b;

public final class ExchangeRate {
	public String currency;
	public float rate;
	
	public ExchangeRate(String currency,float rate){
		this.currency = currency;
		this.rate = rate;
	}
	
	private float getRate() {
		return rate;
	}
	private void setRate(float rate) {
		this.rate = rate;
	}
	private String getCurrency() {
		return currency;
	}
	private void setCurrency(String currency) {
		this.currency = currency;
	}
}
