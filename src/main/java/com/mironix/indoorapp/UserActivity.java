/*
 * Hosts the account screens in one content area and switches among five fragments kept in a list:
 * user info at index 0, login at 1, registration at 2, password reset at 3 and password change at
 * 4. The fragments call back through their listener interfaces, which this activity implements.
 * Each callback sets curFragment and replaces the content with the fragment at that index.
 * prepareFragment must run before any switch, because it builds the list and fetches the
 * FragmentManager. A completed login saves the user and then either returns to the caller or shows
 * the info screen.
 */
package com.mironix.indoorapp;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.mironix.indoorapp.fragment.ChangepwdFragment;
import com.mironix.indoorapp.fragment.LoginFragment;
import com.mironix.indoorapp.fragment.ResetpwdFragment;
import com.mironix.indoorapp.fragment.UserInfoFragment;
import com.mironix.indoorapp.fragment.UserRegisterFragment;
import com.mironix.indoorapp.model.UserReq;
import com.mironix.indoorapp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UserActivity extends BaseActivity implements UserInfoFragment.OnFragmentInteractionListener,
        LoginFragment.OnFragmentInteractionListener,
        UserRegisterFragment.OnFragmentInteractionListener,
        ResetpwdFragment.OnFragmentInteractionListener,
        ChangepwdFragment.OnFragmentInteractionListener {
	private static final String TAG = "UserActivity";
    /**
     * Index into fragments of the screen on show. Values above 1 mark the secondary screens that
     * the home button leaves.
     */
    private int curFragment = 0;

    private List<Fragment> fragments;
    private FragmentManager fm;
    private DemoApplication app;
    private UserReq userReq;
    /**
     * Non-zero when the starter asked for the activity to close itself after a successful login.
     * onCreate reads it from the int extra "autoColse", with a default of 0.
     */
    private int autoClose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        this.initActionBar();
        autoClose = getIntent().getIntExtra("autoColse",0);
        app = (DemoApplication) getApplication();
        userReq = app.user();
        prepareFragment(savedInstanceState);
        // On a fresh start the chosen fragment is placed in R.id.content. On recreation the
        // transaction is skipped, so the fragment the framework restored is not replaced.
        if (savedInstanceState == null) {
            Fragment f = fragments.get(curFragment);
            fm.beginTransaction().replace(R.id.content, f).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.stadium, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // From registration, reset or password change (indices 2 to 4), home goes back to
                // the info or login screen. From those two screens it closes the activity.
                if (curFragment > 1) {
                    this.initFragment();
                } else {
                    finish();
                }
                return true;
            case R.id.action_quit:
                // Quit sends the user to the home screen and then ends the whole process.
                Intent quitAction = new Intent(Intent.ACTION_MAIN);
                quitAction.addCategory(Intent.CATEGORY_HOME);
                startActivity(quitAction);
                System.exit(0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void prepareFragment(Bundle savedInstanceState) {
        fragments = new ArrayList<Fragment>();
        fragments.add(new UserInfoFragment());
        fragments.add(new LoginFragment());
        fragments.add(new UserRegisterFragment());
        fragments.add(new ResetpwdFragment());
        fragments.add(new ChangepwdFragment());
        fm = getFragmentManager();
        // Logged-in users start on user info (0) and all others on login (1).
        if (app.isLogin()) {
            curFragment = 0;
        } else {
            curFragment = 1;
        }
    }

    @Override
    public void initFragment() {
        if (app.isLogin()) {
            curFragment = 0;
        } else {
            curFragment = 1;
        }
        FragmentTransaction lft = fm.beginTransaction();
        lft.replace(R.id.content, fragments.get(curFragment)).commit();
    }

    @Override
    public void registerFragment() {
        curFragment = 2;
        FragmentTransaction lft = fm.beginTransaction();
        lft.replace(R.id.content, fragments.get(curFragment)).commit();
    }

    @Override
    public void resetpwdFragment() {
        curFragment = 3;
        FragmentTransaction lft = fm.beginTransaction();
        lft.replace(R.id.content, fragments.get(curFragment)).commit();
    }

    @Override
    public void changepwdFragment() {
        curFragment = 4;
        FragmentTransaction lft = fm.beginTransaction();
        lft.replace(R.id.content, fragments.get(curFragment)).commit();
    }

    @Override
    public void startOrder() {
        Intent orderAction = new Intent(UserActivity.this,OrderActivity.class);
        startActivity(orderAction);
    }

    @Override
    public void login(UserReq ur) {
        if (ur != null){
            LogUtil.LOGI(TAG,"phone="+ur.getPhone()+",acc="+ur.getAccount());
            // With no stored user the reply object is adopted. Otherwise its fields are copied
            // into the object already held.
            if(userReq == null){
                userReq = ur;
            } else {
                userReq.setAccount(ur.getAccount());
                userReq.setPhone(ur.getPhone());
                userReq.setName(ur.getName());
                userReq.setImage(ur.getImage());
                userReq.setMail(ur.getMail());
                userReq.setStatus(ur.getStatus());
            }
            // Only status 1 counts as a successful login; any other status saves nothing and
            // leaves the screen unchanged. Example: when started with autoColse=1, a status-1
            // login returns result code 1 and finishes; with 0 it switches to user info.
            if(userReq != null && userReq.getStatus() == 1){
                app.save(userReq);

                if(autoClose!=0){
                    setResult(1);
                    finish();
                } else {
                    curFragment = 0;
                    FragmentTransaction lft = fm.beginTransaction();
                    lft.replace(R.id.content, fragments.get(curFragment)).commit();
                }

            }
        }
    }
}
