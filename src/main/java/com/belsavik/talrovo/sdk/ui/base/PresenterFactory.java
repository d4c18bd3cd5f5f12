package com.belsavik.talrovo.sdk.ui.base;

/**
 * Marks the presenter factories that the service locator holds for the SDK's screens, so that
 * UiElements.getPresenterFactory can hand them out by class.
 */
public interface PresenterFactory {
}
