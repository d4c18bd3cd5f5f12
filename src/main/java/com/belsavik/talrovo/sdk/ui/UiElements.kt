/*
 * Resolves UI collaborators from a ServiceLocator: an encrypted memory storage fetched once at
 * construction and handed to each SecureEditText set up here, presenter factories looked up by
 * class, and a screen capture preventer. The deprecated getPresenter overloads find the factory
 * class the fragment declares and call its create with that fragment. Because the storage is
 * resolved in the constructor, the locator must already supply PlatformEncryptedMemoryStorage when
 * UiElements is built.
 */
package com.belsavik.talrovo.sdk.ui

import androidx.annotation.Keep

import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedMemoryStorage
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator
import com.belsavik.talrovo.sdk.ui.base.PresenterFactory
import com.belsavik.talrovo.sdk.ui.base.ScreenCapturePreventer
import com.belsavik.talrovo.sdk.ui.base.fragments.BasePresentedDialogFragment
import com.belsavik.talrovo.sdk.ui.base.fragments.BasePresentedFragment
import com.belsavik.talrovo.sdk.ui.base.presenter.BaseDialogFragmentPresenter
import com.belsavik.talrovo.sdk.ui.base.presenter.BaseFragmentPresenter
import com.belsavik.talrovo.sdk.ui.features.purchase.SecureEditText

/**
 * Root container for all UI elements.
 */
@Keep
class UiElements internal constructor(internal val serviceLocator: ServiceLocator) {

    /**
     * Looked up once, so every SecureEditText passed to setUpSecureEditText receives this same
     * storage reference.
     */
    private val encryptedMemoryStorage = serviceLocator.get(PlatformEncryptedMemoryStorage::class.java)

    internal fun setUpSecureEditText(secureEditText: SecureEditText) {
        secureEditText.encryptedMemoryStorage = encryptedMemoryStorage
    }

    @Deprecated(message = "Use the UiElements.getPresenterFactory(Class) method instead.")
    @Keep
    fun <F : BasePresentedFragment<*, *>, P : BaseFragmentPresenter<F>> getPresenter(
        presentedFragment: BasePresentedFragment<F, P>
    ): P {
        // Both casts are unchecked: the fragment is assumed to be its own F, and the created
        // presenter to be P.
        @Suppress("UNCHECKED_CAST")
        return serviceLocator.get(presentedFragment.presenterFactoryClass)
            .create(presentedFragment as F) as P
    }

    @Deprecated(message = "Use the UiElements.getPresenterFactory(Class) method instead.")
    @Keep
    fun <F : BasePresentedDialogFragment<*, *>, P : BaseDialogFragmentPresenter<F>> getPresenter(
        presentedDialogFragment: BasePresentedDialogFragment<F, P>
    ): P {
        // Same lookup and unchecked casts as the fragment overload, applied to dialog fragments.
        @Suppress("UNCHECKED_CAST")
        return serviceLocator.get(presentedDialogFragment.presenterFactoryClass)
            .create(presentedDialogFragment as F) as P
    }

    internal fun <P : PresenterFactory> getPresenterFactory(presenterFactoryClass: Class<P>): P {
        return serviceLocator.get(presenterFactoryClass)
    }

    @Suppress("unused")
    internal fun getScreenCapturePreventer(): ScreenCapturePreventer {
        return serviceLocator.get(ScreenCapturePreventer::class.java)
    }
}
