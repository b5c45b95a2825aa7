/*
 * Declares an empty class with no fields or methods.
 */
package com.obmetro.sdk.model.bind;

public class ShareConfig
{
}
