/*
 * Base for requests that run on SignedApiTask by default; subclasses such as BaseGameCenterRequest
 * override this thread class.
 */
package com.pingan.gamecenter.request;

import com.pingan.gamecenter.task.SignedApiTask;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestThread;

public abstract class ApiRequest extends Request {
    private static final long serialVersionUID = 1L;

    @Override
    public Class<? extends RequestThread> getRequestThreadClass() {
        return SignedApiTask.class;
    }
}
