// Stand-in for the maker user-center SDK's basic profile of the signed-in account.
package com.heytap.usercenter.accountsdk.model;

public class BasicUserInfo {
    public String userName;
    public String accountName;
    public String avatarUrl;
}
