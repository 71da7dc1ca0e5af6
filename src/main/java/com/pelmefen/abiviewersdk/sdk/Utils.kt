/*
 * Provides settings-screen helpers: content URIs from the app's FileProvider, a dialog that turns
 * the catalog manager's test-catalog mode on or off, and a support email with a debug attachment.
 * The test-catalog dialog reads the saved app id and password from shared preferences. It shows
 * them read-only when the mode is on. On confirm it either disables the mode at once, or closes
 * itself, shows a blocking spinner and asks the manager to fetch the test catalog, with both
 * callbacks closing the spinner. The contact flow runs only with a connection and builds user,
 * token, device, locale and storage text. It writes that text to a cache file and hands the file
 * path to the settings mail helper.
 */
package com.pelmefen.abiviewersdk.sdk

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.catalog.WSCatalogDescriptor
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.core.OnFetchDataListener
import com.pelmefen.abiviewersdk.databinding.StgDialogTestCatalogBinding
import com.pelmefen.abiviewersdk.entitlements.EntitlementsManager
import com.pelmefen.abiviewersdk.login.LoginManager
import com.pelmefen.abiviewersdk.sdk.settings.utility.SettingsUtility
import com.pelmefen.abiviewersdk.utils.application.ApplicationUtils
import com.pelmefen.abiviewersdk.utils.device.DeviceUtils
import com.pelmefen.abiviewersdk.utils.device.StorageUtils
import com.pelmefen.abiviewersdk.utils.file.FileUtils
import com.pelmefen.abiviewersdk.utils.network.NetworkUtils
import com.pelmefen.abiviewersdk.utils.string.StringUtils
import java.io.File
import java.util.Locale

object Utils {

    private const val FILE_PROVIDER_SUFFIX = ".fileprovider"
    private const val MSG_TEXT_CATALOG_ENABLED = "Test catalog ENABLED!"
    private const val MSG_TEXT_CATALOG_ERROR = "Test catalog ERROR!"

    /**
     * The authority is the package name plus ".fileprovider", for example
     * "com.example.app.fileprovider". The file must lie under a path the manifest declares for
     * that provider, or FileProvider throws IllegalArgumentException.
     */
    fun getUriForFile(context:Context, file: File): Uri {
        return FileProvider.getUriForFile(context, context.applicationContext.packageName + FILE_PROVIDER_SUFFIX, file)
    }

