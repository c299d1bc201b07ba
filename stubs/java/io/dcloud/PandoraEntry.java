package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the uni-app host's launcher activity: it opens the page activity and closes.
 */
public class PandoraEntry extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, PandoraEntryActivity.class));
        finish();
    }
}
