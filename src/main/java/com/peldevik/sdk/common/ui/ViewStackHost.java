/*
 * Declares the calls a page can make on its host. They push and pop ViewPage objects on a stack
 * and show or hide the title bar, step titles, logo, menus, a waiting dialog and toast messages.
 */
package com.peldevik.sdk.common.ui;

public interface ViewStackHost {
	public void showMenuItems(int couponCount, int msgCount);

	public void cancelWaitingDialog();

	public void showTitleBar(boolean visible);

	public void showWaitingDialog();

	public void showToastMsg(String message);

	public void popViewFromStack();

	public void pushViewToStack(ViewPage view);

	public void setTitleStep1Content(String content);

	public void setTitleStep2Content(String content);

	public void setTitleDesc(int step, String desc);

	public void popViewFromStackWithUpdatedContent();

	public void showTitleSteps(int step1State, int step2State);

	public void showLogoBar(int flag);

	public void showMenuDeal(int flag, int color);
}
