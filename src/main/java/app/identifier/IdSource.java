/*
 * Capability check, connection and id lookup, called in that order by IdentifierManager.
 */
package app.identifier;

import android.content.Context;

public interface IdSource {

    boolean isSupported(Context context);

    boolean connect(Context context);

    String getId(Context context);
}
