package com.pingan.jkframe.api;

/**
 * Turns plain strings or bytes into encrypted form; getKey exposes the key that is used.
 */
public interface Encryptor {

    /**
     * Obtains the key.
     * 
     * @return key
     */
    String getKey();
    
    /**
     * Encrypts a raw string value.
     * 
     * @param rawString plain content
     * @return encrypted content
     */
    String encryptString(String rawString);
    
    /**
     * Encrypts a raw binary value.
     * 
     * @param rawBytes plain content
     * @return encrypted content
     */
    byte[] encryptBytes(byte[] rawBytes);
}
