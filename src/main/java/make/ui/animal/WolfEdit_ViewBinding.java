/*
 * Assigns the four required views of a WolfEdit to its fields and attaches a
 * DebouncingOnClickListener to the post button (R.id.i2) that calls target.onClick. unbind nulls
 * those fields, detaches the listener and clears the target, so calling it twice throws
 * IllegalStateException.
 */
package make.ui.animal;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.camera.levitation.fly.in.air.R;

public class WolfEdit_ViewBinding<T extends WolfEdit> implements Unbinder {
  protected T target;

  private View postButtonView;

  public WolfEdit_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException if the id is missing from source or the view isn't
    // of the requested type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.dc, "field 'mToolbar'", Toolbar.class);
    target.editContent = Utils.findRequiredViewAsType(source, R.id.i3, "field 'editContent'", EditText.class);
    target.imageUpload = Utils.findRequiredViewAsType(source, R.id.i4, "field 'imageUpload'", ImageView.class);
    target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.i5, "field 'mProgressbar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.i2, "method 'onClick'");
    postButtonView = view;
    // The debounce drops rapid repeat taps, in addition to the progress-bar check in onClick.
    postButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.editContent = null;
    target.imageUpload = null;
    target.mProgressbar = null;

    postButtonView.setOnClickListener(null);
    postButtonView = null;

    this.target = null;
  }
}
