/*
 * Opens the extra player activity on a small file written to the cache, once for audio and once
 * for video. Each test checks that the player is loaded with that file's URI and that stopping the
 * activity ends the player's playback thread. It also checks that restarting gives a new player
 * with a live thread on the same URI. Audio is reached through the control view that takes the
 * placeholder's place, video through the player view.
 */
package com.pelmefen.lanuovasardegna

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.reader.extra.ExtraPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Audio and video: the host activity opened with a local media file. */
@RunWith(RobolectricTestRunner::class)
class ExtraPlayerTest {

    /**
     * Writes 64 zero bytes so the file URI names a real file; the checks read only the media item
     * and the playback thread, not decoded media.
     */
    private fun open(name: String, type: String): Pair<Uri, org.robolectric.android.controller.ActivityController<ExtraPlayerActivity>> {
        val app = RuntimeEnvironment.getApplication()
        val uri = Uri.fromFile(File(app.cacheDir, name).apply { writeBytes(ByteArray(64)) })
        return uri to Robolectric.buildActivity(ExtraPlayerActivity::class.java,
            Intent(app, ExtraPlayerActivity::class.java).setDataAndType(uri, type)).setup()
    }

    /** Plays, releases the player on stop, and plays again with a new one when started again. */
    private fun assertPlaysReleasesAndResumes(uri: Uri, screen: org.robolectric.android.controller.ActivityController<*>, player: () -> Player?) {
        val first = player() as com.google.android.exoplayer2.ExoPlayer
        assertEquals(uri, first.currentMediaItem!!.localConfiguration!!.uri)
        // The first player's thread is kept so that, after stop, the test can join it for up to
        // five seconds and require it to have ended.
        val playback = first.playbackLooper.thread
        screen.pause().stop()
        playback.join(5000)
        assertFalse(playback.isAlive)
        screen.restart().resume()
        // The lambda is called again after restart, so it must return whatever player the view
        // holds now, not the released one.
        val again = player() as com.google.android.exoplayer2.ExoPlayer
        assertTrue(again.playbackLooper.thread.isAlive)
        assertEquals(uri, again.currentMediaItem!!.localConfiguration!!.uri)
        screen.pause().stop().destroy()
    }

    @Test
    fun audioPlaysWithControlsInThePlaceholdersPlace() {
        val (uri, screen) = open("extra.mp3", "audio/mpeg")
        val root = screen.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        // The placeholder must be gone, and the controls must be the root's first child.
        assertEquals(null, root.findViewById(R.id.exo_controller_placeholder))
        val controls = root.getChildAt(0) as PlayerControlView
        assertPlaysReleasesAndResumes(uri, screen) { controls.player }
    }

    @Test
    fun videoPlaysInThePlayerView() {
        val (uri, screen) = open("extra.mp4", "video/mp4")
        val view = screen.get().findViewById<PlayerView>(R.id.simple_exoplayerview_video)
        assertPlaysReleasesAndResumes(uri, screen) { view.player }
    }
}
