package com.letv.tvos.paysdk;

/**
 * State of the SDK's native library copy.
 */
public class AppConfig {
	/** True once the copy in the files folder matches the asset. */
	public static boolean soFileValid = false;
	/** Where the copy lives. */
	public static String soFilePath;
}
