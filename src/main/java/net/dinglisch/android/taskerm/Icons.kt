/*
 * Describes built-in icons by drawable name and lets the user pick one from a dialog. TaskerIcon
 * holds only a name and a tint. It resolves the name to a drawable id on each use, so an unknown
 * name gives a null drawable and a null URI. IconSelect collects the R.drawable field names that
 * share a type's prefix and lists them with their drawables. It reads the tint box only when a row
 * is clicked, and then sends the handler the pick followed by the dismissal.
 */
package net.dinglisch.android.taskerm

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

/** A built-in icon, by name or by resource, with an optional tint. */
class TaskerIcon(val name: String?) {
    /**
     * Only the entry name is kept, and the id is looked up again from it on each use. Project
     * stores just this name in its JSON.
     */
    constructor(resources: Resources, resId: Int) : this(resources.getResourceEntryName(resId))

    /**
     * 0 means untinted. getDrawable and getUri both skip tinting for 0, so a colour whose int
     * value is 0 can't be used as a tint.
     */
    var tint = 0
        private set

    fun setTint(tint: Int) {
        this.tint = tint
    }

    /**
     * getIdentifier returns 0 when the app package has no drawable of that name. A null name also
     * gives 0, and callers treat 0 as "no icon".
     */
    private fun getResId(context: Context) = if (name == null) 0 else context.resources.getIdentifier(name, "drawable", context.packageName)

    /**
     * mutate() makes tinting this drawable leave other drawables loaded from the same resource
     * untouched. An id of 0 gives null without touching resources.
     */
    fun getDrawable(context: Context): Drawable? = getResId(context).takeIf { it != 0 }?.let { id ->
        context.getDrawable(id)?.mutate()?.apply { if (tint != 0) setTint(tint) }
    }

    /** android.resource://<package>/drawable/<name>, with ?tint=<colour> when tinted; null for no such icon. */
    fun getUri(context: Context): Uri? {
        // The existence check comes first, so an unknown name gives null rather than a URI to a
        // resource that isn't there.
        if (getResId(context) == 0) return null
        val builder = Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE).authority(context.packageName)
            .appendPath("drawable").appendPath(name)
        // The tint is written as a signed decimal int. For example, #FF0000 parses to 0xFFFF0000,
        // giving ?tint=-65536.
        if (tint != 0) builder.appendQueryParameter("tint", tint.toString())
        return builder.build()
    }
}

/**
 * Lists the built-in icons of a type (the drawables named with its prefix); with tinted, a box above
 * takes a tint colour such as #FF0000. A pick reports arg1 1 with data "name" and "tint".
 */
class IconSelect(val activity: Activity, val handler: Handler, val type: IconType, val tinted: Boolean, val multiple: Boolean) {
    /**
     * The prefix selects drawables by name, for example Material lists every field starting with
     * "mw_".
     */
    enum class IconType(val prefix: String) { Holo("hl_"), Material("mw_"), Misc("cust_") }

    fun show(activity: Activity) {
        // Reflection over R.drawable gives the resource entry names, which TaskerIcon(name)
        // resolves again. Sorting makes the list order alphabetical.
        val names = R.drawable::class.java.fields.map { it.name }.filter { it.startsWith(type.prefix) }.sorted()
        val tintBox = EditText(activity).apply { hint = "Tint, e.g. #FF0000" }
        val list = ListView(activity)
        list.adapter = object : ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                (super.getView(position, convertView, parent) as TextView).apply {
                    // The drawable is set on every getView call, so a recycled row never keeps the
                    // previous row's icon.
                    setCompoundDrawablesWithIntrinsicBounds(TaskerIcon(names[position]).getDrawable(activity), null, null, null)
                }
        }
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        if (tinted) layout.addView(tintBox)
        layout.addView(list)
        // The dismiss listener fires on every dismissal, including the one after a pick. A pick
        // therefore reaches the handler as message 0 and then message 3.
        val dialog = AlertDialog.Builder(activity).setTitle(type.name).setView(layout)
            .setOnDismissListener { handler.obtainMessage(3).sendToTarget() }
            .create()
        list.setOnItemClickListener { _, _, position, _ ->
            val tint = tintBox.text.toString().let { if (it.isEmpty()) 0 else runCatching { Color.parseColor(it) }.getOrDefault(0) }
            // what 0 with arg1 1 marks a pick. The Bundle carries the drawable name and the parsed
            // tint.
            handler.obtainMessage(0, 1, 0).apply { data = Bundle().apply { putString("name", names[position]); putInt("tint", tint) } }.sendToTarget()
            dialog.dismiss()
        }
        dialog.show()
    }

    companion object {
        @JvmStatic
        fun newInstance(activity: Activity, handler: Handler, type: IconType, tinted: Boolean, multiple: Boolean) =
            IconSelect(activity, handler, type, tinted, multiple)
    }
}

object Wallpapers {
    enum class Type { Launcher, Lock }
}
