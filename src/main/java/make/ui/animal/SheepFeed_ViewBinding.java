/*
 * Binds SheepFeed's views by id, casting each into its target field. The four category buttons,
 * the send button and the close control get debounced listeners that all call onViewClicked. The
 * six clickable views are also stored privately so unbind can detach their listeners. unbind then
 * nulls the eight bound fields, and it throws if run after an earlier unbind.
 */
package make.ui.animal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.camera.levitation.fly.in.air.R;
import com.yz.view.RobotoTextView;

public class SheepFeed_ViewBinding<T extends SheepFeed> implements Unbinder {
  protected T target;

  /**
   * These six references exist only for unbind.
   */
  private View adviceView;

  private View questionView;

  private View complaintView;

  private View otherView;

  private View sendView;

  private View closeView;

  public SheepFeed_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and castView throws when the view is not of
    // the field's type, so the layout and the field types must agree.
    view = Utils.findRequiredView(source, R.id.f7, "field 'btnAdvice' and method 'onViewClicked'");
    target.btnAdvice = Utils.castView(view, R.id.f7, "field 'btnAdvice'", RobotoTextView.class);
    adviceView = view;
    // After one click is accepted, ButterKnife's debouncing listener ignores clicks on any bound
    // view until a task posted to the main thread re-enables them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.f8, "field 'btnQuestion' and method 'onViewClicked'");
    target.btnQuestion = Utils.castView(view, R.id.f8, "field 'btnQuestion'", RobotoTextView.class);
    questionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.f9, "field 'btnComplaint' and method 'onViewClicked'");
    target.btnComplaint = Utils.castView(view, R.id.f9, "field 'btnComplaint'", RobotoTextView.class);
    complaintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.f_, "field 'btnOther' and method 'onViewClicked'");
    target.btnOther = Utils.castView(view, R.id.f_, "field 'btnOther'", RobotoTextView.class);
    otherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The text field and the two fields below have no click binding.
    target.detailTxt = Utils.findRequiredViewAsType(source, R.id.fa, "field 'detailTxt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.fb, "field 'btnSend' and method 'onViewClicked'");
    target.btnSend = Utils.castView(view, R.id.fb, "field 'btnSend'", RobotoTextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFeedbackTitle = Utils.findRequiredViewAsType(source, R.id.f4, "field 'tvFeedbackTitle'", TextView.class);
    target.layoutFeedbackCategory = Utils.findRequiredView(source, R.id.f6, "field 'layoutFeedbackCategory'");
    // R.id.f5 is the close control; it has no field in SheepFeed and is bound only for its click.
    view = Utils.findRequiredView(source, R.id.f5, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.btnAdvice = null;
    target.btnQuestion = null;
    target.btnComplaint = null;
    target.btnOther = null;
    target.detailTxt = null;
    target.btnSend = null;
    target.tvFeedbackTitle = null;
    target.layoutFeedbackCategory = null;

    // Listeners are detached before the references are dropped, so the views stop calling into the
    // activity.
    adviceView.setOnClickListener(null);
    adviceView = null;
    questionView.setOnClickListener(null);
    questionView = null;
    complaintView.setOnClickListener(null);
    complaintView = null;
    otherView.setOnClickListener(null);
    otherView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
