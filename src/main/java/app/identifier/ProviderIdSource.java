package app.identifier;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads an identifier from another app's content provider.
 */
public final class ProviderIdSource implements IdSource
{
	public final String authority;
	public final String path;

	public static boolean cachedSupported;
	/**
	 * The flag is per instance but the result is static, so a new instance checks again and
	 * overwrites the shared value.
	 */
	public boolean supportChecked = false;
	public static String cachedValue;

	public ProviderIdSource(String authority, String path)
	{
		this.authority = authority;
		this.path = path;
	}

	@Override
	public final boolean isSupported(Context context)
	{
		if (this.supportChecked)
		{
			return cachedSupported;
		}
		if (context == null)
		{
			return false;
		}
		try {
			PackageManager pm = context.getPackageManager();
			cachedSupported = pm != null && pm.resolveContentProvider(this.authority, 0) != null;
		} catch (Throwable ignored) {
			cachedSupported = false;
		}
		this.supportChecked = true;
		return cachedSupported;
	}

	@Override
	public final boolean connect(Context context)
	{
		// Content providers need no binding, so there is nothing to connect.
		return true;
	}

	@Override
	public final String getId(Context context)
	{
		if (TextUtils.isEmpty(cachedValue)) {
			try {
				// With an empty path the URI ends in "/".
				Uri uri = Uri.parse("content://" + this.authority + "/" + this.path);
				Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
				if (cursor != null) {
					// If the cursor is empty or has no "value" column, getString throws and the
					// value stays null, so the next call queries again.
					cursor.moveToFirst();
					cachedValue = cursor.getString(cursor.getColumnIndex("value"));
				}
			} catch (Throwable ignored) {
				cachedValue = null;
			}
		}
		return cachedValue;
	}
}
