package app.sync2

/* The user repository's calls in the suspend form its Kotlin callers use. */

/** The current user (isCurrent = 1), or null. */
suspend fun UserInfoRepository.fetchCurrentUser(): ZennonixUserInfo? = CurrentUserQuery(this).query()

/** Marks the user with this server id for sending again (server code 9). */
suspend fun UserInfoRepository.refreshUser(zennonixUserId: String) = UserInfoRefresher(this, zennonixUserId).refresh()