    /**
     * The context must be an Activity, since the layoutInflater cast throws ClassCastException
     * otherwise. The mode flag is read once here. The button label and the later click branch both
     * reflect the state at the moment the dialog opens, even if the mode changes while it is
     * shown.
     */
    fun createCatalogTestDialog(context: Context) {
        val isTestCatalogEnabled = CatalogDataManager.getInstance().isTestCatalogModeEnabled
        val layoutInflaterAndroid = (context as Activity).layoutInflater
        val binding_test_catalog = StgDialogTestCatalogBinding.inflate(layoutInflaterAndroid)
        // The fields stay empty unless values are stored in this preferences file under these
        // exact keys.
        val preferences:SharedPreferences = context.getSharedPreferences("com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager.Shared_Prefs", Context.MODE_PRIVATE)
        val appId = preferences.getString("catalog_manager_test_catalog_prefs_app_id", null)
        val pwd = preferences.getString("catalog_manager_test_catalog_prefs_pwd", null)
        var positiveTag = ""
        binding_test_catalog.dialogTestCatalogCheckboxResetCatalog.setEnabled(true)
        binding_test_catalog.dialogTestCatalogCheckboxResetCatalog.setOnCheckedChangeListener { buttonView, isChecked -> }
        // In the enabled state the stored credentials are shown only for reference. The fields are
        // locked because confirming here disables the mode and ignores their contents.
        if (isTestCatalogEnabled) {
            if (StringUtils.isValidString(appId, 1)) {
                binding_test_catalog.dialogTestCatalogAppId.setText(appId)
            }
            if (StringUtils.isValidString(pwd, 1)) {
                binding_test_catalog.dialogTestCatalogPassword.setText(pwd)
            }
            positiveTag =
                context.resources.getString(R.string.vpm_settings_testcatalog_alert_disable_btn)
            binding_test_catalog.dialogTestCatalogPassword.setEnabled(false)
            binding_test_catalog.dialogTestCatalogAppId.setEnabled(false)
        } else {
            positiveTag =
                context.resources.getString(R.string.vpm_settings_testcatalog_alert_enable_btn)
            binding_test_catalog.dialogTestCatalogPassword.setEnabled(true)
            binding_test_catalog.dialogTestCatalogAppId.setEnabled(true)
        }
        // The positive button gets a null listener here because the real handler is attached in
        // the show listener below.
        val dialog = AlertDialog.Builder(context)
            .setTitle(context.resources.getString(R.string.vpm_settings_testcatalog_alert_title))
            .setView(binding_test_catalog.getRoot())
            .setPositiveButton(positiveTag, null)
            .setNegativeButton(R.string.vpm_settings_testcatalog_alert_cancel_btn,null)
            .create()
        // Touches outside the dialog do not close it, so an accidental tap cannot drop typed
        // credentials.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnShowListener(DialogInterface.OnShowListener { dialogInterface ->
            // Buttons are wired here so that the positive button does not auto-dismiss the dialog
            val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton.setOnClickListener(View.OnClickListener {
                // The fields are read when the button is clicked, so edits made after opening are
                // used. In the enabled branch they are read but not used.
                val appId = binding_test_catalog.dialogTestCatalogAppId.getText().toString()
                val pwd = binding_test_catalog.dialogTestCatalogPassword.getText().toString()
                if (isTestCatalogEnabled) {
                    disableTestCatalog(context,dialog)
                } else {
                    enableTestCatalog(context, appId, pwd, dialog)
                }
            })
            val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            // This closes the same dialog that the captured dialog variable refers to.
            negativeButton.setOnClickListener(View.OnClickListener { dialogInterface.dismiss() })
        })
        dialog.show()
    }

    private fun enableTestCatalog(
        context: Context,
        appId: String,
        pwd: String,
        dialog: AlertDialog
    ) {

        // The input dialog closes before the spinner appears. The callbacks dismiss it again,
        // which has no effect on a dialog that is already dismissed.
        dialog.dismiss()

        val progressDialog: ProgressDialog = ProgressDialog(context)
        progressDialog.setMessage(context.resources.getString(R.string.vpm_settings_testcatalog_alert_title))
        progressDialog.isIndeterminate = true
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        // The spinner cannot be cancelled by the user, so it stays up until one of the listener
        // callbacks dismisses it.
        progressDialog.setCancelable(false)
        progressDialog.show()

        // The platform comes from the manager's configuration, which must already be set or
        // getInstance throws.
        val desc: WSCatalogDescriptor =
            WSCatalogDescriptor().setApplicationId(appId).setPlatform(
                CatalogDataManager.getInstance().configuration.platform.toString()
            ).setLevel("full").setTest(true)
        // The app id goes into the descriptor and the password is passed separately. The level is
        // fixed to "full" and the test flag to true. The result arrives only through the listener
        // below.
        CatalogDataManager.getInstance().enableTestCatalog(desc, pwd, object :
            OnFetchDataListener {
            override fun onSuccess(successCode: Int) {
                progressDialog.dismiss()
                dialog.dismiss()
                Toast.makeText(context, MSG_TEXT_CATALOG_ENABLED, Toast.LENGTH_SHORT).show()
            }

            // The error code and message are not shown. The user sees the same fixed error toast
            // for every failure.
            override fun onFailure(errorCode: Int, message: String) {
                progressDialog.dismiss()
                dialog.dismiss()
                Toast.makeText(context, MSG_TEXT_CATALOG_ERROR, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun disableTestCatalog(context: Context, dialog: AlertDialog) {
        // This path shows no spinner or toast. The dialog closes right after the manager call
        // returns.
        CatalogDataManager.getInstance().disableTestCatalog(context)
        dialog.dismiss()
    }
    /**
     * Without a connection the method returns silently. Otherwise mail is the recipient, the
     * subject is the app name plus " - PLAYSTORE", the body is empty and the debug text becomes an
     * attachment.
     */
    fun actionContactUs(context: Context, mail:String){
        if (NetworkUtils.checkConnection(context) ) {
            // "/" stays as the user id when there is no user info or the user name is empty.
            var userId = "/"
            if(LoginManager.getInstance().userInfo != null) {
                val userName = LoginManager.getInstance().userInfo?.userName.orEmpty()
                if(StringUtils.isValidString(userName, 1)) {
                    userId = userName
                }
            }
            val appName: String =  context.resources.getString(R.string.app_name) + " - PLAYSTORE"
            var currentLocale: Locale
            // On API 24 and newer the first entry of the locale list is used. Older versions fall
            // back to the single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                currentLocale = context.resources.configuration.locales.get(0)
            } else {
                currentLocale = context.resources.configuration.locale
            }
            var tokensInfoLabel: String? = null
            val tokensInfoValue = EntitlementsManager.getInstance().getTokens().toString()
            if (StringUtils.isValidString(tokensInfoValue, 1)) {
                // trimIndent drops the first and last blank lines, leaving "label: value\n". That
                // trailing newline is why the device-name line follows directly after
                // tokensInfoLabel.orEmpty() in the template below. When no label is built,
                // orEmpty() inserts nothing and the device name continues the user-id line.
                tokensInfoLabel = """
                    ${context.resources.getString(R.string.vpm_settings_contact_us_debug_info_tokens)}: $tokensInfoValue
                    
                    """.trimIndent()
            }
            // The raw string is not trimmed, so every line after the first keeps the template's
            // leading spaces. The storage lines put tab characters around the byte counts.
            sendContactUsEmail(context,appName,mail,"","""${context.resources.getString(R.string.vpm_settings_contact_us_debug_info_app_name)}: ${context.getString(R.string.app_name)}
                ${context.resources.getString(R.string.vpm_settings_contact_us_debug_info_app_user_id)}: $userId
                ${tokensInfoLabel.orEmpty()}${context.resources.getString(R.string.vpm_settings_contact_us_debug_info_device_name)}: ${DeviceUtils.getDeviceName()}
                ${context.resources.getString(R.string.vpm_settings_contact_us_debug_info_device_model)}: ${DeviceUtils.getDeviceModel()}
                ${context.resources.getString(R.string.vpm_settings_contact_us_debug_info_device_id)}: ${DeviceUtils.getAndroidDeviceId(context)}
                ${context.resources.getString(R.string.vpm_settings_contact_us_debug_info_os_type)}: Android
                ${context.resources.getString(R.string.vpm_settings_contact_us_debug_info_os_version)}: ${DeviceUtils.getOSVersion()}
                ${context.resources.getString(R.string.vpm_settings_contact_us_debug_info_app_version_name)}: ${ApplicationUtils.getAppVersionName(context)}
                ${context.resources.getString(R.string.vpm_settings_contact_us_debug_info_app_version_code)}: ${ApplicationUtils.getAppVersionCode(context)}
                ${context.resources.getString(R.string.vpm_settings_contact_us_debug_info_current_locale)}: $currentLocale
                ${context.resources.getString(R.string.vpm_settings_contact_us_debug_info_internal_disk_total_space)}:	${StorageUtils.getInternalTotalSpace()}	bytes
                ${context.resources.getString(R.string.vpm_settings_contact_us_debug_info_internal_disk_free_space)}:	${StorageUtils.getInternalFreeSpace()}	bytes
                ${context.resources.getString(R.string.vpm_settings_contact_us_debug_info_external_disk_total_space)}:	${StorageUtils.getExternalTotalSpace()}	bytes
                ${context.resources.getString(R.string.vpm_settings_contact_us_debug_info_external_disk_free_space)}:	${StorageUtils.getExternalFreeSpace()}	bytes
                """)
        }
    }
    private fun sendContactUsEmail(
        context: Context,
        subject: String,
        to: String,
        body: String?,
        attachmentText:String
    ) {
        // The attachment always uses the fixed name debug.txt in the external cache directory, so
        // each call reuses the same path.
        val debugFile = File(context.externalCacheDir, "debug.txt")
        FileUtils.writeStringToFile(attachmentText, debugFile, true)
        // sendMail takes the app name first, then recipient, subject, body and attachment path.
        // This order differs from this method's own parameter order.
        SettingsUtility.sendMail(
            context,
            context.resources.getString(R.string.app_name),
            to,
            subject,
            body,
            debugFile.absolutePath
        )
    }
}
