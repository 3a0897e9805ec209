package com.milaren.zoo;

/**
 * Holds the app's one publish channel. It is made by MyActivity.getPublishImpl and initialized on
 * first use, so the activity must have been created by then.
 */
public class GameContext {

	private static IPublishChannel gamePublisher;

	public static synchronized IPublishChannel getGamePublisher() {
		if (gamePublisher == null) {
			gamePublisher = MyActivity.getInstance().getPublishImpl();
			gamePublisher.initlize();
		}
		return gamePublisher;
	}
}
