/*
 * Holds a game center reply as a head with the status code and description, plus a typed body;
 * success means the head exists and its code equals "0000".
 */
package com.pingan.gamecenter.request;

import java.io.Serializable;

public abstract class BaseGameCenterResponse<T extends Serializable> extends ApiResponse {

    public static final String SUCCESS = "0000";

    private static final long serialVersionUID = 1L;

    private GameResponseHead head;

    private T body;

    /**
     * Build a fake success response with the given body.
     *
     * @param body the body of the fake success response.
     */
    protected void fakeSuccess(T body) {
        // Only rspCode is set and the description stays null, so getMessage returns null for a
        // faked response.
        head = new GameResponseHead();
        head.rspCode = SUCCESS;
        this.body = body;
    }

    protected GameResponseHead getHead() {
        return head;
    }

    protected T getBody() {
        return body;
    }

    public String getMessage() {
        return head != null ? head.rspDescription : null;
    }

    /**
     * With no head, the status code and message are null and isSuccess is false.
     */
    public String getStatusCode() {
        return head != null ? head.rspCode : null;
    }

    public boolean isSuccess() {
        return head != null && SUCCESS.equals(head.rspCode);
    }
}
