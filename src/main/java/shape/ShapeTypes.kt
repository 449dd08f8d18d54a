package shape

// Material's shape classes under the names ZennonixHelper uses.
typealias ElevationDrawable = com.google.android.material.shape.MaterialShapeDrawable
/** The corner of corner family 1 (cut). */
typealias LegacyStrategy = com.google.android.material.shape.CutCornerTreatment
/** The corner of corner family 0 (rounded), also the default. */
typealias NoOpStrategy = com.google.android.material.shape.RoundedCornerTreatment
/** A straight edge, the default edge treatment. */
typealias StrategyFactory = com.google.android.material.shape.EdgeTreatment
