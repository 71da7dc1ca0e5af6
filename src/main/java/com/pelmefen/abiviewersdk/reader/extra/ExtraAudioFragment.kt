/*
 * Plays an audio URI published by a view model shared with the host activity, with a
 * PlayerControlView as its only control. onViewCreated creates the controller and asks the view
 * model for the audio. Each URI the observer receives goes to setupExoplayer, which puts the
 * controller where a layout placeholder was, builds a new ExoPlayer, prepares a progressive source
 * and attaches the controller. The player is paused on pause, released on stop from API 24 and on
 * destroy, and onStart requests the URI again when no player exists.
 */
package com.pelmefen.abiviewersdk.reader.extra

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.pelmefen.abiviewersdk.databinding.AbiFragmentExtraAudioBinding
import com.pelmefen.abiviewersdk.sdk.reader.viewModels.ExtraPlayerViewModel
import com.pelmefen.abiviewersdk.ui.BaseFragment
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

class ExtraAudioFragment : BaseFragment<AbiFragmentExtraAudioBinding>() {

    private val viewModel: ExtraPlayerViewModel by activityViewModels()
    private var player: ExoPlayer? = null
    private var controller: PlayerControlView? = null

    companion object {
        fun newInstance() = ExtraAudioFragment()
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ): AbiFragmentExtraAudioBinding {
        // Passes false instead of attachToParent, since the fragment framework attaches the
        // returned root itself.
        return AbiFragmentExtraAudioBinding.inflate(inflater, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getActionBar()?.hide()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

            // Built before the data request so setupExoplayer has a controller to place and wire
            // up.
            controller = PlayerControlView(requireActivity())
            viewModel.getAudioData(requireContext())


    }


    override fun setupObservers() {
        viewModel.audioUriLiveData.observe(viewLifecycleOwner) { audioUri ->
            setupExoplayer(audioUri)
        }


    }

    private fun setupExoplayer(audioUri: Uri?) {
        controller?.let {
            // Takes the placeholder's layout params, so the controller gets the size and
            // constraints the layout gave the placeholder.
            it.layoutParams = binding.exoControllerPlaceholder.layoutParams
        }

        // Swap the layout placeholder for the controller at the same position
        val parent = binding.exoControllerPlaceholder.parent as? ViewGroup
        // On a later emission the placeholder is already detached, so parent and index are null
        // and the controller stays where the first emission put it.
        val index = parent?.indexOfChild(binding.exoControllerPlaceholder)

        parent?.removeView(binding.exoControllerPlaceholder)

        index?.let{
            parent?.addView(controller, it)
        }

        val bandwidthMeter = DefaultBandwidthMeter.Builder(requireContext()).build()
        val loadControl = DefaultLoadControl()

        val trackSelectionFactory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(requireContext(), trackSelectionFactory)

        // A player still alive from an earlier emission is released before it is replaced.
        releasePlayer()
        player = ExoPlayer.Builder(requireContext())
            .setLoadControl(loadControl)
            .setTrackSelector(trackSelector)
            .setBandwidthMeter(bandwidthMeter)
            .build()

        val dataSourceFactory = DefaultDataSourceFactory(
            requireActivity(), Util.getUserAgent(requireActivity(), "extraplayer.audio"), bandwidthMeter
        )

        // A null URI gives no source: the player is still built and attached to the controller but
        // never prepared, so nothing plays.
        val audioSource = audioUri?.let {
            ProgressiveMediaSource.Factory(
                dataSourceFactory
            ).createMediaSource(MediaItem.fromUri(it))
        }

        // Set before prepare so playback starts as soon as enough is buffered.
        player?.playWhenReady = true

        audioSource?.also {
            player?.let { p ->
                p.setMediaSource(it)
                p.prepare()
            }
        }

        // A negative timeout keeps the controller shown instead of hiding it after inactivity.
        controller?.showTimeoutMs = -1
        controller?.show()

        controller?.player = player
    }

    override fun onStart() {
        super.onStart()
        // A player released on stop is rebuilt: the URI is published again, and the observer
        // builds a new player once the view is started.
        if (player == null) viewModel.getAudioData(requireContext())
    }

    override fun onPause() {
        super.onPause()
        // Only pauses, and the player keeps its position; nothing in this fragment sets
        // playWhenReady back to true on resume.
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
        // Clearing the field makes a second call a no-op and tells onStart to request the URI
        // again.
        player = null
    }
}
