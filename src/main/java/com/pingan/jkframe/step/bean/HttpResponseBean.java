/*
 * Holds a response split into a head carrying the response code and a body carrying a verification
 * code; isSuccess compares the head's code with SUCCESS, and getverify_code reads the body.
 */
package com.pingan.jkframe.step.bean;

@SuppressWarnings("unused")
public class HttpResponseBean {

    public static final String SUCCESS = "0";

    static class HttpResponseBeanHead {
        public String reqAppId;
        public String reqTime;
        public String msgVersion;
        public String rspCode;
        public String custString;
        public String rspDescription;
    }

    static class HttpResponseBeanBody {
        private String verify_code;
    }

    private HttpResponseBeanHead head;
    private HttpResponseBeanBody body;

    /**
     * Requires body to be set; a null body makes this throw NullPointerException.
     */
    public String getverify_code() {
        return body.verify_code;
    }

    public boolean isSuccess() {
        return (head != null && head.rspCode != null && SUCCESS.equals(head.rspCode));
    }

}
