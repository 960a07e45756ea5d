/* Replacement for the utility library's pattern checks: a mainland mobile number. */
package com.thl.utils;

public class MatcherUtil {
    public static boolean matcherPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
