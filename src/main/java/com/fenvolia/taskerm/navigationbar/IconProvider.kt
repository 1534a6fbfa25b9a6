/*
 * Serves images through a content provider keyed by URI path. openFile splits the path into a kind
 * and a name. For "wallpaper" it returns the lock or home wallpaper file. For any other kind, name
 * is taken as a package whose icon is drawn into a bitmap, saved as a PNG in the cache directory
 * and opened read-only. The companion's URI builders produce the paths openFile parses, so the two
 * must change together. The other provider operations do nothing.
 */
package com.fenvolia.taskerm.navigationbar

import android.app.WallpaperManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.fenvolia.taskerm.util.AppInfo
import net.dinglisch.android.taskerm.Wallpapers
import java.io.File

/** Serves app icons (content://…/app/<package>) and the current wallpapers (content://…/wallpaper/<type>) as images. */
class IconProvider : ContentProvider() {
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val context = context!!
        // Destructuring throws when the path has fewer than two segments; extra segments are
        // ignored.
        val (kind, name) = uri.pathSegments
        if (kind == "wallpaper") {
            // Any name other than Lock's, unknown ones included, picks the home screen wallpaper.
            val which = if (name == Wallpapers.Type.Lock.name) WallpaperManager.FLAG_LOCK else WallpaperManager.FLAG_SYSTEM
            return WallpaperManager.getInstance(context).getWallpaperFile(which)
        }
        val icon = context.packageManager.getApplicationIcon(name)
        // Drawables without an intrinsic size report -1; coercing to 1 turns -1 by -1 into a 1 by
        // 1 bitmap, since createBitmap rejects sizes below 1.
        val bitmap = Bitmap.createBitmap(icon.intrinsicWidth.coerceAtLeast(1), icon.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        icon.setBounds(0, 0, bitmap.width, bitmap.height)
        icon.draw(Canvas(bitmap))
        val file = File(context.cacheDir, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun onCreate() = true
    override fun getType(uri: Uri) = "image/png"
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    companion object {
        private const val AUTHORITY = "net.dinglisch.android.taskerm.iconprovider"

        @JvmStatic
        fun getAppIconUri(app: AppInfo?): String? = app?.let { "content://$AUTHORITY/app/${it.packageName}" }

        @JvmStatic
        fun getWallpaperUri(type: Wallpapers.Type): String = "content://$AUTHORITY/wallpaper/${type.name}"
    }
}
