/*
 * Static Button references that any code in the app can assign and reuse.
 */
package com.renrimex.driver;

import android.widget.Button;

public class Holder {
    public static Button reject_ride;
    public static Button start_ride;
    public static Button route;
    public static Button cancelled;
    public static Button stop_ride;

}
