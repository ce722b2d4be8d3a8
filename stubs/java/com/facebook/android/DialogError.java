// Stand-in for the Facebook Android SDK's DialogError (com.facebook.android): a failure of the
// sign-in dialog. The stand-in sign-in never fails, so nothing throws it.
package com.facebook.android;

public class DialogError extends Exception {

    private static final long serialVersionUID = 1L;

    public DialogError(String message, int errorCode, String failingUrl) {
        super(message);
    }
}
