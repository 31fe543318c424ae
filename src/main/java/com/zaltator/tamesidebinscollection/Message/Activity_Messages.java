/*
 * Screen that hosts a Messages fragment in its messages_activity layout, with the BaseActivity
 * flags shouldOverrideStartingAnimation and shouldOverrideEndingAnimation set to false.
 */
package com.zaltator.tamesidebinscollection.Message;

import android.os.Bundle;

import com.zaltator.tamesidebinscollection.Misc.BaseActivity;
import com.zaltator.tamesidebinscollection.R;

public class Activity_Messages extends BaseActivity {

    private Messages messagesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messages_activity);
        shouldOverrideStartingAnimation = false;
        shouldOverrideEndingAnimation = false;

        // Only the first creation adds the fragment; on a re-creation the FragmentManager restores
        // it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            messagesView = new Messages();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.messages_activity_container, messagesView)
                    .commit();
        }
    }

}
