/*
 * Adds nothing, so every WebViewClient default applies unchanged.
 */
package com.veltaren.android.util;

import android.webkit.WebViewClient;

public class GenericWebViewClient extends WebViewClient {
}
