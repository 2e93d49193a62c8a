package receiver;

import android.content.BroadcastReceiver;

/**
 * The project's broadcast receiver type; the caller's subclass handles onReceive.
 */
public abstract class EventReceiver extends BroadcastReceiver {
}
