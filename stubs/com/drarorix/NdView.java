package com.drarorix;

/**
 * Stand-in for the Nd channel, whose view code and SDK are not part of this project.
 */
class NdView extends MissingSdkView {
	NdView(GameActivity ga) {
		super("Nd");
	}
}
