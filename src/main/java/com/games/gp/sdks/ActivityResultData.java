/*
 * Holds the request code, the result code and the intent of one activity result.
 */
package com.games.gp.sdks;

import android.content.Intent;

public class ActivityResultData {
    public int requestCode;
    public int resultCode;
    public Intent intent;
}
