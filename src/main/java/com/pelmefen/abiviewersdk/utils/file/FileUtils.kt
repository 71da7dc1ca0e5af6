package com.pelmefen.abiviewersdk.utils.file

import java.io.File

object FileUtils {
    /** Writes the text to the file, replacing what it held when overwrite is true, else appending. */
    fun writeStringToFile(text: String, file: File, overwrite: Boolean) {
        if (overwrite) file.writeText(text) else file.appendText(text)
    }
}
