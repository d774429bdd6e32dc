// Stand-in for support-v7 AppCompatActivity: the support-v4 FragmentActivity, with no action bar of its own.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
