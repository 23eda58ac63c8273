// Stand-in for the Firebase Crashlytics KTX extension, which the registry does not serve: the
// older `com.google.firebase.ktx.Firebase.crashlytics` form, the same instance as the stand-in
// FirebaseCrashlytics.getInstance().
package com.google.firebase.crashlytics.ktx

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()
