/*
 * Immutable request options built through a chained Builder: a Context and a flag read by
 * isShowOPLogin, which stays false unless showOPLogin(true) is called.
 */
package com.heytap.msp.account.bean;

import android.content.Context;

import java.io.Serializable;

public class AccountRequest implements Serializable {
    /**
     * Marked transient, so Java serialization skips it and a deserialized copy holds null here.
     */
    private final transient Context activity;
    private final boolean showOPLogin;

    public AccountRequest(Builder builder) {
        this.activity = builder._activity;
        this.showOPLogin = builder._showOPLogin;
    }

    public Context getActivity() {
        return activity;
    }

    public boolean isShowOPLogin() {
        return showOPLogin;
    }

    public static class Builder {
        private Context _activity;
        private boolean _showOPLogin;

        /**
         * Each call makes a new request from the builder's current values, so one builder can
         * produce several requests.
         */
        public AccountRequest build() {
            return new AccountRequest(this);
        }

        public Builder context(Context context) {
            this._activity = context;
            return this;
        }

        public Builder showOPLogin(boolean showOPLogin) {
            this._showOPLogin = showOPLogin;
            return this;
        }
    }
}
