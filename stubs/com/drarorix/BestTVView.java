package com.drarorix;

/**
 * Stand-in for the BestTV channel, whose view code and SDK are not part of this project.
 */
class BestTVView extends MissingSdkView {
	BestTVView(GameActivity ga) {
		super("BestTV");
	}
}
