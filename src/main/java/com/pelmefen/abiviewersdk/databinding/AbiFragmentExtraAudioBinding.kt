/*
 * Inflates the audio extra layout, whose root is a FrameLayout, and looks up the view with id
 * exo_controller_placeholder.
 */
package com.pelmefen.abiviewersdk.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.pelmefen.abiviewersdk.R

/** View binding for res/layout/abi_fragment_extra_audio.xml, written as the Android build would generate it. */
class AbiFragmentExtraAudioBinding private constructor(private val rootView: FrameLayout, @JvmField val exoControllerPlaceholder: View) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): AbiFragmentExtraAudioBinding {
            // Inflating with attachToParent false still lets the parent supply layout params. The
            // view is added afterwards only when asked, and a null parent adds nothing.
            val root = inflater.inflate(R.layout.abi_fragment_extra_audio, parent, false)
            if (attachToParent) parent?.addView(root)
            // The cast and the lookup assume the layout's root is a FrameLayout that holds this
            // id.
            return AbiFragmentExtraAudioBinding(root as FrameLayout, root.findViewById(R.id.exo_controller_placeholder))
        }
    }
}
