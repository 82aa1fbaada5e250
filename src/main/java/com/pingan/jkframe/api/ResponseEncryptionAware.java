/*
 * Lets a request name the decrypter that reads its reply.
 */
package com.pingan.jkframe.api;

/**
 * A request whose reply is decrypted by the Encryptor registered under this name.
 */
public interface ResponseEncryptionAware {
    String getResponseDecrypterName();
}
