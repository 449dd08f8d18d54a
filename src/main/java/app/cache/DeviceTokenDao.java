package app.cache;

import androidx.room.RoomDatabase;
import androidx.window.layout.SdkUtils;

/**
 * The JWT DAO's fields under the names its readers use: {@link CacheDao} is the DAO. converter and
 * converters are the one type converter that joins the user id list into the stored comma text.
 */
public abstract class DeviceTokenDao {
    public final RoomDatabase database;
    public final SdkUtils converter;
    public final SdkUtils converters;

    protected DeviceTokenDao(RoomDatabase database, SdkUtils converter) {
        this.database = database;
        this.converter = converter;
        this.converters = converter;
    }
}
