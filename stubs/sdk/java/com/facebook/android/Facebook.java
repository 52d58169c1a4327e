// Stand-in for the Facebook Android SDK's old com.facebook.android.Facebook: a type only.
package com.facebook.android;

public class Facebook {
}
