package com.belsavik.talrovo.sdk.ui.features.purchase

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.belsavik.talrovo.sdk.AndroidTalroVoSdk
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedMemoryStorage

/**
 * A card entry field for the card number or the security code of a finalised order. What is
 * typed is kept only in the SDK's encrypted memory storage, under the order's id, where the
 * order's secure card payment reads it; the field itself holds a mask character for each one.
 */
class SecureEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    enum class Type {
        PAYMENT_CARD_NUMBER,
        SECURITY_CODE
    }

    /**
     * Set through UiElements.setUpSecureEditText in setUp. While it is null, typed characters are
     * masked but not stored.
     */
    internal var encryptedMemoryStorage: PlatformEncryptedMemoryStorage? = null
    private var orderId: String? = null
    private var type = Type.PAYMENT_CARD_NUMBER

    /** The part of the field that the masks of the kept change replace. */
    private var maskStart = 0
    private var maskEnd = 0
    private var maskLength = 0
    /**
     * True while the watcher writes the masks itself, so its own replace is not treated as typing.
     */
    private var masking = false

    init {
        // The field's own saved state would hold only masks, which are not the stored text.
        isSaveEnabled = false
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                if (!masking) {
                    keep(text, start, before, count)
                }
            }

            override fun afterTextChanged(editable: Editable) {
                // Runs only when characters were inserted; a pure deletion leaves nothing to mask.
                if (!masking && maskEnd > maskStart) {
                    masking = true
                    // Writing one mask per typed character keeps the field's length equal to the
                    // stored text's length.
                    editable.replace(maskStart, maskEnd, MASK.toString().repeat(maskLength))
                    masking = false
                }
            }
        })
    }

    /**
     * Ties the field to the SDK's storage and to the finalised order whose card number or
     * security code it takes; the field starts empty.
     */
    fun setUp(talroVoSdk: AndroidTalroVoSdk, orderId: String, type: Type) {
        talroVoSdk.uiElements.setUpSecureEditText(this)
        this.orderId = orderId
        this.type = type
        // This fires the watcher after orderId and type are set, which stores an empty value for
        // the order and clears any earlier characters.
        setText("")
    }

    private fun keep(text: CharSequence, start: Int, before: Int, count: Int) {
        maskStart = start
        maskEnd = start + count
        maskLength = count
        val storage = encryptedMemoryStorage
        val orderId = orderId
        // Until the field is set up, what is typed is masked and not kept anywhere.
        if (storage == null || orderId == null) {
            return
        }
        val typed = text.subSequence(start, start + count).toString()
        val kept = read(storage, orderId)
        // The stored text lines up only if its length equals the field's old length (new length -
        // count + before). For example, a field going from 2 to 3 characters with count 1 and
        // before 0 needs a stored length of 2.
        val changed = if (kept.length == text.length - count + before) {
            // Applies the edit to the same range in the stored text, so the stored characters and
            // the masks stay aligned.
            kept.replaceRange(start, start + before, typed)
        } else {
            // The stored text was removed (a payment used it): the field starts again from what
            // is typed now.
            maskStart = 0
            // The whole field is then replaced by count masks, so its length again matches the
            // stored text.
            maskEnd = text.length
            typed
        }
        when (type) {
            Type.PAYMENT_CARD_NUMBER -> storage.savePaymentCardNumber(orderId, changed)
            Type.SECURITY_CODE -> storage.saveSecurityCode(orderId, changed)
        }
    }

    private fun read(storage: PlatformEncryptedMemoryStorage, orderId: String): String {
        val result = when (type) {
            Type.PAYMENT_CARD_NUMBER -> storage.getPaymentCardNumber(orderId)
            Type.SECURITY_CODE -> storage.getSecurityCode(orderId)
        }
        // A failed read counts as nothing stored yet.
        return result.success ?: ""
    }

    private companion object {
        /**
         * One mask character is shown for each stored character.
         */
        const val MASK = '\u2022'
    }
}
