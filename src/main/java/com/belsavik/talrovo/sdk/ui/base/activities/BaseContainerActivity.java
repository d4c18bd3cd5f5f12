/*
 * Hosts one fragment in a container under a toolbar whose title and background colours come from
 * hex strings supplied by subclasses. onCreate inflates the layout, installs and colours the
 * toolbar, then either reuses the fragment saved under "CURRENT_FRAGMENT" or asks the subclass for
 * a new one. The fragment field links onCreate and onSaveInstanceState: the latter writes it back
 * into the state bundle so that a recreated activity reuses it instead of building another.
 */
package com.belsavik.talrovo.sdk.ui.base.activities;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.belsavik.talrovo.sdk.R;
import com.belsavik.talrovo.sdk.ui.configuration.DrawableHelper;

/**
 * A base class that provides a tool bar and hosts the fragment supplied by its sub-classes.
 */
public abstract class BaseContainerActivity extends BaseActivity {

    /**
     * The fragment shown in the container; it stays null until setFragment runs, and while null
     * nothing is saved to instance state.
     */
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar must be the support action bar before showActionBarBackButton,
        // hideActionBarBackButton or setTitle can reach it through getSupportActionBar.
        setSupportActionBar(toolbar);
        setActionBarColour(toolbar);

        if (fragment == null) {
            setFragment(savedInstanceState);
        }
    }

    /**
     * The back arrow gets the same tint as the title text; nothing changes if there is no action
     * bar or the drawable cannot be loaded.
     */
    protected void showActionBarBackButton() {
        ActionBar actionBar = getSupportActionBar();
        Drawable upArrowDrawable =
                ResourcesCompat.getDrawable(getResources(), R.drawable.com_belsavik_talrovo_sdk_icon_back_white, null);
        if (actionBar != null && upArrowDrawable != null) {
            new DrawableHelper().setDrawableTintColor(upArrowDrawable, getActionBarTintColour());
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(upArrowDrawable);
        }
    }

    protected void hideActionBarBackButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    private void setActionBarColour(Toolbar toolbar) {
        toolbar.setTitleTextColor(getActionBarTintColour());
        toolbar.setBackgroundColor(getActionBarBackgroundColour());
    }

    /**
     * A saved fragment is looked up only when there is saved state, using the key written in
     * onSaveInstanceState; otherwise a new fragment is built.
     */
    private void setFragment(Bundle savedInstanceState) {
        Fragment previousFragment =
                savedInstanceState == null ? null
                        : getSupportFragmentManager().getFragment(savedInstanceState, "CURRENT_FRAGMENT");

        if (previousFragment == null) {
            setNewFragment(savedInstanceState);
        } else {
            fragment = previousFragment;
        }
    }

    private void setNewFragment(Bundle savedInstanceState) {
        // On first launch getFragment receives the intent extras, which may be null; when saved
        // state holds no fragment, it receives the saved state bundle itself, so subclasses must
        // handle both.
        Bundle arguments = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        fragment = getFragment(arguments);
        // The fragment's class name becomes its tag, and commitAllowingStateLoss lets the commit
        // go ahead even after state has been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragmentContainerView, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * Does nothing when no action bar is set.
     */
    public void setTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Give subclasses the chance to return the appropriate fragment based on user requirements
     * @param bundle     the bundle from which you can request args to distinguish between fragments
     * @return the fragment to display
     */
    protected abstract Fragment getFragment(Bundle bundle);

    protected abstract String getActionBarBackgroundColourHex();

    protected abstract String getActionBarTintColourHex();

    /**
     * Uses the same key that setFragment reads on recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fragment != null) {
            getSupportFragmentManager().putFragment(outState, "CURRENT_FRAGMENT", fragment);
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unparseable string; for example
     * "#FF0000" gives opaque red, 0xFFFF0000.
     */
    private int getActionBarBackgroundColour() {
        return Color.parseColor(getActionBarBackgroundColourHex());
    }

    private int getActionBarTintColour() {
        return Color.parseColor(getActionBarTintColourHex());
    }

}
