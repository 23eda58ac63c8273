package com.renravia.labellevie.data.repositories

/** Set when a new member is loaded: the member-dependent data must be loaded again. */
object MemberSync {
    @Volatile
    var dirty: Boolean = false
        private set

    fun markDirty() {
        dirty = true
    }
}
