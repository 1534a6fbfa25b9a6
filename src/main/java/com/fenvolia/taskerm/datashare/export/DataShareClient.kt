package com.fenvolia.taskerm.datashare.export

import android.content.Context
import io.reactivex.Single

/** The app's client of the data-share service. */
class DataShareClient {
    class ShareRequest(val name: String, val description: String, val data: String, val tags: List<String>, val isPublic: Boolean)
    class Share(val url: String?)
    class AddedShare(val share: Share)
    class SharedData(val data: String, val userId: String, val shareId: String)

    fun addShare(request: ShareRequest): Single<AddedShare> = TODO("gap")
    fun getStats(userId: String, shareId: String, view: Boolean, import: Boolean): Single<Any> = TODO("gap")

    companion object {
        @JvmStatic
        fun getInstance(context: Context): DataShareClient = TODO("gap")

        @JvmStatic
        fun createRequest(name: String, description: String, data: String, tags: List<String>, isPublic: Boolean) =
            ShareRequest(name, description, data, tags, isPublic)

        @JvmStatic
        fun getSharedData(context: Context, link: String, refresh: Boolean, client: DataShareClient): SharedData? = TODO("gap")
    }
}
