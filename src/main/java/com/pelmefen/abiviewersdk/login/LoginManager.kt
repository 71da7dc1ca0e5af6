/*
 * Singleton that drives login through the Auth0 web flow and login state through Entitlements.
 * init must run first: it stores the application context, and the lazily built instance reads that
 * context in its constructor. startLogin saves the Auth0 credentials and passes the access token
 * to login. login builds a claim, redeems it on a background executor and posts the result to the
 * main thread. There it is handled and broadcast through LoginReceiver. logout clears the Auth0
 * web session, then deletes the entitlements token and refreshes claim statuses. User info and
 * logged-in state are read from the claim statuses for the configured source.
 */
package com.pelmefen.abiviewersdk.login

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.databinding.AlertMaxDevicesBinding
import com.pelmefen.abiviewersdk.entitlements.EntitlementsManager
import com.pelmefen.abiviewersdk.entitlements.exceptions.EntitlementsException
import com.pelmefen.abiviewersdk.entitlements.models.response.RedeemResponse
import com.pelmefen.abiviewersdk.entitlements.receiver.RefreshAuthNeededReceiver
import com.pelmefen.abiviewersdk.entitlements.wallet.RedeemResult
import com.pelmefen.abiviewersdk.login.config.LoginManagerConfig
import com.pelmefen.abiviewersdk.login.config.LoginManagerConfigManager
import com.pelmefen.abiviewersdk.login.enums.LoginResult
import com.pelmefen.abiviewersdk.login.enums.LogoutResult
import com.pelmefen.abiviewersdk.login.interfaces.CheckLoginSessionCallback
import com.pelmefen.abiviewersdk.login.interfaces.ILoginManager
import com.pelmefen.abiviewersdk.login.models.UserInfo
import com.pelmefen.abiviewersdk.login.receiver.LoginReceiver
import com.pelmefen.abiviewersdk.utils.network.NetworkUtils
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.Callback
import com.auth0.android.provider.WebAuthProvider
import com.auth0.android.result.Credentials
import com.google.gson.Gson
import timber.log.Timber
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.Executors

// LoginManager - state of authentication is fetched from Entitlements token claims
open class LoginManager private constructor() : ILoginManager {

	companion object {
		const val LOGIN_MAX_DEVICES_REACHED_PREFS = "login_max_devices_reached_prefs"
		const val LOGIN_MAX_DEVICES_REACHED_SHOW_DIALOG = "login_max_devices_reached_show_dialog"

		/**
		 * Set only by init; reading it before init throws.
		 */
		lateinit var mAppContext: Context

		/**
		 * Redeem and logout calls block on network, so they run on this pool rather than the main
		 * thread.
		 */
		private var executor: Executor = Executors.newCachedThreadPool()
		/**
		 * Posts results back to the main looper so broadcasts and toasts run on the UI thread.
		 */
		private var handler: Handler = Handler(Looper.getMainLooper())

		fun init(context: Context, loginManagerConfig: LoginManagerConfig) {
			mAppContext = context.applicationContext
			LoginManagerConfigManager.init(loginManagerConfig)
		}

		/**
		 * The constructor runs on the first getInstance call and reads mAppContext, so init must
		 * be called before it.
		 */
		private val instanceLazy: Lazy<LoginManager> = lazy { LoginManager() }
		fun getInstance(): LoginManager {
			return instanceLazy.value
		}

		// Show alert MAX DEVICES REACHED
		fun showAlertMaxDevicesReached(context: Context) {

			val builder = AlertDialog.Builder(context)
			// The passed context must be an Activity or this cast throws.
			val inflater = (context as Activity).layoutInflater
			val binding = AlertMaxDevicesBinding.inflate(inflater)

			val dialog: AlertDialog

			builder.apply {
				// Non-cancelable, so the OK button is the only way to close the dialog.
				setCancelable(false)
				setPositiveButton(mAppContext.resources.getString(R.string.vpm_toast_max_devices_reached_ok_btn)) { dialogInterface, _ ->
					dialogInterface.dismiss()
				}
				setView(binding.root)
			}
			dialog = builder.create()
			val message = mAppContext.resources.getString(R.string.vpm_toast_max_devices_reached)
			binding.alertMsg.text = message
			dialog.show()
		}

	}

	// auth0 plugin
	private val mAuth0: Auth0
	/**
	 * Filled by fetchUserInfo and set to null by logoutInternal once the token is deleted.
	 */
	private var mUserInfo: UserInfo? = null

