package com.fenvolia.taskerm.navigationbar

import com.fenvolia.taskerm.util.AppInfo
import net.dinglisch.android.taskerm.Wallpapers

object IconProvider {
    @JvmStatic
    fun getAppIconUri(app: AppInfo?): String? = TODO("gap")

    @JvmStatic
    fun getWallpaperUri(type: Wallpapers.Type): String = TODO("gap")
}
