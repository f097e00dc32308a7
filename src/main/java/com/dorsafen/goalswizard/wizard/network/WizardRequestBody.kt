package com.dorsafen.goalswizard.wizard.network

import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * The form body that WizardNetwork.prepareRequest rebuilds every request into: fields are
 * url-encoded in the order they are added.
 */
class WizardRequestBody : RequestBody() {

    private val builder = FormBody.Builder()

    fun add(name: String, value: String) {
        builder.add(name, value)
    }

    override fun contentType(): MediaType? = MediaType.get("application/x-www-form-urlencoded")

    override fun contentLength(): Long = builder.build().contentLength()

    override fun writeTo(sink: BufferedSink) {
        builder.build().writeTo(sink)
    }
}