	object Utils {

		var SHP_AUTH0 = "shp_auth0"

		fun saveAuth0Credentials(credentials: Credentials) {
			val gson = Gson()
			// Credentials are stored as one JSON string under the key "credentials"; apply writes
			// asynchronously.
			mAppContext.getSharedPreferences(SHP_AUTH0, Context.MODE_PRIVATE).edit().putString("credentials", gson.toJson(credentials))
					.apply()
		}

		fun loadAuth0Credentials(): Credentials {
			val gson = Gson()
			val shp = mAppContext.getSharedPreferences(SHP_AUTH0, Context.MODE_PRIVATE)
			val string = shp.getString("credentials", null)
			return gson.fromJson(string.toString(), Credentials::class.java)
		}

		fun deleteAuth0Credentials() {
			mAppContext.getSharedPreferences(SHP_AUTH0, Context.MODE_PRIVATE).edit().remove("credentials").apply()
		}
	}

	/**
	 * Builds the Auth0 client from resource values, then loads user info from the current claim
	 * statuses.
	 */
	init {
		val clientId = mAppContext.getString(R.string.com_auth0_client_id)
		val domain = mAppContext.getString(R.string.com_auth0_domain)
		mAuth0 = Auth0(clientId, domain)
		fetchUserInfo()
	}

	// send the login form to entitlements and make a redeem request with the resulting claim
	override fun login(form: Map<String, String>) {
		executor.execute {
			// claimBuilder is nullable, in which case a null claim is passed to redeem.
			val claim = LoginManagerConfigManager.getInstance().claimBuilder?.buildLoginClaim(mAppContext, form)
			var result: RedeemResponse? = null
			var e: EntitlementsException? = null
			try {
				// Claim statuses are refreshed only on RedeemResult.OK; user info is reloaded
				// whenever redeem and the refresh do not throw.
				result = EntitlementsManager.getInstance().redeem(claim)
				if (result.result == RedeemResult.OK) {
					EntitlementsManager.getInstance().updateClaimsStatus()
				}
				// fetch user info
				fetchUserInfo()
			} catch (ex: EntitlementsException) {
				ex.printStackTrace()
				e = ex
			}
			// If redeem succeeds but updateClaimsStatus throws, both result and e are set, and the
			// first branch receives both.
			handler.post {
				if (result != null) {
					val loginResult = LoginResult.fromRedeemResult(result.result, e)
					onLoginResult(loginResult)
					LoginReceiver.sendBroadcastLoginResult(mAppContext, loginResult)
				} else if (e != null) {
					val loginResult = LoginResult.fromEntitlementsException(e)
					onLoginResult(loginResult)
					LoginReceiver.sendBroadcastLoginResult(mAppContext, loginResult)
				} else {
					val loginResult = LoginResult.UNKNOWN
					onLoginResult(loginResult)
					LoginReceiver.sendBroadcastLoginResult(mAppContext, loginResult)
				}
			}
		}
	}

	/**
	 * OK, OK_UPDATE_CLAIMS_STATUS_FAIL and MAX_DEVICES_REACHED keep the saved credentials; any
	 * other result, including null, shows a toast and clears them.
	 */
	protected open fun onLoginResult(result: LoginResult?) {
		when (result) {
			LoginResult.OK, LoginResult.OK_UPDATE_CLAIMS_STATUS_FAIL, LoginResult.MAX_DEVICES_REACHED -> {}
			// if result is not success show an error and delete auth0 credentials
			else -> {
				showToastLoginError()
				Utils.deleteAuth0Credentials()
			}
		}
	}

	// delete user/pass token from entitlements and update the claims status
	override fun logout(activity: Activity) {
		// Both the success and failure callbacks call logoutInternal, so local logout proceeds
		// even when the web logout fails.
		val webAuth = WebAuthProvider.logout(mAuth0).withScheme(activity.getString(R.string.auth0_scheme))
		webAuth.start(activity, object : Callback<Void?, AuthenticationException> {
			override fun onSuccess(result: Void?) {
				logoutInternal()
			}

			override fun onFailure(error: AuthenticationException) {
				Timber.d(error)
				logoutInternal()
			}
		})
	}

