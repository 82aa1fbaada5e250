/*
 * Common supertype of parsed replies, serializable like requests.
 */
package com.pingan.jkframe.request;

import java.io.Serializable;

/**
 * Base of every parsed server reply.
 */
public abstract class Response implements Serializable {
    private static final long serialVersionUID = 1L;
}
