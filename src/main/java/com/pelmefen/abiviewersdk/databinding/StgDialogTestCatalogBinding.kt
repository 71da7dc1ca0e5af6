/*
 * Inflates the test catalog dialog layout, a LinearLayout that holds the app id field, the
 * password field and the reset-catalog checkbox, and looks each one up by id.
 */
package com.pelmefen.abiviewersdk.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.pelmefen.abiviewersdk.R

/** View binding for res/layout/stg_dialog_test_catalog.xml, written as the Android build would generate it. */
class StgDialogTestCatalogBinding private constructor(private val rootView: LinearLayout, @JvmField val dialogTestCatalogAppId: EditText, @JvmField val dialogTestCatalogPassword: EditText, @JvmField val dialogTestCatalogCheckboxResetCatalog: CheckBox) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): StgDialogTestCatalogBinding {
            val root = inflater.inflate(R.layout.stg_dialog_test_catalog, parent, false)
            // The view is attached after inflating, and only when attachToParent is true and
            // parent is non-null.
            if (attachToParent) parent?.addView(root)
            // Each findViewById assumes its id exists under the root, and the cast assumes the
            // root is a LinearLayout.
            return StgDialogTestCatalogBinding(root as LinearLayout, root.findViewById(R.id.dialog_test_catalog_app_id), root.findViewById(R.id.dialog_test_catalog_password), root.findViewById(R.id.dialog_test_catalog_checkbox_reset_catalog))
        }
    }
}
