/*
 * Inflates the video extra layout, whose root is itself the PlayerView, so both constructor fields
 * refer to the same view.
 */
package com.pelmefen.abiviewersdk.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.exoplayer2.ui.PlayerView
import androidx.viewbinding.ViewBinding
import com.pelmefen.abiviewersdk.R

/** View binding for res/layout/abi_fragment_extra_video.xml, written as the Android build would generate it. */
class AbiFragmentExtraVideoBinding private constructor(private val rootView: PlayerView, @JvmField val simpleExoplayerviewVideo: PlayerView) : ViewBinding {

    override fun getRoot(): PlayerView = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): AbiFragmentExtraVideoBinding {
            val root = inflater.inflate(R.layout.abi_fragment_extra_video, parent, false)
            // The view is attached only when asked and parent is non-null.
            if (attachToParent) parent?.addView(root)
            // root is passed twice because the layout's root is the simpleExoplayerviewVideo view
            // itself, so no findViewById is needed.
            return AbiFragmentExtraVideoBinding(root as PlayerView, root)
        }
    }
}
