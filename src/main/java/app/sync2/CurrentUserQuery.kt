package app.sync2

class CurrentUserQuery(
    private val repository: UserInfoRepository
) {
    // The row flagged isCurrent = 1, at most one.
    suspend fun query(): ZennonixUserInfo? {
        // Null when no row is flagged current; callers must handle it.
        return repository.database.zennonixDao.getCurrentUserInfo()
    }
}
