/*
 * Logs under the tag Veltaren; d formats first, so L.d("%d courses", 3) logs "3 courses".
 */
package com.veltaren.android.helper;

import android.util.Log;

public class L {
    public static void d(String format, Object... args) {
        Log.d("Veltaren", String.format(format, args));
    }

    public static void e(Throwable t) {
        Log.e("Veltaren", "", t);
    }
}
