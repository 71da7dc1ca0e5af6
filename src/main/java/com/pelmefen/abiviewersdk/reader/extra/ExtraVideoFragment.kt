/*
 * Plays a video URI published by a view model shared with the host activity, in the layout's
 * player view. onViewCreated asks the view model for the video. Each URI the observer receives
 * goes to setupExoplayer, which releases any earlier player, builds a new ExoPlayer, attaches it
 * to the view and prepares a progressive source. The player is paused on pause, released on stop
 * from API 24 and on destroy, and onStart requests the URI again when no player exists.
 */
package com.pelmefen.abiviewersdk.reader.extra

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.pelmefen.abiviewersdk.databinding.AbiFragmentExtraVideoBinding
import com.pelmefen.abiviewersdk.sdk.reader.viewModels.ExtraPlayerViewModel
import com.pelmefen.abiviewersdk.ui.BaseFragment
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

class ExtraVideoFragment : BaseFragment<AbiFragmentExtraVideoBinding>() {

    private val viewModel: ExtraPlayerViewModel by activityViewModels()
    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getActionBar()?.hide()
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ): AbiFragmentExtraVideoBinding {
        // Passes false instead of attachToParent because the fragment framework attaches the
        // returned root.
        return AbiFragmentExtraVideoBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
            // The result arrives through the observer registered in setupObservers, not as a
            // return value.
            viewModel.getVideoData(requireContext())


    }

    override fun setupObservers() {
        viewModel.videoUriLiveData.observe(viewLifecycleOwner) { videoUri ->
            setupExoplayer(videoUri)
        }
    }

    private fun setupExoplayer(videoUri: Uri?) {
        val bandwidthMeter = DefaultBandwidthMeter.Builder(requireContext()).build()
        val loadControl = DefaultLoadControl()

        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(requireContext(), videoTrackSelectionFactory)

        // A player still alive from an earlier emission is released before it is replaced.
        releasePlayer()
        player = ExoPlayer.Builder(requireContext())
            .setLoadControl(loadControl)
            .setTrackSelector(trackSelector)
            .setBandwidthMeter(bandwidthMeter)
            .build()

        // The view is attached before any source is set, so it shows the player even when the URI
        // is null.
        binding.simpleExoplayerviewVideo.player = player

        val dataSourceFactory = DefaultDataSourceFactory(
            requireActivity(), Util.getUserAgent(requireActivity(), "extraplayer.video"), bandwidthMeter
        )

        // A null URI gives no source; the player is built and shown but never prepared.
        val videoSource = videoUri?.let {
            ProgressiveMediaSource.Factory(
                dataSourceFactory
            ).createMediaSource(MediaItem.fromUri(videoUri))
        }

        // Requested before prepare so playback starts once enough is buffered.
        player?.playWhenReady = true

        videoSource?.also {
            player?.let { p ->
                p.setMediaSource(it)
                p.prepare()
            }
        }

        player?.playWhenReady = true

    }

    override fun onStart() {
        super.onStart()
        // A player released on stop is rebuilt: the URI is published again, and the observer
        // builds a new player once the view is started.
        if (player == null) viewModel.getVideoData(requireContext())
    }

    override fun onPause() {
        super.onPause()
        // Only pauses; nothing here sets playWhenReady back to true on resume.
        player?.playWhenReady = false
    }

    override fun onStop() {
        super.onStop()
        // From API 24 the player is released on stop; on API 23 and below it lives until
        // onDestroy.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) releasePlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
    }

    private fun releasePlayer() {
        player?.also { exoPlayer -> exoPlayer.release() }
        // Clearing the field makes repeat calls no-ops and lets onStart see that a new player is
        // needed.
        player = null
    }
}
