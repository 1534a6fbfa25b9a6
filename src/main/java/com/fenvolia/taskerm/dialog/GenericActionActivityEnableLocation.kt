package com.fenvolia.taskerm.dialog

import android.content.Context
import com.fenvolia.taskerm.genericaction.GenericActionActivity
import com.fenvolia.taskerm.util.SimpleResult
import io.reactivex.Single

class GenericActionActivityEnableLocation : GenericActionActivity() {
    override fun run(context: Context): Single<SimpleResult> = TODO("gap")
}
