/*
 * Stand-in for the partner share SDK's com.selrovel.sdk.message.ShareMessage: a message sent as a
 * share.
 */
package com.selrovel.sdk.message;

public class ShareMessage extends LWMessage {
}
