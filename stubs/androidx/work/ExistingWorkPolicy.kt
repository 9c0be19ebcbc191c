// Stand-in for androidx.work (WorkManager), which no registry serves: a small working replacement.
package androidx.work

/** KEEP: while a work of the same unique name is unfinished, the new one is dropped. */
enum class ExistingWorkPolicy { KEEP }
