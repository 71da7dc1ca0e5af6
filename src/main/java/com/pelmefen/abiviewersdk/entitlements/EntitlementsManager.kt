/*
 * Tokens enter only through redeem, which parses the service answer and, on OK, stores the token
 * keyed by the claim's source. updateClaimsStatus then fetches the claims JSON for every stored
 * token and stores it raw under the same source; getClaimStatusesForSource parses it when read.
 * Every network call goes through call, which adds catalogId to the query and turns non-200
 * answers and IOExceptions into EntitlementsException. An IOException is kept as the cause.
 */
package com.pelmefen.abiviewersdk.entitlements

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.pelmefen.abiviewersdk.entitlements.config.EntitlementsManagerConfig
import com.pelmefen.abiviewersdk.entitlements.exceptions.EntitlementsException
import com.pelmefen.abiviewersdk.entitlements.models.ClaimStatus
import com.pelmefen.abiviewersdk.entitlements.models.Token
import com.pelmefen.abiviewersdk.entitlements.models.response.RedeemResponse
import com.pelmefen.abiviewersdk.entitlements.wallet.RedeemResult
import com.pelmefen.abiviewersdk.utils.network.http.HttpRequestExecutor
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Keeps the entitlements tokens, one per source, and the claim statuses of each, in
 * SharedPreferences, and talks to the entitlements service at the config's CdnUrl for its
 * CatalogId. The network calls block: run them off the main thread.
 */
class EntitlementsManager private constructor(context: Context, private val config: EntitlementsManagerConfig) {

    companion object {
        /**
         * Set by init; getInstance before init throws because the lateinit is unset.
         */
        private lateinit var instance: EntitlementsManager

        fun init(context: Context, config: EntitlementsManagerConfig) {
            instance = EntitlementsManager(context.applicationContext, config)
        }

        fun getInstance(): EntitlementsManager = instance
    }

    private val gson = Gson()
    /**
     * One file maps each source to its token value, and the other maps the same sources to their
     * raw claims JSON.
     */
    private val tokens = context.getSharedPreferences("com.pelmefen.abiviewersdk.entitlements.EntitlementsManager.tokens", Context.MODE_PRIVATE)
    private val claimStatuses = context.getSharedPreferences("com.pelmefen.abiviewersdk.entitlements.EntitlementsManager.claim_statuses", Context.MODE_PRIVATE)

    /** Redeems the claim; on OK the token issued is kept under the claim's source. */
    fun redeem(claim: Map<String, String>?): RedeemResponse {
        // A null claim throws before any network call is made.
        if (claim == null) throw EntitlementsException("No claim to redeem")
        val response = parse(call("POST", "redeem", claim), RedeemResponse::class.java)
        if (response.result == RedeemResult.OK) {
            // Any other result is still returned, and the stored tokens stay unchanged.
            tokens.edit().putString(claim["source"], response.token).commit()
        }
        return response
    }

    /** Reads again the claim statuses of every token kept; nothing is stored unless all are read. */
    fun updateClaimsStatus() {
        // Fetches one answer per token, in order. The first failure throws out of the method
        // before anything is stored.
        val statuses = getTokens().associate { it.source to call("GET", "claims", mapOf("token" to it.value)) }
        // Parses only to check the answers: a malformed answer throws EntitlementsException here,
        // and the previous statuses stay as they were.
        statuses.values.forEach { parse(it, Array<ClaimStatus>::class.java) }
        // Clearing first drops the statuses of sources whose token is gone, e.g. after
        // deleteTokenForSource; with no tokens the file ends up empty.
        claimStatuses.edit().clear().apply { statuses.forEach { putString(it.key, it.value) } }.commit()
    }

    fun getClaimStatusesForSource(source: String): List<ClaimStatus>? =
        claimStatuses.getString(source, null)?.let { gson.fromJson(it, Array<ClaimStatus>::class.java).toList() }

    /**
     * toString is needed because SharedPreferences.all returns values typed Any?.
     */
    fun getTokens(): List<Token> = tokens.all.map { Token(it.key, it.value.toString()) }

    fun getTokenForSource(source: String): Token? = tokens.getString(source, null)?.let { Token(source, it) }

    /** Has the service forget the source's token, then deletes it here; false when either fails. */
    fun deleteTokenForSource(source: String): Boolean {
        try {
            // With no stored token, the network call is skipped and the local remove still runs.
            getTokenForSource(source)?.let { call("DELETE", "token", mapOf("token" to it.value)) }
        } catch (e: EntitlementsException) {
            return false
        }
        // Returns the result of commit, which is false when the write fails.
        return tokens.edit().remove(source).commit()
    }

    /**
     * Writes the token under its source without contacting the service, replacing any token
     * already kept for that source.
     */
    fun restoreToken(token: Token): Boolean = tokens.edit().putString(token.source, token.value).commit()

    private fun <T> parse(json: String, type: Class<T>): T = try {
        // Gson returns null for empty input, e.g. an empty body, and that is turned into an
        // EntitlementsException here.
        gson.fromJson(json, type) ?: throw EntitlementsException("Empty answer")
    } catch (e: JsonParseException) {
        throw EntitlementsException("Unreadable answer", e)
    }

    private fun call(method: String, path: String, parameters: Map<String, String>): String {
        // catalogId is added last, and the right-hand map wins in +, so a caller's catalogId entry
        // is overridden. For example, token t gives token=t&catalogId=<id>.
        val query = HttpRequestExecutor.query(parameters + ("catalogId" to config.CatalogId))
        // CdnUrl is joined to path with nothing in between, so CdnUrl must end with its slash.
        val connection = URL("${config.CdnUrl}$path?$query").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            // Reading responseCode sends the request; any code other than 200, including other 2xx
            // codes, throws.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw EntitlementsException("Entitlements service answered ${connection.responseCode} to $path")
            }
            return connection.inputStream.bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            throw EntitlementsException("Entitlements service unreachable", e)
        } finally {
            // disconnect runs on every path, whether the body was read or an exception was thrown.
            connection.disconnect()
        }
    }
}
