package com.drarorix;

/**
 * Stand-in for the UUCun channel, whose view code and SDK are not part of this project.
 */
class UUCunView extends MissingSdkView {
	UUCunView(GameActivity ga) {
		super("UUCun");
	}
}
