package com.fenvolia.taskerm.securesettings

import android.content.Context
import io.reactivex.Single

enum class SecureSettingType { Global, Secure, System }

enum class SecureSettingValueType { Value, Toggle }

class SecureSetting(val type: SecureSettingType, val name: String, val value: String?) {
    var valueType = SecureSettingValueType.Value
        private set
    val isToggleable: Boolean get() = TODO("gap")
    fun setValueType(valueType: SecureSettingValueType) {
        this.valueType = valueType
    }
}

class SecureSettingDifference(val before: SecureSetting, val after: SecureSetting)

class SecureSettings : ArrayList<SecureSetting>() {
    fun getDifferences(before: SecureSettings): Single<List<SecureSettingDifference>> = TODO("gap")

    companion object {
        @JvmStatic
        fun getSettings(context: Context, type: SecureSettingType?): Single<SecureSettings> = TODO("gap")
    }
}
