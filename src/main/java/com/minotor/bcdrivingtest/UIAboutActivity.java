/*
 * Shows the about screen with the navigation drawer, a version label and three tappable text
 * views. onClick maps each one's view id to a web address and hands it to openUrl, which asks the
 * system to open it.
 */
package com.minotor.bcdrivingtest;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class UIAboutActivity extends Drawer implements View.OnClickListener {

    @Override
    public void openUrl(String url) {
        // Wraps the parsed address in an ACTION_VIEW intent, so whichever installed app handles
        // that address opens it, not this activity.
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        String url = "";
        switch (v.getId()) {
            case R.id.facebook: {
                url = "https://www.facebook.com/example.profile";
                break;
            }
            case R.id.twitter: {
                url = "https://twitter.com/ExampleCo";
                break;
            }
            case R.id.privacy_policy: {
                url = "https://sites.google.com/site/exampleprivacypolicy/privacypolicy";

                break;
            }
            // Unknown view ids return early, so the empty starting url never reaches openUrl.
            default:
                return;
        }
        openUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initNavigation();

        TextView facebook_tv = findViewById(R.id.facebook);
        TextView twitter_tv = findViewById(R.id.twitter);
        TextView privacy_policy_tv = findViewById(R.id.privacy_policy);

        facebook_tv.setOnClickListener(this);
        twitter_tv.setOnClickListener(this);
        privacy_policy_tv.setOnClickListener(this);

        TextView version_tv = findViewById(R.id.version);
        // The label is the version string resource followed directly by the literal, with no
        // separator added.
        version_tv.setText(String.format("%s%s", getString(R.string.version), "4.2.4"));
    }

}
