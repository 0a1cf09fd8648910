/*
 * Login agent base that returns itself as its agent and forwards each login, logout and
 * switch-user result string to UnityCaller.sendMessage under a matching event name.
 */
package com.dallania.sdkbridge.login;

import com.dallania.sdkbridge.util.UnityCaller;

public abstract class DefaultLoginAgent implements ILoginAgent {
	@Override
	public ILoginAgent getLoginAgent() {
		return this;
	}

    public void onLogin(String result) {
        UnityCaller.sendMessage("onLogin", result);
    }

    public void onLogout(String result) {
		UnityCaller.sendMessage("onLogout", result);
    }

    public void onSwitchUser(String result) {
		UnityCaller.sendMessage("onSwitchUser", result);
    }
}
