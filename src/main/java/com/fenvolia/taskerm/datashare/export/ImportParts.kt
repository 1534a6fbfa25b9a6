package com.fenvolia.taskerm.datashare.export

import net.dinglisch.android.taskerm.Importable

/** How an item is shared, and what its import skips or runs. */
class ShareInfo(
    val description: String?,
    val tags: List<String> = emptyList(),
    val isPublic: Boolean = false,
    val skipPermissionCheck: Boolean = false,
    val launchTask: String? = null
)

/** A follow-up question after an import: OK runs action, Cancel runs elseAction. */
class AfterImport(val text: String, val action: () -> Unit, val elseAction: (() -> Unit)? = null)

class AfterImports : ArrayList<AfterImport>()

class DataImportedEvent(val importable: Importable, val isNewImport: Boolean)
