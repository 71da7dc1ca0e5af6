package com.pelmefen.abiviewersdk.sdk.settings.utility

import android.content.Context
import android.content.Intent
import com.pelmefen.abiviewersdk.sdk.Utils
import java.io.File

object SettingsUtility {
    /** Opens a chooser of mail apps on a mail to `to`, the attachment given as a readable content URI. */
    fun sendMail(context: Context, chooserTitle: String, to: String, subject: String, body: String?, attachmentPath: String?) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("message/rfc822")
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
        if (attachmentPath != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Utils.getUriForFile(context, File(attachmentPath)))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, chooserTitle))
    }
}
