package com.belsavik.talrovo.sdk.ui.features.purchase

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedMemoryStorage

/**
 * A card entry field whose text is kept in the SDK's encrypted memory storage, which UiElements
 * hands it. So far only what UiElements sets up; the secure card entry screens fill in the rest.
 */
class SecureEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    internal var encryptedMemoryStorage: PlatformEncryptedMemoryStorage? = null
}
