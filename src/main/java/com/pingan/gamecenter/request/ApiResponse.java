/*
 * Joins the framework's Response with Serializable as the base of every reply. It adds no members.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.request.Response;

import java.io.Serializable;

/**
 * Base of the game centre's and the points server's replies.
 */
public abstract class ApiResponse extends Response implements Serializable {

    private static final long serialVersionUID = 1L;
}
