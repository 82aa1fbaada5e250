/*
 * Holds a device-info upload reply in two serializable parts: a head with the response code and
 * its description, and a body with show_flag and show_msg. isSuccess compares the head code with
 * "0". It and both getters dereference the nested objects directly, so they throw
 * NullPointerException when head or body was not filled in.
 */
package com.pingan.jisu.gamehall.request;

import com.pingan.gamecenter.request.ApiResponse;

import java.io.Serializable;

public class UploadDeviceInfoResponse extends ApiResponse {
    private static final long serialVersionUID = 1L;

    private ResponseBody body;
    private UploadDeviceInfoResponseHead head;

    public static final String SUCCESS = "0";

    public boolean isSuccess() {
        return SUCCESS.equals(head.rspCode);
    }

    static class ResponseBody implements Serializable {
        private static final long serialVersionUID = 1L;
        private String show_flag;
        private String show_msg;
    }

    static class UploadDeviceInfoResponseHead implements Serializable {
        private static final long serialVersionUID = 1L;
        public String msgVersion;
        public String reqAppId;
        public String rspCode;
        public String rspDescription;
        public String custString;
    }

    public String getShow_flag() {
        return body.show_flag;
    }

    public String getShowMsg() {
        return body.show_msg;
    }
}
