/*
 * Shows a barcode for a payload, or an error code when there is nothing to draw. newInstance puts
 * the SDK identifier into the arguments. onCreate then builds the encoding job from that SDK's
 * service locator. Once the view exists, each update call encodes the payload again and shows
 * either the bitmap or the error text, never both.
 */
package com.belsavik.talrovo.sdk.ui.features.barcode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belsavik.talrovo.sdk.AndroidTalroVoSdk
import com.belsavik.talrovo.sdk.R
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter
import com.belsavik.talrovo.sdk.jobs.barcode.EncodeBarcodeJob
import com.belsavik.talrovo.sdk.ui.base.fragments.BaseFragment
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.BarcodeFormat

/**
 * Draws the barcode of the payload it is given, or, when there is none, the error code that says
 * why.
 */
class BarcodeFragment : BaseFragment() {

    /**
     * Set in onCreate; update only reaches it once the view exists, which is after onCreate.
     */
    private lateinit var encodeBarcodeJob: EncodeBarcodeJob

    companion object {
        @JvmStatic
        fun newInstance(talroVoSdk: AndroidTalroVoSdk): BarcodeFragment {
            val result = BarcodeFragment()
            result.arguments = createBundle(talroVoSdk)
            return result
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run first: it finds the SDK that talrovoSDK returns, and the job is built from that
        // SDK's service locator.
        super.onCreate(savedInstanceState)
        encodeBarcodeJob = EncodeBarcodeJob(
            talrovoSDK.uiElements.serviceLocator.get(ExceptionToErrorConverter::class.java)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_barcode, container, false)

    /**
     * Before the view exists there is nothing to draw on, and the update is dropped.
     */
    fun update(payload: String?, format: BarcodeFormat, errorCode: Int?) {
        val view = view ?: return
        val barcodeImageView: ImageView = view.findViewById(R.id.barcode_image_view)!!
        val errorTextView: TextView = view.findViewById(R.id.barcode_error_text_view)!!

        // A null payload skips encoding and leaves result null, which leads to the error branch
        // below.
        val result = payload?.let {
            encodeBarcodeJob.encodeBarcode(
                it,
                format,
                resources.getDimensionPixelSize(R.dimen.com_belsavik_talrovo_sdk_barcode_size)
            )
        }
        if (result != null && !result.hasFailed()) {
            barcodeImageView.setImageBitmap(result.success)
            barcodeImageView.visibility = View.VISIBLE
            errorTextView.visibility = View.GONE
        } else {
            // An encoding failure has its own code, as the payload itself was there.
            val code = result?.failure?.code ?: errorCode
            // With a null payload and errorCode 5, result is null, so the text shows 5; when
            // encoding fails, the failure's code is shown instead.
            errorTextView.text = getString(R.string.com_belsavik_talrovo_sdk_barcode_error, code)
            errorTextView.visibility = View.VISIBLE
            // INVISIBLE, unlike GONE, keeps the image's space in the layout.
            barcodeImageView.visibility = View.INVISIBLE
        }
    }
}
