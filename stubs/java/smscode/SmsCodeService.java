/* Stand-in for the SMS verification-code service (a sign-in service, not rebuilt here). It sends no
 * SMS: given the user's consent, it answers at once that the code went out; it then takes any code for
 * the number it was last asked to send to, and refuses a code for any other number or before a send. */
package smscode;

import android.os.Handler;

public class SmsCodeService {
    /** The answer's {@code what} when the code went out; without consent the answer is {@code REFUSED}. */
    public static final int SENT = 1, REFUSED = 0;
    /** The answer's {@code what} to a code check. */
    public static final int VERIFIED = 2, WRONG_CODE = 3;
    private static boolean granted;
    private static String sentTo;

    /** The user's answer to the privacy terms. */
    public static void submitPrivacyGrantResult(boolean isSure) {
        granted = isSure;
    }

    /** Asks for a code to {@code phone}; the answer reaches {@code handler}. */
    public static void sendCode(String phone, Handler handler) {
        if (granted) sentTo = phone;
        handler.sendEmptyMessage(granted ? SENT : REFUSED);
    }

    /** Checks {@code code} for {@code phone}; the answer reaches {@code handler}. */
    public static void checkCode(String phone, String code, Handler handler) {
        handler.sendEmptyMessage(phone.equals(sentTo) ? VERIFIED : WRONG_CODE);
    }
}
