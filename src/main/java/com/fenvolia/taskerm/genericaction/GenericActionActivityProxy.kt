package com.fenvolia.taskerm.genericaction

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.fenvolia.taskerm.rx.runOnMain
import com.fenvolia.taskerm.util.ActivityResult
import com.fenvolia.taskerm.util.Permissions
import io.reactivex.Single
import io.reactivex.subjects.SingleSubject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs one request for a result from any context: it starts the request intent (or asks for the runtime
 * permissions) and hands the result to the Single waiting under its id. A granted permission request
 * gives RESULT_OK.
 */
class GenericActionActivityProxy : Activity() {
    private val id get() = intent.getIntExtra(EXTRA_ID, 0)
    private val permissions get() = intent.getStringArrayExtra(EXTRA_PERMISSIONS)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        try {
            permissions?.let { requestPermissions(it, 1) } ?: startActivityForResult(intent.getParcelableExtra(EXTRA_REQUEST), 1)
        } catch (e: Exception) {
            pending.remove(id)?.onError(e)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = end(ActivityResult(resultCode, data))

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) =
        end(ActivityResult(if (Permissions(this, this.permissions!!.toList()).hasAll) RESULT_OK else RESULT_CANCELED, null))

    private fun end(result: ActivityResult) {
        pending.remove(id)?.onSuccess(result)
        finish()
    }

    companion object {
        private const val EXTRA_ID = "id"
        private const val EXTRA_REQUEST = "request"
        private const val EXTRA_PERMISSIONS = "permissions"
        private val pending = ConcurrentHashMap<Int, SingleSubject<ActivityResult>>()
        private val lastId = AtomicInteger()

        /** Starts the proxy for request, or for the permissions when request is null, once subscribed. */
        fun start(context: Context, request: Intent?, permissions: Array<String>? = null): Single<ActivityResult> = Single.defer {
            val id = lastId.incrementAndGet()
            val result = SingleSubject.create<ActivityResult>().also { pending[id] = it }
            val proxy = Intent(context, GenericActionActivityProxy::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_ID, id).putExtra(EXTRA_REQUEST, request).putExtra(EXTRA_PERMISSIONS, permissions)
            runOnMain { context.startActivity(proxy) }
            result
        }
    }
}
