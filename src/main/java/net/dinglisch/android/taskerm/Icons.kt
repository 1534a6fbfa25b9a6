package net.dinglisch.android.taskerm

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler

/** A built-in icon, by name or by resource, with an optional tint. */
class TaskerIcon(val name: String?) {
    constructor(resources: Resources, resId: Int) : this(resources.getResourceEntryName(resId))

    var tint = 0
        private set

    fun setTint(tint: Int) {
        this.tint = tint
    }

    fun getDrawable(context: Context): Drawable? = TODO("gap")
    fun getUri(context: Context): Uri? = TODO("gap")
}

/** Lists the built-in icons of a type; a pick reports arg1 1 with data "name" and "tint". */
class IconSelect(val activity: Activity, val handler: Handler, val type: IconType, val tinted: Boolean, val multiple: Boolean) {
    enum class IconType { Holo, Material, Misc }

    fun show(activity: Activity): Unit = TODO("gap")

    companion object {
        @JvmStatic
        fun newInstance(activity: Activity, handler: Handler, type: IconType, tinted: Boolean, multiple: Boolean) =
            IconSelect(activity, handler, type, tinted, multiple)
    }
}

object Wallpapers {
    enum class Type { Launcher, Lock }
}
