package app.zennonix.sync

/**
 * Runs the device info DAO's lookup for the given number.
 */
internal class PageQueryTask(
    private val owner: DeviceInfoManager,
    private val page: Int,
) {

    internal suspend fun execute(): Any? {
        val dao = owner.database.getHolder()
        // The page number goes to the DAO unchanged.
        return dao.getDeviceInfo(page)
    }
}
