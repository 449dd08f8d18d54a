/*
 * Holds one ZennonixUserInfo row: three immutable key fields set by the constructor and five
 * mutable ones that UserInfoQueryCallable fills in after construction. Equality, hashing and the
 * string form use only the three key fields, so two objects that differ only in rowId or the org
 * ids compare equal.
 */
package app.sync2;

import androidx.activity.IntEnums;

import kotlin.jvm.internal.Intrinsics;

public final class ZennonixUserInfo {
    public final String userId;

    public final String appVersionId;

    public final boolean isCurrent;

    public int rowId;

    public String zennonixUserId;

    public String orgId;

    public String zennonixOrgId;

    public boolean fromOldSDK;

    public ZennonixUserInfo(String userId, String appVersionId, boolean isCurrent) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(appVersionId, "appVersionId");
        this.userId = userId;
        this.appVersionId = appVersionId;
        this.isCurrent = isCurrent;
        // These start as empty strings rather than null, so an object built outside the query
        // callable still has non-null ids.
        zennonixUserId = "";
        orgId = "";
        zennonixOrgId = "";
    }

    /** fromOldSDK is also set once the server has rejected this user's id; such ids are not sent. */
    public final boolean isInvalid() {
        return fromOldSDK;
    }

    @Override
    public final int hashCode() {
        // userId's hash is multiplied by 31 before it is combined with appVersionId, and isCurrent
        // then adds 1 or 0. This covers the same three fields that equals compares.
        int result = IntEnums.hashStep(appVersionId, userId.hashCode() * 31, 31);
        int currentTerm = isCurrent ? 1 : 0;
        return result + currentTerm;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ZennonixUserInfo)) {
            return false;
        }
        ZennonixUserInfo zennonixUserInfo = (ZennonixUserInfo) obj;
        if (!Intrinsics.areEqual(userId, zennonixUserInfo.userId)) {
            return false;
        }
        if (!Intrinsics.areEqual(appVersionId, zennonixUserInfo.appVersionId)) {
            return false;
        }
        // rowId, the ids and fromOldSDK are not compared, which keeps equals consistent with
        // hashCode.
        return isCurrent == zennonixUserInfo.isCurrent;
    }

    @Override
    public final String toString() {
        // Only the three key fields are printed. rowId and the org and zennonix ids are left out.
        StringBuilder sb = new StringBuilder("ZennonixUserInfo(userId=");
        sb.append(userId);
        sb.append(", appVersionId=");
        sb.append(appVersionId);
        sb.append(", isCurrent=");
        sb.append(isCurrent);
        sb.append(")");
        return sb.toString();
    }
}
