/*
 * Holds a reply's body as unparsed bytes.
 */
package com.pingan.jkframe.request;

/**
 * A reply kept as its raw bytes; ApiClient builds it through the public byte[] constructor.
 */
public class BytesResponse extends Response {
    private static final long serialVersionUID = 1L;

    private byte[] bytes;

    /**
     * Leaves bytes null; only subclasses can call it.
     */
    protected BytesResponse() {
    }

    public BytesResponse(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
