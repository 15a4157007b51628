package com.coocaa.ccapi;

/**
 * Stand-in for the SkyWorth ccapi SDK's constants, which are not part of this project.
 */
public class ApiDefData {
	public static final int LOGINPASS = 0;
	public static final int LOGINERROR = 1;
	public static final int LOGINFORBID = 2;
}
