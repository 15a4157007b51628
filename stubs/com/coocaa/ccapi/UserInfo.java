package com.coocaa.ccapi;

/**
 * Stand-in for the SkyWorth ccapi SDK's user, which is not part of this project.
 */
public class UserInfo {
	public int loginstatus;
}
