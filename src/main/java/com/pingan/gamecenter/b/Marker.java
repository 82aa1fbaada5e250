/*
 * Final class with no fields or methods, so its instances carry no state.
 */
package com.pingan.gamecenter.b;

public final class Marker {
}
