package com.pingan.jkframe.api;

/**
 * Lets a response carry its cookies as one string.
 */
public interface ResponseCookieHolder {

    /**
     * Obtain response cookies.
     * 
     * @return response cookies
     */
    String getResponseCookies();
    
    /**
     * Sets response cookies.
     * 
     * @param responseCookies response cookies
     */
    void setResponseCookies(String responseCookies);
}
