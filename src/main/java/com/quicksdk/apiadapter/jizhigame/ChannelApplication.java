/*
 * Application subclass that adds no behaviour to the platform Application class.
 */
package com.quicksdk.apiadapter.jizhigame;

import android.app.Application;

public class ChannelApplication extends Application {
}
