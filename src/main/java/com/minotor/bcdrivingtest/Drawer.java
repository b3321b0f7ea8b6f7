/*
 * Base activity for screens with a navigation drawer, a toolbar and a banner ad. A subclass sets a
 * layout holding those views and then calls initNavigation. That method binds the views through
 * ButterKnife, makes the toolbar the action bar with a menu icon, fills the drawer header from the
 * signed-in Firebase user, routes drawer items to activities and loads the ad. The shared auth
 * field is set there too, so getUid and the subclass queries that use it depend on that order. The
 * chosen question bank is read from the "userdata" preferences, where SelectQbankActivity writes
 * it.
 */
package com.minotor.bcdrivingtest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Arrays;

//drawer将布局和侧拉菜单合并在一起
public abstract class Drawer extends AppCompatActivity {

    /**
     * auth is assigned only in initNavigation, and getUid dereferences it, so initNavigation
     * must run before any call to getUid.
     */
    public FirebaseAuth auth;


    /**
     * Filled by Drawer_ViewBinding when ButterKnife.bind runs in initNavigation, and null until
     * then.
     */
    DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    Toolbar mToolbar;
    AdView mAdView;

    /**
     * These sit inside the drawer header, so initNavigation looks them up from header view 0
     * instead of leaving them to ButterKnife.
     */
    TextView headerUsername;
    ImageView avatarImage;

    /**
     * Returns the empty string when no bank has been chosen, and PrevSelectActivity checks for
     * that by length. SelectQbankActivity writes this same key in the same "userdata" file.
     */
    public String getSavedQbankName() {
        SharedPreferences pref = getSharedPreferences("userdata", MODE_PRIVATE);
        String qbankName = pref.getString("qbankName", "");
        return qbankName;
    }

    /**
     * Null when no user is signed in; otherwise the value of user.getUid().
     */
    public String getUid() {
        String userId = null;
        FirebaseUser user = auth.getCurrentUser();
        if (user != null) {
            userId = user.getUid();
        }
        return userId;
    }

    public void initNavigation() {
        // Must come first: mToolbar, mNavigationView, mDrawerLayout and mAdView stay null until
        // the binding fills them, and every later step here uses one of them.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        // Shows the home button with a menu icon. A press reaches onOptionsItemSelected as
        // android.R.id.home, which opens the drawer.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_dehaze_white_24dp);
        ab.setHomeButtonEnabled(true);

        //指定布局的直接控制方法
        //作者名字的控制

        View header = mNavigationView.getHeaderView(0);
        headerUsername = (TextView) header.findViewById(R.id.header_username);
        avatarImage = (ImageView) header.findViewById(R.id.avatar_imageView);

        auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();
        // With no signed-in user the header keeps its layout defaults, and neither the avatar nor
        // the name is set.
        if (user != null) {
            RequestOptions myOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.ic_account_circle_black_24px);

            // Glide loads the user's photo URL into the avatar, cropped to fill, and shows the
            // account icon until the image arrives.
            Glide.with(avatarImage.getContext())
                    .load(user.getPhotoUrl())
                    .apply(myOptions)
                    .into(avatarImage);

            String name = user.getDisplayName();
            // A user whose getDisplayName is null is shown under the anonymous string resource.
            if (name!=null){
                headerUsername.setText(name);
            }
            else{
                headerUsername.setText(R.string.anonymous);
            }


        }

        // 根据点击的菜单内容设置点击事件
        mNavigationView.setNavigationItemSelectedListener(

                item -> {
                    Intent intent;
                    // Each destination case marks its item checked and starts its activity on top
                    // of this one. Nothing here calls finish, so the current screen stays in the
                    // back stack.
                    switch (item.getItemId()) {
                        case R.id.menu_previousquiz:
                            item.setChecked(true);
                            intent = new Intent(this, PrevSelectActivity.class);
                            startActivity(intent);
                            break;
                        case R.id.menu_quickquiz:
                            item.setChecked(true);
                            intent = new Intent(this, QuickQuizActivity.class);
                            startActivity(intent);
                            break;
                        case R.id.menu_orderbylikes:
                            item.setChecked(true);
                            intent = new Intent(this, QuestionOrderByLikesActivity.class);
                            startActivity(intent);
                            break;
                        case R.id.menu_myfavorite:
                            item.setChecked(true);
                            intent = new Intent(this, QuestionFavoriteActivity.class);
                            startActivity(intent);
                            break;
                        case R.id.menu_myaddedquestion:
                            item.setChecked(true);
                            intent = new Intent(this, QuestionMyAddedActivity.class);
                            startActivity(intent);
                            break;
                        case R.id.menu_leaderboard:
                            item.setChecked(true);
                            intent = new Intent(this, LeaderboardActivity.class);
                            startActivity(intent);
                            break;

                        // This item starts no activity itself. It asks for confirmation first and
                        // calls openUrl only when OK is pressed.
                        case R.id.menu_select:
                            item.setChecked(true);

                            AlertDialog.Builder dialog = new AlertDialog.Builder(Drawer.this);
                            dialog.setTitle(R.string.message);
                            dialog.setMessage(R.string.dialogue_download);
                            dialog.setPositiveButton(R.string.ok,
                                    (dialog1, which) ->
                                            openUrl("https://play.google.com/store/apps/details?id=com.example.drivingtest"));
                            dialog.setNegativeButton(R.string.cancel, null); // Dismiss will happen as long as listener is null
                            dialog.show();
                            break;

                        case R.id.menu_about:
                            item.setChecked(true);
                            intent = new Intent(this, UIAboutActivity.class);
                            startActivity(intent);
                            break;

                        case R.id.menu_homepage:
                            item.setChecked(true);
                            intent = new Intent(Drawer.this, UIStart.class);
                            startActivity(intent);
                            break;
                        // Unknown ids still close the drawer and report the event as handled.
                        default:
                            break;
                    }
                    // Runs for every item, the dialog case included, so the drawer closes behind
                    // the dialog.
                    mDrawerLayout.closeDrawers();


                    return true;
                });

        //ADV request
        AdRequest adRequest = new AdRequest.Builder().build();
        // Every screen that calls initNavigation sends its own ad request.
        mAdView.loadAd(adRequest);
    }

    /**
     * Starts the FirebaseUI sign-in flow with Smart Lock turned off and request code 1. The result
     * comes back through onActivityResult of the calling activity, which this class does not
     * override.
     */
    public void launchLogin() {
        AuthUI.SignInIntentBuilder loginbuilder = AuthUI.getInstance().createSignInIntentBuilder();
        loginbuilder.setIsSmartLockEnabled(false);
        loginbuilder.setLogo(R.drawable.icon_launcher);
        loginbuilder.setAvailableProviders(Arrays.asList(
                new AuthUI.IdpConfig.c_2().build(),

                new AuthUI.IdpConfig.d_3().build()
        ));

        Intent intent = loginbuilder.build();
        startActivityForResult(intent, 1);
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW. startActivity throws
     * ActivityNotFoundException when no app handles it.
     */
    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button opens the drawer from GravityCompat.START, and the event is
            // still passed on to super.
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
        return super.onOptionsItemSelected(item);
    }
}
