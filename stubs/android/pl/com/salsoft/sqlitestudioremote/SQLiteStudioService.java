// Stand-in for SQLiteStudio's remote-access service (pl.com.salsoft.sqlitestudioremote), a debug tool
// that serves the app's databases to the SQLiteStudio desktop program. Not served by any registry; this
// stand-in only records that it was started and opens no port.
package pl.com.salsoft.sqlitestudioremote;

import android.content.Context;

public class SQLiteStudioService {
    private static final SQLiteStudioService INSTANCE = new SQLiteStudioService();
    private boolean running;

    public static SQLiteStudioService instance() {
        return INSTANCE;
    }

    public void start(Context context) {
        running = true;
    }
}
