/*
 * Stand-in for the publisher's account, billing and analytics SDK, which is not available here.
 */
package com.abjuice.sdk.entity;

/**
 * The signed-in account.
 */
public class AccountBean {
    private final String userName;
    private final String userId;
    private final String loginTime;
    private final String gameId;
    private final String createTime;
    private final String userToken;
    private final String accountType;

    public AccountBean(String userName, String userId, String loginTime, String gameId,
                       String createTime, String userToken, String accountType) {
        this.userName = userName;
        this.userId = userId;
        this.loginTime = loginTime;
        this.gameId = gameId;
        this.createTime = createTime;
        this.userToken = userToken;
        this.accountType = accountType;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public String getGameId() {
        return gameId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getAccountType() {
        return accountType;
    }
}
