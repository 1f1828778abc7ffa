package app.head.query;

import com.zenrania.headcreation.custom.ChooseHeadView;
import com.zenrania.headcreation.model.HeadDB;

import java.util.concurrent.Callable;

public final class LoadAllHeads implements Callable<Object> {
    /**
     * It keeps no state, so one shared instance serves every caller.
     */
    public static final LoadAllHeads INSTANCE = new LoadAllHeads();

    @Override
    public final Object call() {
        // read but not used
        int sMode = ChooseHeadView.MODE_NORMAL;
        // The DAO result is returned unchanged, typed as Object.
        return HeadDB.getInstance().headDao().getAllHeads();
    }
}
