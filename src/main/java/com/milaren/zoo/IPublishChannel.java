package com.milaren.zoo;

/**
 * The publish channel the game logs in and reports app events through. PublicSdk implements it.
 */
public interface IPublishChannel {

	void initlize();

	void doPlatformLogin();

	void triggerEventAppForground();

	void triggerEventAppBackground();

	String getPublishChannel();
}
