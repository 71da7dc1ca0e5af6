/*
 * Copies the host Activity's intent data into the audio or video LiveData for fragments to
 * observe.
 */
package com.pelmefen.abiviewersdk.sdk.reader.viewModels

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Publishes the media URI that the host activity was opened with. */
class ExtraPlayerViewModel : ViewModel() {
    val audioUriLiveData = MutableLiveData<Uri?>()
    val videoUriLiveData = MutableLiveData<Uri?>()

    fun getAudioData(context: Context) {
        // context must be an Activity, or the cast throws ClassCastException. Setting value is
        // allowed only on the main thread.
        audioUriLiveData.value = (context as Activity).intent.data
    }

    fun getVideoData(context: Context) {
        videoUriLiveData.value = (context as Activity).intent.data
    }
}
