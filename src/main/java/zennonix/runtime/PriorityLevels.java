/*
 * Holds three shared VersionSpec constants, built from 7, 8 and 9 in rising order of priority.
 */
package zennonix.runtime;

import version.VersionSpec;

public abstract class PriorityLevels {
    public static final VersionSpec lowPriority = new VersionSpec(7);
    public static final VersionSpec mediumPriority = new VersionSpec(8);
    public static final VersionSpec highPriority = new VersionSpec(9);
}
