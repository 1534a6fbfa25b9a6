package com.fenvolia.taskerm.securesettings

import android.content.ContentResolver
import android.content.Context
import android.provider.Settings
import io.reactivex.Single
import java.lang.reflect.Modifier

/** Each type with the Settings class that names its settings and the read of one of them. */
enum class SecureSettingType(val names: Class<*>, val read: (ContentResolver, String) -> String?) {
    Global(Settings.Global::class.java, Settings.Global::getString),
    Secure(Settings.Secure::class.java, Settings.Secure::getString),
    System(Settings.System::class.java, Settings.System::getString)
}

enum class SecureSettingValueType { Value, Toggle }

class SecureSetting(val type: SecureSettingType, val name: String, val value: String?) {
    var valueType = SecureSettingValueType.Value
        private set

    /** A 0/1 setting, which can be toggled. */
    val isToggleable: Boolean get() = value == "0" || value == "1"

    fun setValueType(valueType: SecureSettingValueType) {
        this.valueType = valueType
    }

    override fun toString() = "$type: $name = $value"
}

class SecureSettingDifference(val before: SecureSetting, val after: SecureSetting) {
    override fun toString() = "${after.type}: ${after.name}: ${before.value} -> ${after.value}"
}

class SecureSettings : ArrayList<SecureSetting>() {
    /** The settings whose value is not the one in before, new ones included. */
    fun getDifferences(before: SecureSettings): Single<List<SecureSettingDifference>> = Single.fromCallable {
        val old = before.associateBy { it.type to it.name }
        mapNotNull { after ->
            val setting = old[after.type to after.name] ?: SecureSetting(after.type, after.name, null)
            if (setting.value != after.value) SecureSettingDifference(setting, after) else null
        }
    }

    companion object {
        /**
         * The settings of type (all types when null) that have a value, by name. The names are the
         * String constants of the type's Settings class; a setting the app may not read is left out.
         */
        @JvmStatic
        fun getSettings(context: Context, type: SecureSettingType?): Single<SecureSettings> = Single.fromCallable {
            val settings = SecureSettings()
            for (settingType in type?.let { listOf(it) } ?: SecureSettingType.values().toList()) {
                settingType.names.fields.filter { Modifier.isStatic(it.modifiers) && it.type == String::class.java }
                    .map { it.get(null) as String }.distinct().sorted()
                    .forEach { name ->
                        runCatching { settingType.read(context.contentResolver, name) }.getOrNull()
                            ?.let { settings.add(SecureSetting(settingType, name, it)) }
                    }
            }
            settings
        }
    }
}
