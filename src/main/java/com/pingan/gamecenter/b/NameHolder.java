package com.pingan.gamecenter.b;

/**
 * Mutable holder. Its accessors are private, so outside code uses the public field.
 */
public final class NameHolder {
	public String name;
	
	public NameHolder(String name){
		this.name = name;
	}
    private String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

}
