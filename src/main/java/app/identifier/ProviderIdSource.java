/*
 * Reads a device identifier from another app's content provider, given its authority and path.
 * isSupported checks once that the authority resolves, and connect has nothing to do. getId
 * queries the URI and caches the "value" column of the first row.
 */
package app.identifier;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

public final class ProviderIdSource implements IdSource
{
	public final String authority;
	public final String path;

	public boolean cachedSupported;
	/** The check and the value are per instance, so each authority keeps its own answer. */
	public boolean supportChecked = false;
	public String cachedValue;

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
			// A missing package manager or an unresolved authority caches false, and the answer is
			// never rechecked on this instance.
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
		return true;
	}

	@Override
	public final String getId(Context context)
	{
		// Only a null or empty cached value triggers a query, so a failed lookup is retried on the
		// next call.
		if (TextUtils.isEmpty(cachedValue)) {
			try {
				Uri uri = Uri.parse("content://" + this.authority + "/" + this.path);
				Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
				if (cursor != null) {
					try {
						// On an empty cursor, moveToFirst fails and getString throws, so the catch
						// leaves the value null.
						cursor.moveToFirst();
						cachedValue = cursor.getString(cursor.getColumnIndex("value"));
					} finally {
						cursor.close();
					}
				}
			} catch (Throwable ignored) {
				cachedValue = null;
			}
		}
		return cachedValue;
	}
}
