package com.drarorix;

/**
 * Stand-in for the Youmi channel, whose view code and SDK are not part of this project.
 */
class YoumiView extends MissingSdkView {
	YoumiView(GameActivity ga) {
		super("Youmi");
	}
}
