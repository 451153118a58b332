/*
 * Heron's editing and save flow stays as it is, while four hooks are swapped: another layout,
 * photos from bundled drawables instead of paths, a fixed output file, and the finish screen as
 * the result. onClick adds showing and hiding the step hint.
 */
package make.ui.animal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import com.camera.levitation.fly.in.air.R;

import java.io.File;

import west.tracking.BehaviorTracker;
import west.util.BitmapFileUtil;
import west.util.FileUtil;

/**
 * The guided tutorial's last step: the levitation editor on a bundled pair of photos, with the
 * step hint over it. The result goes to HeronGdFin.
 */
public class HeronGdEd extends Heron {

    TextView mStep4Hint;
    View mStepHintBg;

    @Override
    protected int getLayoutId() {
        return R.layout.heron_gd_ed;
    }

    @Override
    protected Bitmap loadPhoto(int index) {
        // The index alone picks the drawable, so the intent's photo paths are never read here; any
        // index other than 0 gives the back image.
        return BitmapFactory.decodeResource(getResources(), index == 0 ? R.drawable.heron_gd_front : R.drawable.heron_gd_back);
    }

    /**
     * The tutorial's result is no photo of the user's: it goes to the temp folder, unscanned.
     */
    @Override
    protected String saveResult(Bitmap merged) throws Exception {
        // The fixed name means each run overwrites the previous result.
        File result = new File(FileUtil.getDirPath(".temp"), "guide.jpg");
        BitmapFileUtil.saveBitmap(result, merged);
        return result.getPath();
    }

    @Override
    protected void openResult(String path) {
        startActivity(HeronGdFin.createIntent(this, path));
        // No course is reported here, only the levitation step.
        BehaviorTracker.reportLevitation(getApplicationContext(), "SingleGuideDoneStep4");
    }

    /**
     * Help shows the step hint again; a tap on its background hides it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ke:
                mStepHintBg.setVisibility(View.VISIBLE);
                mStep4Hint.setVisibility(View.VISIBLE);
                break;
            case R.id.h1:
                mStepHintBg.setVisibility(View.GONE);
                mStep4Hint.setVisibility(View.GONE);
                break;
            default:
                // Undo, save, back and any other id fall through to Heron.
                super.onClick(view);
                break;
        }
    }
}
