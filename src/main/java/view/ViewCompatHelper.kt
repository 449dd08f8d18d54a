package view

typealias ViewCompatHelper = androidx.core.view.ViewCompat
