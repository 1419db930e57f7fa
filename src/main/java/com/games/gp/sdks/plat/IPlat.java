/*
 * Base for platform hooks: initialize does nothing, exitGame reports false, and getCountryCode
 * logs and returns the default locale's country.
 */
package com.games.gp.sdks.plat;

import android.app.Activity;
import android.util.Log;

import java.util.Locale;

public abstract class IPlat {

    public void initialize(Activity act) {}

    public boolean exitGame(Activity act){return false;};

    public String getCountryCode(){
        Locale curLocale = Locale.getDefault();
        Log.i("Unity","IPlat getCountryCode: " + curLocale.getCountry());
        return curLocale.getCountry();
    }
}
