/*
 * Loads every stored head through the HeadDB singleton's DAO; the shared INSTANCE holds no state,
 * so the same object can serve every query.
 */
package app.head.query;

import com.zenrania.headcreation.model.HeadDB;
import com.zenrania.headcreation.model.HeadModel;

import java.util.List;
import java.util.concurrent.Callable;

public final class LoadAllHeads implements Callable<List<HeadModel>> {
    public static final LoadAllHeads INSTANCE = new LoadAllHeads();

    @Override
    public final List<HeadModel> call() {
        // The DAO result is returned unchanged.
        return HeadDB.getInstance().headDao().getAllHeads();
    }
}
