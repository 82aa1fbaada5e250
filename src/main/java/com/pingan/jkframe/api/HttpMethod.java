/*
 * Lists the ways ApiClient can send a request.
 */
package com.pingan.jkframe.api;

/**
 * How ApiClient sends a request; named by the method attribute in jkframe_api_meta.
 */
public enum HttpMethod {
    GET, POST_FORM, MULTI_ENTITY, PUT
}
