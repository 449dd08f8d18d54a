package app.engagement;

/**
 * Name under which the service locator hands out the engagement manager (EngagementManagerImpl).
 */
public interface EngagementStore extends EngagementManager {
}
