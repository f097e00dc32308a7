/*
 * Stand-in for the old support library's PagerAdapter (com.android.support, not served here), the
 * base of material-calendarview 1.4.3's month adapter: androidx.viewpager's, under the old name.
 */
package android.support.v4.view;

public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
