/*
 * Settings screen with a toolbar, an entry that opens SheepAbout, and a camera-shortcut row that
 * is hidden as soon as the screen is created. ButterKnife fills the annotated fields and
 * listeners, and the toolbar is set up after that. The back key and the toolbar's home button both
 * just finish the activity.
 */
package make.ui.animal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.camera.levitation.fly.in.air.R;

public class SheepSet extends Elephant {
    @BindView(R.id.dc)
    Toolbar mTopToolBar;

    @BindView(R.id.hq)
    View mCameraShortcutLayout;

    @BindView(R.id.hr)
    CheckBox mCameraShortcutCheck;

    /**
     * Read from the "isLocaleChanged" extra, false when absent; nothing else in this class reads
     * it.
     */
    boolean localeChanged;

    @OnCheckedChanged(R.id.hr)
    public void onCheckChanged(CompoundButton button, boolean isChecked) {
    }

    @OnClick(R.id.hs)
    public void aboutUs() {
        Intent aboutUsIntent = new Intent(SheepSet.this, SheepAbout.class);
        startActivity(aboutUsIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap);
        // Must come after setContentView and before setupToolbar, because mTopToolBar is null
        // until binding.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            localeChanged = intent.getBooleanExtra("isLocaleChanged", false);
        }
        setupToolbar();
        hideCameraShortcut();
    }

    public void setupToolbar() {
        setSupportActionBar(mTopToolBar);
        mTopToolBar.setNavigationIcon(R.drawable.gv);
        setTitle(getString(R.string.et));
    }

    private void hideCameraShortcut(){
        mCameraShortcutLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // The back key is handled here and returns true, so the superclass never sees it.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
