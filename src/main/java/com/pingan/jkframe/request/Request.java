/*
 * Base of every server call, naming the reply class to parse into and the RequestThread subclass
 * that runs it.
 */
package com.pingan.jkframe.request;

import java.io.Serializable;

/**
 * A call to the server: ApiClient finds its URL by the class's simple name and sends its annotated
 * fields; RequestManager runs it on the thread class it names.
 */
public abstract class Request implements Serializable {
    private static final long serialVersionUID = 1L;

    public abstract Class<? extends Response> getResponseClass();

    public abstract Class<? extends RequestThread> getRequestThreadClass();
}
