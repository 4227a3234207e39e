/*
 * Declares an Application subclass that adds nothing to Android's default Application.
 */
package com.telnonix.app.base;

import android.app.Application;

public class BaseApplication extends Application {

}
