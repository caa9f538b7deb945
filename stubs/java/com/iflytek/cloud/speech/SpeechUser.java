// Stand-in for the iFlytek cloud SDK (com.iflytek.cloud.speech): the vendor cloud's sign-in.
// Login completes without error (posted to the main looper) whatever the parameters; it is
// the cloud's sign-in, not a licence check of the app.
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechUser {
    private static final SpeechUser sUser = new SpeechUser();

    public static SpeechUser getUser() {
        return sUser;
    }

    public void login(Context context, String user, String password, String params, final SpeechListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(null);
            }
        });
    }

    public void logout() {
    }
}
