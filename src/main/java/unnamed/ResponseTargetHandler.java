/*
 * Handler that passes the ServiceResponse in each message with what code 2 to a ResponseTarget.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ResponseTargetHandler extends Handler {
	/**
	 * Held weakly, so a queued message does not keep the target alive; once the target is
	 * collected, messages are dropped.
	 */
	private WeakReference target;

    public ResponseTargetHandler(ResponseTarget responseTarget) {
        target = new WeakReference(responseTarget);
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 2:
                ResponseTarget responseTarget = (ResponseTarget)target.get();
                if (responseTarget != null)
                    ResponseTarget.access$2900(responseTarget, (ServiceResponse)message.obj);
                break;
        }
    }
}
