package com.pingan.gamecenter.c;

/**
 * Codes must be unique within one enum for EnumCodeAdapter to accept it.
 */
public interface CodedEnum {
    /** @return The code part of a enum constant. */
    int getCode();
}
