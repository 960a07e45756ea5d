/* Replacement for the framework's login event: posted on sign-in (true) and sign-out (false). */
package com.thl.framework.event;

public class LoginEvent {
    public boolean loginStatus;

    public LoginEvent(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }
}
