package coroutines

/** A shape corner treatment, as ZennonixHelper.createStrategy returns it. */
typealias Strategy = com.google.android.material.shape.CornerTreatment
