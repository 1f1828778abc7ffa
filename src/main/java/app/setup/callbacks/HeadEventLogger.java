/*
 * Forwards each event that the head creation SDK reports to the app's shared event logger through
 * its legacy call, passing all six fields unchanged and in the same order.
 */
package app.setup.callbacks;

import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.zenrania.headcreation.sdk.HeadCreationSDK;

/**
 * Sends the head creation events into the app's event log.
 */
public final class HeadEventLogger implements HeadCreationSDK.EventLogger {
    /**
     * The single shared instance, handed to the SDK as its logger.
     */
    public static final HeadEventLogger INSTANCE = new HeadEventLogger();

    private HeadEventLogger() {
    }

    @Override
    public void setEventListener(String eventCategory, String eventAction, String eventLabel, String eventValue, int eventType, String extra) {
        EventLogger2.getInstance().logEventLegacy(eventCategory, eventAction, eventLabel, eventValue, eventType, extra);
    }
}
