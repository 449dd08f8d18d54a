/*
 * Sets fromOldSDK on the stored user with this zennonixUserId, forcing its next SyncUserRequest
 * past the nothing-to-sync check; an unknown id changes nothing.
 */
package app.sync2

class UserInfoRefresher(
    private val repository: UserInfoRepository,
    zennonixUserId: String
) {
    private val zennonixUserId: String = zennonixUserId

    suspend fun refresh() {
        val existing = repository.database.zennonixDao.getUserInfoByZennonixUserId(zennonixUserId)
        if (existing != null) {
            existing.fromOldSDK = true
            repository.database.zennonixDao.update(existing)
        }
    }
}
