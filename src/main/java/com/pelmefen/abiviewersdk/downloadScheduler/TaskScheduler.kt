package com.pelmefen.abiviewersdk.downloadScheduler

import com.pelmefen.abiviewersdk.issue.download.task.HttpTask
import timber.log.Timber
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Runs tasks off the main thread, the highest priority first. A failed HttpTask counts the failure
 * and is scheduled again while it is reschedulable and not interrupted.
 */
class TaskScheduler(threads: Int = 1) {

    private val executor = ThreadPoolExecutor(threads, threads, 0, TimeUnit.SECONDS, PriorityBlockingQueue())

    fun schedule(task: Task<*>) {
        executor.execute(Job(task))
    }

    private inner class Job(val task: Task<*>) : Runnable, Comparable<Job> {

        override fun compareTo(other: Job) = other.task.priority.compareTo(task.priority)

        override fun run() {
            try {
                task.execute()
            } catch (e: Exception) {
                Timber.d(e, "Task ${task.tag} failed")
                if (task is HttpTask) {
                    task.incrementFailCount()
                    if (task.isReschedulable() && !task.isInterrupted) schedule(task)
                }
            }
        }
    }
}
