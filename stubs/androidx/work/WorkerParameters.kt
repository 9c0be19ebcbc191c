// Stand-in for androidx.work (WorkManager), which no registry serves: a small working replacement.
package androidx.work

class WorkerParameters internal constructor()
