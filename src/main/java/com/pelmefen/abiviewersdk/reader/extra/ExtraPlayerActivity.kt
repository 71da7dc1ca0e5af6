package com.pelmefen.abiviewersdk.reader.extra

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Plays an issue's extra: open it with the media URI and its MIME type as the intent's data and
 * type; an audio type shows ExtraAudioFragment, any other ExtraVideoFragment.
 */
class ExtraPlayerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragment = if (intent.type?.startsWith("audio/") == true) ExtraAudioFragment.newInstance() else ExtraVideoFragment()
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        }
    }
}
