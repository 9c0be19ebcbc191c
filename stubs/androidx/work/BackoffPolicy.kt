// Stand-in for androidx.work (WorkManager), which no registry serves: a small working replacement.
package androidx.work

enum class BackoffPolicy { EXPONENTIAL, LINEAR }
