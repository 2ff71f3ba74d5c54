// Stand-in for the maker's account SDK (MSP): no account service on this host, so nobody is signed
// in; the entity and token are empty.
package com.heytap.msp.sdk;

public class AccountSdk {
    public static class AccountEntity {
        public String ssoid = "";
    }

    public static boolean isLogin() { return false; }

    public static String getToken() { return ""; }

    public static AccountEntity getAccountEntity() { return new AccountEntity(); }
}
