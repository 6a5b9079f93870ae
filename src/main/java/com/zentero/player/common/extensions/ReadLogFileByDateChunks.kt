/*
 * Finds the log file for a date, named yyyy-MM-dd.txt in the app's files directory, and streams
 * its lines to a suspend callback in chunks through processLinesInChunks. A file that is too big,
 * or any exception, reaches the callback as a single one-line list instead.
 */
package com.zentero.player.common.extensions

import android.content.Context
import android.util.Log
import com.zentero.player.common.extensions.MapperExtensions.toDetailedLogString
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Обрабатывает лог файл по чанкам используя [lineSequence] для экономии памяти
 * Файл размером 11000KB и больше не читается, вместо него передаётся сообщение о пропуске
 *
 * @param processChunk функция которая обработает чанк (список строк). Может быть suspend функцией.
 *                     Вызывается для каждого чанка отдельно, что позволяет обрабатывать большие файлы.
 */
internal suspend fun readLogFileByDateChunks(
    context: Context,
    date: Date,
    processChunk: suspend (List<String>) -> Unit
) {
    try {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val fileDate = dateFormat.format(date)
        val file = File(context.filesDir, "$fileDate.txt")

        // Проверяем размер файла
        if (file.length() / 1024 >= 11000) {
            processChunk(
                listOf("Dropped ${file.name} because too big to send (${file.length() / 1024}KB)")
            )
            return
        }

        // Обрабатываем файл по чанкам используя useLines (ленивая обработка)
        // useLines открывает файл, обрабатывает по строкам и автоматически закрывает
        file.useLines { lines ->
            processLinesInChunks(lines, processChunk)
        }
    } catch (e: Exception) {
        Log.e("readLogFileByDate-catch", e.toDetailedLogString())
        // A missing file fails inside useLines and lands here, so the callback gets the error text
        // instead of an exception.
        processChunk(listOf(e.toDetailedLogString()))
    }
}
