package app.setup.callbacks;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.DeviceParamsBuilder;
import com.zenrania.headcreation.sdk.HeadCreationSDK;

import java.util.HashMap;

/**
 * Gives the head creation requests the same device and app parameters as the app's own requests.
 */
public final class HeadApiParamsFiller implements HeadCreationSDK.ApiParamsFiller {
    public static final HeadApiParamsFiller INSTANCE = new HeadApiParamsFiller();

    private HeadApiParamsFiller() {
    }

    @Override
    public void add(HashMap<String, String> params) {
        DeviceParamsBuilder.addRequestParams(BobbleApp.getInstance().getApplicationContext(), params);
    }
}
