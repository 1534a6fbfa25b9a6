package com.fenvolia.taskerm.genericaction

import android.content.Context
import android.content.Intent
import com.fenvolia.taskerm.util.SimpleResult
import io.reactivex.Single

/** A request that runs in the proxy activity and gives its result. */
abstract class GenericActionActivity {
    abstract fun run(context: Context): Single<SimpleResult>
}

enum class ContactType { Contact }

class GenericActionActivityRequestNotificationAccess : GenericActionActivity() {
    override fun run(context: Context): Single<SimpleResult> = TODO("gap")
}

class GenericActionActivityRequestManageExternalStorageAccess : GenericActionActivity() {
    override fun run(context: Context): Single<SimpleResult> = TODO("gap")
}

class GenericActionActivityRequestCallScreeningAccess : GenericActionActivity() {
    override fun run(context: Context): Single<SimpleResult> = TODO("gap")
}

class GenericActionActivityRequestDoNotDisturbAccess : GenericActionActivity() {
    override fun run(context: Context): Single<SimpleResult> = TODO("gap")
}

class GenericActionActivityRequestMissingPermissions(val permissions: Array<String>) : GenericActionActivity() {
    override fun run(context: Context): Single<SimpleResult> = TODO("gap")
}

class GenericActionActivitySelectApp(val intent: Intent?, val excludedApps: List<String>?, val addAllOption: Boolean) : GenericActionActivity() {
    override fun run(context: Context): Single<SimpleResult> = TODO("gap")
}

class GenericActionActivityPickShortcut : GenericActionActivity() {
    override fun run(context: Context): Single<SimpleResult> = TODO("gap")
}

class GenericActionPickContact(val contactType: ContactType?) : GenericActionActivity() {
    override fun run(context: Context): Single<SimpleResult> = TODO("gap")
}

class GenericActionPickContactWithMimeType(val mimeType: String) : GenericActionActivity() {
    override fun run(context: Context): Single<SimpleResult> = TODO("gap")
}
