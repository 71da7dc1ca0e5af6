/*
 * Inflates the max-devices alert layout, a single TextView that serves as both root and alertMsg.
 */
package com.pelmefen.abiviewersdk.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.pelmefen.abiviewersdk.R

/** View binding for res/layout/alert_max_devices.xml, written as the Android build would generate it. */
class AlertMaxDevicesBinding private constructor(private val rootView: TextView, @JvmField val alertMsg: TextView) : ViewBinding {

    override fun getRoot(): TextView = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): AlertMaxDevicesBinding {
            val root = inflater.inflate(R.layout.alert_max_devices, parent, false)
            if (attachToParent) parent?.addView(root)
            // Because the same TextView is both root and alertMsg, setting the message text
            // changes the whole view.
            return AlertMaxDevicesBinding(root as TextView, root)
        }
    }
}
