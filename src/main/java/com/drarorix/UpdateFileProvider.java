package com.drarorix;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the package installer read an update that VersionManager or TransPaymentManager downloaded
 * to the app's private cache or files, through a content URI that it is granted to read. Serves
 * files directly in those two folders only.
 */
public class UpdateFileProvider extends ContentProvider {
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	public static Uri getUri(Context context, File file) {
		String dir = file.getParentFile().equals(context.getFilesDir()) ? "files" : "cache";
		return Uri.parse("content://" + context.getPackageName() + ".update/" + dir + "/" + Uri.encode(file.getName()));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File dir = "files".equals(uri.getPathSegments().get(0)) ? getContext().getFilesDir() : getContext().getCacheDir();
		File file = new File(dir, new File(uri.getLastPathSegment()).getName());
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return APK_TYPE;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
