package com.fenvolia.taskerm.datashare.export

import android.app.Activity

/** Asks how the packed item in extra "d" is shared, then shares it. */
class ShareDataConfig : Activity()