	fun startLogin(activity: Activity) {
		// The audience is built from the domain resource plus /userinfo. On success the
		// credentials are saved before login redeems the access token. On failure the error is
		// only logged and no result is broadcast.
		WebAuthProvider.login(mAuth0)
			.withScheme(activity.getString(R.string.auth0_scheme))
			.withScope("openid profile")
			.withAudience("https://${activity.getString(R.string.com_auth0_domain)}/userinfo")
			.start(activity, object : Callback<Credentials, AuthenticationException> {
				override fun onSuccess(result: Credentials) {
					Utils.saveAuth0Credentials(result)
					login(mapOf("access_token" to result.accessToken))
				}

				override fun onFailure(error: AuthenticationException) {
					Timber.d(error)
				}
			})

	}

	private fun showToastLoginError() {
		val message = mAppContext.resources.getString(R.string.vpm_toast_login_error)
		Toast.makeText(mAppContext, message.uppercase(Locale.ROOT), Toast.LENGTH_LONG).show()
	}

	private fun fetchUserInfo() {
		// A null list yields an empty UserInfo. Each status of type exactly "user"
		// (case-sensitive) replaces mUserInfo, so the last one wins. If no status matches, the
		// previous value stays.
		val claimStatuses = EntitlementsManager.getInstance().getClaimStatusesForSource(LoginManagerConfigManager.getInstance().source)

		if (claimStatuses != null) {
			for (claimStatus in claimStatuses) {
				if (claimStatus.type == "user") {
					mUserInfo = UserInfo()
					mUserInfo?.userName = claimStatus.get("username").toString()
				}
			}
		} else {
			mUserInfo = UserInfo()
		}
	}

	private fun logoutInternal() {
		// check connection
		if (NetworkUtils.isConnectionAvailable(mAppContext)) {
			executor.execute {
				var result: LogoutResult
				// restore this token if something goes wrong
				val oldToken = EntitlementsManager.getInstance().getTokenForSource(LoginManagerConfigManager.getInstance().source)
				if (EntitlementsManager.getInstance().deleteTokenForSource(LoginManagerConfigManager.getInstance().source)) {
					try {
						EntitlementsManager.getInstance().updateClaimsStatus()
						result = LogoutResult.OK
					} catch (ex: EntitlementsException) {
						// A restored token gives ERROR_WHILE_UPDATING_CLAIMS_STATUS. No old token,
						// or a failed restore, gives OK_INCONSISTENT_CLAIM_STATUSES.
						if (oldToken != null && EntitlementsManager.getInstance().restoreToken(oldToken)) {
							result = LogoutResult.ERROR_WHILE_UPDATING_CLAIMS_STATUS
						} else {
							result = LogoutResult.OK_INCONSISTENT_CLAIM_STATUSES
						}
					}
					// Runs after the try/catch, so user info is cleared even when the old token
					// was restored.
					mUserInfo = null
				} else {
					result = LogoutResult.ERROR_WHILE_DELETING_TOKEN
				}
				handler.post {
					// For every outcome on this path, a refresh-auth broadcast follows the logout
					// result.
					LoginReceiver.sendBroadcastLogoutResult(mAppContext, result)
					RefreshAuthNeededReceiver.sendBroadcastRefreshAuthNeeded(mAppContext)
				}
			}
		} else {
			LoginReceiver.sendBroadcastLogoutResult(mAppContext, LogoutResult.NETWORK_UNREACHABLE)
		}
		// Runs at once on the calling thread in both branches, before the background work
		// finishes.
		Utils.deleteAuth0Credentials()
	}

	override fun signIn(form: Map<String, String>) {
		// NO-OP
	}

	fun checkForUpdates() {
		// NO-OP
	}

	override fun getUserInfo(): UserInfo? {
		return mUserInfo
	}

	override fun isUserLoggedIn(activity: Activity): Boolean {
		// Only the first status whose type equals "user" (ignoring case) is checked. A missing
		// "active" value counts as true.
		val claimStatuses = EntitlementsManager.getInstance().getClaimStatusesForSource(LoginManagerConfigManager.getInstance().source)
		if (claimStatuses != null) {
			for (claimStatus in claimStatuses) {
				if (claimStatus.type.equals("user", true)) {
					val active = claimStatus.get("active", true)
					if (!active) {
						// As a side effect, an inactive user claim starts a full logout while
						// false is returned.
						logout(activity)
					}
					return active
				}
			}
		}
		// A null list or a list with no user claim means not logged in.
		return false
	}

	override fun checkLoginSession(callback: CheckLoginSessionCallback?) {
		// Every call reports that there is no login session.
		callback?.onLoginSessionChecked(false)
	}
}
