/*
 * Connects HeronGdLion's fields to views found by id in the source view, and routes clicks on the
 * undo, take-photo and done buttons to its onViewClicked. The constructor does all lookups at bind
 * time. unbind nulls every field and removes the three listeners, after which a second unbind
 * throws.
 */
package make.ui.animal;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.camera.levitation.fly.in.air.R;

import make.ui.traffic.GifView;

public class HeronGdLion_ViewBinding<T extends HeronGdLion> implements Unbinder {
  /**
   * Set to null by unbind, which checks it to reject a second call.
   */
  protected T target;

  /**
   * The three click views are kept so that unbind can remove their listeners after the target's
   * fields are nulled.
   */
  private View doneView;

  private View takePhotoView;

  private View undoView;

  public HeronGdLion_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the field when the id is absent from
    // source, so a layout missing any of these ids fails at bind time.
    target.mViewGuide = Utils.findRequiredView(source, R.id.gb, "field 'mViewGuide'");
    target.mCameraDemoGif = Utils.findRequiredViewAsType(source, R.id.gd, "field 'mCameraDemoGif'", ImageView.class);
    target.mCameraBottomLayout = Utils.findRequiredView(source, R.id.gs, "field 'mCameraBottomLayout'");
    target.mGuideBG = Utils.findRequiredViewAsType(source, R.id.gq, "field 'mGuideBG'", ImageView.class);
    // A single lookup serves both the field and the click listener, and castView then checks that
    // the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.gt, "field 'mBtnUndo' and method 'onViewClicked'");
    target.mBtnUndo = Utils.castView(view, R.id.gt, "field 'mBtnUndo'", ImageView.class);
    undoView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has handled the current
    // one, so one tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mStepPgImg = Utils.findRequiredViewAsType(source, R.id.g9, "field 'mStepPgImg'", ImageView.class);
    target.mStepPgHint = Utils.findRequiredViewAsType(source, R.id.g_, "field 'mStepPgHint'", TextView.class);
    target.mGifGuide = Utils.findRequiredViewAsType(source, R.id.ga, "field 'mGifGuide'", GifView.class);
    target.mNoWagLayout = Utils.findRequiredViewAsType(source, R.id.gw, "field 'mNoWagLayout'", LinearLayout.class);
    target.mNoWagText = Utils.findRequiredViewAsType(source, R.id.gx, "field 'mNoWagText'", TextView.class);
    target.mGuidePeople = Utils.findRequiredViewAsType(source, R.id.gr, "field 'mGuidePeople'", ImageView.class);
    target.mImgFinger = Utils.findRequiredViewAsType(source, R.id.gv, "field 'mImgFinger'", ImageView.class);
    target.mStep1Hint = Utils.findRequiredViewAsType(source, R.id.gy, "field 'mStep1Hint'", TextView.class);
    target.mStep2Hint = Utils.findRequiredViewAsType(source, R.id.gz, "field 'mStep2Hint'", TextView.class);
    target.mStep3Hint = Utils.findRequiredViewAsType(source, R.id.h0, "field 'mStep3Hint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.gu, "field 'mTakePhoto' and method 'onViewClicked'");
    target.mTakePhoto = Utils.castView(view, R.id.gu, "field 'mTakePhoto'", ImageView.class);
    takePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.gf, "field 'mBtnDone' and method 'onViewClicked'");
    // Done is declared as a plain View, so it needs no cast.
    target.mBtnDone = view;
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewGuide = null;
    target.mCameraDemoGif = null;
    target.mCameraBottomLayout = null;
    target.mGuideBG = null;
    target.mBtnUndo = null;
    target.mStepPgImg = null;
    target.mStepPgHint = null;
    target.mGifGuide = null;
    target.mNoWagLayout = null;
    target.mNoWagText = null;
    target.mGuidePeople = null;
    target.mImgFinger = null;
    target.mStep1Hint = null;
    target.mStep2Hint = null;
    target.mStep3Hint = null;
    target.mTakePhoto = null;
    target.mBtnDone = null;

    // Clearing the listeners stops the views from holding the anonymous listeners, which reference
    // target.
    undoView.setOnClickListener(null);
    undoView = null;
    takePhotoView.setOnClickListener(null);
    takePhotoView = null;
    doneView.setOnClickListener(null);
    doneView = null;

    this.target = null;
  }
}
