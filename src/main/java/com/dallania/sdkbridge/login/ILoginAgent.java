package com.dallania.sdkbridge.login;

/**
 * Login bridge. login, logout and switchUser drive the channel's account SDK, and the on*
 * callbacks report their results.
 */
public interface ILoginAgent {
    ILoginAgent getLoginAgent();

    void initLogin(String args);

    void login(String extra);

    void onLogin(String result);

    void logout(String uid);

    void onLogout(String result);

    void switchUser(String extra);

    void onSwitchUser(String result);
}
