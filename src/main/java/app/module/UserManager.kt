package app.module

import app.sync2.UserInfoRepository
import zennonix.base.ZennonixCore

/** The SDK's user repository, from the service locator. */
fun getUserManager(): UserInfoRepository = ZennonixCore.getUserInfoRepository()
