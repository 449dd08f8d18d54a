package app.storage;

/** androidx.room.RoomDatabase as the device DAO's tasks name it; ZennonixDB implements it. */
public interface LocalDatabase {
    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();
}
