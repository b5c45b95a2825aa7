package com.obmetro.sdk.handler;

/**
 * Told by the dismiss listener of DialogManager each time a shown dialog is dismissed.
 */
abstract class ADialogHandler {

    abstract void onDialogDismiss();
}
