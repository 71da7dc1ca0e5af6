package com.pelmefen.abiviewersdk.downloadScheduler

/** A unit of work for the TaskScheduler; a higher priority runs first. */
abstract class Task<T>(val tag: String, val weight: Int, val priority: Int) {

    @Volatile
    var isInterrupted = false
        private set

    fun interrupt() {
        isInterrupted = true
    }

    /** The work; it throws when it fails. */
    abstract fun execute(): T
}
