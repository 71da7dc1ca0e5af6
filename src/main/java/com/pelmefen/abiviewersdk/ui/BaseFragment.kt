/*
 * Subclasses supply only inflateBinding. onCreateView stores the binding, onViewCreated then calls
 * setupObservers, and onDestroyView drops the binding, so the fragment holds no views while it has
 * none.
 */
package com.pelmefen.abiviewersdk.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/** A fragment whose view is its binding's root; the binding lives from onCreateView to onDestroyView. */
abstract class BaseFragment<B : ViewBinding> : Fragment() {

    private var _binding: B? = null
    protected val binding: B
        get() = _binding!!

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean): B

    /** Called once the view exists, to observe with viewLifecycleOwner. */
    open fun setupObservers() {}

    fun getActionBar(): ActionBar? = (activity as? AppCompatActivity)?.supportActionBar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflateBinding(inflater, container, false).also { _binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObservers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
