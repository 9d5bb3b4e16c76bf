/*
 * Carries a login status code posted on the event bus; the no-argument constructor leaves status
 * at STATUS_UNKNOWN.
 */
package com.zenrovel.usercenter.bus.events;

public class LoginEvent {

    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_LOGIN = 1;
    public static final int STATUS_LOGOUT = 2;

    public int status = STATUS_UNKNOWN;

    public LoginEvent() {
    }

    public LoginEvent(int status) {
        this.status = status;
    }

}
