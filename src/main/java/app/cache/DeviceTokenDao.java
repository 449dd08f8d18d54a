package app.cache;

import androidx.room.RoomDatabase;
import androidx.window.layout.SdkUtils;

/**
 * The JWT DAO's fields under the names its readers use: {@link CacheDao} is the DAO. converters is
 * the type converter that joins the user id list into the stored comma text.
 */
public abstract class DeviceTokenDao {
    public final RoomDatabase database;
    public final SdkUtils converters;

    protected DeviceTokenDao(RoomDatabase database, SdkUtils converters) {
        this.database = database;
        this.converters = converters;
    }
}
