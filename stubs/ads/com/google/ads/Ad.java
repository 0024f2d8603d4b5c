// Stand-in for the AdMob ad service's Ad type: the real service can't be had here, and none is rebuilt.
package com.google.ads;

public interface Ad
{
}
