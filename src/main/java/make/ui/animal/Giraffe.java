/*
 * Shows a photo list built around a PhotoPickerFragment, and leaves for another screen when the
 * create button is pressed. onCreate inflates the layout, lets ButterKnife fill the @BindView
 * fields, then sets up the toolbar and the fragment, in that order, because both later steps use
 * bound views. The fragment reports loaded photo directories through a callback that switches
 * between the empty layout and the fragment container. Both the click handler and the toolbar
 * title branch on ModeUtils.isSimpleMode.
 */
package make.ui.animal;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.camera.levitation.fly.in.air.R;
import com.yz.view.RobotoTextView;

import java.util.List;

import me.iwf.photopicker.utils.MediaStoreHelper;

import make.ui.fruit.PhotoPickerFragment;

import west.tracking.BehaviorTracker;
import west.util.ModeUtils;
import west.util.Prefs;

public class Giraffe extends Elephant {
    @BindView(R.id.jw)
    TextView mBtnCreate;
    @BindView(R.id.d0)
    View mFragmentContainer;
    @BindView(R.id.js)
    View mEmptyLayout;
    @BindView(R.id.ju)
    RobotoTextView mEmptyTitle;
    @BindView(R.id.jv)
    RobotoTextView mEmptySummary;
    @BindView(R.id.dc)
    Toolbar mTopToolBar;
    @BindView(android.support.v7.recyclerview.R.id.title)
    TextView mSelectedTitle;
    @BindView(R.id.fn)
    ViewGroup mBannerContainer;

    private PhotoPickerFragment photoFragment;

    /**
     * Records the tap, then starts Lion in simple mode or HeronLion otherwise, and finishes so
     * this screen leaves the back stack. HeronLion gets course id -1, or -2 when the
     * "learn_course" preference is true.
     */
    @OnClick({ R.id.jw })
    public void onClick() {
        BehaviorTracker.recordBehavior(Giraffe.this, "historypage", "create");
        if (ModeUtils.isSimpleMode(getApplicationContext())) {
            this.startActivity(Lion.createIntent(this, "null", -1, -1L));
        } else {
            int courseId = -1;
            boolean showLearn = Prefs.getBoolean(getApplicationContext(), "learn_course", false);
            if (showLearn) {
                courseId = -2;
            }
            this.startActivity(HeronLion.createIntent(this, false, courseId));
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, since ButterKnife looks the annotated ids up in
        // the inflated view tree.
        setContentView(R.layout.ac);
        ButterKnife.bind(this);
        setupToolbar();
        initFragment();
    }

    public void setupToolbar() {
        setSupportActionBar(mTopToolBar);
        mTopToolBar.setNavigationIcon(R.drawable.gv);
        if (!ModeUtils.isSimpleMode(getApplicationContext())) {
            setTitle(this.getString(R.string.dk));
        } else {
            setTitle(this.getString(R.string.cc));
        }
    }

    /**
     * Looks for an existing fragment under the tag "tag". Only when none is found does it build
     * one, attach the result callback and add it into the R.id.d0 container, so the callback is
     * set on this branch alone. The meaning of the newInstance arguments is defined by
     * PhotoPickerFragment.
     */
    private void initFragment() {
        photoFragment =
                (PhotoPickerFragment) getSupportFragmentManager().findFragmentByTag("tag");
        if (photoFragment == null) {
            photoFragment = PhotoPickerFragment.newInstance(
                    false,
                    true,
                    true,
                    2, 1000, null, 1, "FlyCamera"
            );
            photoFragment.setResultCallback(new MediaStoreHelper.PhotosResultCallback() {
                @Override
                public void onResultCallback(List<me.iwf.photopicker.entity.PhotoDirectory> photoPaths) {
                    // The empty layout is hidden first and stays hidden if photoFragment is null;
                    // otherwise its final visibility is decided after updateItems. For example,
                    // zero items leave the empty layout VISIBLE and the container GONE, while
                    // three items give the reverse.
                    mEmptyLayout.setVisibility(View.GONE);
                    if (photoFragment != null) {
                        photoFragment.updateItems(photoPaths);

                        mEmptyLayout.setVisibility(photoFragment.items.size() > 0 ? View
                                .GONE : View
                                .VISIBLE);
                        // Outside simple mode the empty texts are replaced with R.string.je and
                        // R.string.gl; in simple mode they keep whatever the layout set.
                        if (!ModeUtils.isSimpleMode(getApplicationContext())) {
                            mEmptyTitle.setText(
                                    Giraffe.this.getString(R.string.je));
                            mEmptySummary.setText(
                                    Giraffe.this.getString(R.string.gl));
                        }
                        mFragmentContainer.setVisibility(photoFragment.items.size
                                () > 0 ?
                                View
                                        .VISIBLE : View
                                .GONE);
                    }
                }
            });

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.d0, photoFragment)
                    .show(photoFragment)
                    .commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
