package com.drarorix;

/**
 * Stand-in for the HuanWang channel, whose view code and SDK are not part of this project.
 */
class HuanWangView extends MissingSdkView {
	HuanWangView(GameActivity ga) {
		super("HuanWang");
	}
}
