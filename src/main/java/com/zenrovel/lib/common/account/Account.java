/*
 * Short accessor for the current UserAccount instance.
 */
package com.zenrovel.lib.common.account;

public class Account {
    public static UserAccount get() {
        return UserAccount.getInstance();
    }
}
