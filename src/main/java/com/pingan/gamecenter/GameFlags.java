/*
 * Boolean switch constants. Because FLAG_DEFAULT_ON is an alias of FLAG_ON, it is always true.
 */
package com.pingan.gamecenter;

public interface GameFlags {

	boolean FLAG_OFF = false;

	boolean FLAG_ON = true;

	boolean FLAG_DEFAULT_ON = FLAG_ON;
}
