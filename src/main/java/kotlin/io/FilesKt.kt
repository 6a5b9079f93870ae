/*
 * Forwards four File operations to the standard library; only the copy fixes an argument.
 */
@file:JvmName("FilesKt")

package kotlin.io

import java.io.File

fun a(`$this$appendText`: File, text: String) {
   FilesKt__FileReadWriteKt.appendText(`$this$appendText`, text)
}

/**
 * Overwrite is true, so an existing target file is replaced instead of raising
 * FileAlreadyExistsException.
 */
fun b(`$this$copyTo`: File, target: File) {
   FilesKt__UtilsKt.copyTo(`$this$copyTo`, target, true)
}

fun c(`$this$readText`: File): String {
   return FilesKt__FileReadWriteKt.readText(`$this$readText`)
}

fun d(`$this$writeText`: File, text: String) {
   FilesKt__FileReadWriteKt.writeText(`$this$writeText`, text)
}
