package app.cache;

import androidx.room.RoomDatabase;
import androidx.window.layout.j_2;

/**
 * The JWT DAO's fields under the names its readers use: {@link CacheDao} is the DAO. converter and
 * converters are the one type converter that joins the user id list into the stored comma text.
 */
public abstract class DeviceTokenDao {
    public final RoomDatabase database;
    public final j_2 converter;
    public final j_2 converters;

    protected DeviceTokenDao(RoomDatabase database, j_2 converter) {
        this.database = database;
        this.converter = converter;
        this.converters = converter;
    }
}
