package com.quadalix.cn.location;

/**
 * Shows a shared point (extras latitude, longitude, addressName) with the way there: the same
 * screen as NavigationActivity, under the name the order and task screens start.
 */
public class MapActivity extends NavigationActivity {
}
