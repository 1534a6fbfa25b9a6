package com.fenvolia.taskerm.documenttree

import android.content.Context
import java.io.File

/** A storage folder that the app reaches through its document tree URI. */
class DocumentTree(val folder: File)

fun getDocumentTree(context: Context, path: String): DocumentTree = DocumentTree(File(path))
