package com.fenvolia.taskerm.documenttree

import android.content.Context
import java.io.File

class DocumentTree(val folder: File)

fun getDocumentTree(context: Context, path: String): DocumentTree = TODO("gap")
