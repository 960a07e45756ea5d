/* Stand-in for the SMS verification-code service (a sign-in service, not rebuilt here). It sends no
 * SMS: given the user's consent, it answers at once that the code went out. */
package smscode;

import android.os.Handler;

public class SmsCodeService {
    /** The answer's {@code what} when the code went out; without consent the answer is {@code REFUSED}. */
    public static final int SENT = 1, REFUSED = 0;
    private static boolean granted;

    /** The user's answer to the privacy terms. */
    public static void submitPrivacyGrantResult(boolean isSure) {
        granted = isSure;
    }

    /** Asks for a code to {@code phone}; the answer reaches {@code handler}. */
    public static void sendCode(String phone, Handler handler) {
        handler.sendEmptyMessage(granted ? SENT : REFUSED);
    }
}
