/*
 * Runs a feedback form: the user picks at most one category, writes a message, and either sends it
 * as a tracking report or closes without sending. Intent extras can switch it into a
 * resource-rating mode, which hides the category controls, sets the title by resource type and
 * reports under a resource event instead. A text watcher enables the send button only for messages
 * of 5 to 199 characters. The back key is disabled, so the close and send controls are the ways
 * out.
 */
package make.ui.animal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.camera.levitation.fly.in.air.R;
import com.yz.view.RobotoTextView;

import west.tracking.BehaviorTracker;
import west.util.DeviceUtils;

public class SheepFeed extends Activity {

    @BindView(R.id.f7)
    RobotoTextView btnAdvice;
    @BindView(R.id.f8)
    RobotoTextView btnQuestion;
    @BindView(R.id.f9)
    RobotoTextView btnComplaint;
    @BindView(R.id.f_)
    RobotoTextView btnOther;
    @BindView(R.id.fa)
    EditText detailTxt;
    @BindView(R.id.fb)
    RobotoTextView btnSend;
    @BindView(R.id.f4)
    TextView tvFeedbackTitle;
    @BindView(R.id.f6)
    View layoutFeedbackCategory;


    /**
     * True when the screen is opened for rating a resource; this flag, resType and resName are
     * read only from the intent.
     */
    boolean isResRate = false;
    String resName;
    int resType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero animation resources turn off the enter transition.
        overridePendingTransition(0, 0);
        setContentView(R.layout.aa);
        ButterKnife.bind(this);
        readIntentExtras(getIntent());
        applyResMode();
        btnAdvice.requestFocus();
        detailTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Losing focus hides the soft keyboard.
                if (!b) {
                    DeviceUtils.hideKeyboard(SheepFeed.this);
                }
            }
        });
        detailTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The length counts characters: "abcd" (4) keeps send disabled, "abcde" (5)
                // enables it, and 200 or more disables it again.
                if (editable.toString().length() > 4 && editable.toString().length() < 200) {
                    btnSend.setEnabled(true);
                } else {
                    btnSend.setEnabled(false);
                }
            }
        });
    }

    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            isResRate = intent.getBooleanExtra("is_4_res_rate", false);
            // resType is -1 when the extra is absent, which takes the same non-1 branches below as
            // any value other than 1.
            resType = intent.getIntExtra("store_user_res_type", -1);
            resName = intent.getStringExtra("Feedback_res_name");
        }
    }

    private void applyResMode() {
        if (isResRate) {
            // The category buttons are hidden, and submitFeedback takes the resource report path,
            // so the categories are never read in this mode.
            layoutFeedbackCategory.setVisibility(View.GONE);
            btnOther.setVisibility(View.GONE);

            if (resType == 1) {
                tvFeedbackTitle.setText(R.string.k0);
            } else {
                tvFeedbackTitle.setText(R.string.jx);
            }
            detailTxt.setHint(R.string.k1);

        }
    }

    /**
     * Handles the four category toggles, send and close; the ids match those wired in
     * SheepFeed_ViewBinding.
     */
    @OnClick({R.id.f7, R.id.f8, R.id.f9, R.id.f_, R.id.fb, R.id.f5})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.f7:
                // A category click deselects its button if it is already selected; otherwise it
                // clears all four and selects this one, so at most one is selected at a time.
                if (btnAdvice.isSelected()) {
                    btnAdvice.setSelected(false);
                } else {
                    clearCategorySelection();
                    btnAdvice.setSelected(true);
                }
                break;
            case R.id.f8:
                if (btnQuestion.isSelected()) {
                    btnQuestion.setSelected(false);
                } else {
                    clearCategorySelection();
                    btnQuestion.setSelected(true);
                }
                break;
            case R.id.f9:
                if (btnComplaint.isSelected()) {
                    btnComplaint.setSelected(false);
                } else {
                    clearCategorySelection();
                    btnComplaint.setSelected(true);
                }
                break;
            case R.id.f_:
                if (btnOther.isSelected()) {
                    btnOther.setSelected(false);
                } else {
                    clearCategorySelection();
                    btnOther.setSelected(true);
                }
                break;
            case R.id.fb:
                // Sending requires the enabled state set by the text watcher; the screen closes
                // either way.
                if (btnSend.isEnabled()) {
                    submitFeedback();
                }

                finish();
                break;
            case R.id.f5: {
                // The keyboard is hidden only when the window already has a decor view.
                if (SheepFeed.this.getWindow().peekDecorView() != null) {
                    InputMethodManager imm = (InputMethodManager) SheepFeed.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
                break;
            }
        }
    }

    private void clearCategorySelection() {
        btnAdvice.setSelected(false);
        btnComplaint.setSelected(false);
        btnQuestion.setSelected(false);
        btnOther.setSelected(false);
    }

    private void submitFeedback() {
        String content = detailTxt.getText().toString();
        if (isResRate) {
            // resType 1 reports "stickerfeedback" and any other value "scenefeedback", with the
            // resource name and text; only this mode shows a toast.
            BehaviorTracker.reportCustom(this, resType == 1 ? "stickerfeedback" : "scenefeedback", resName, content);
            Toast.makeText(getApplicationContext(), R.string.jw, Toast.LENGTH_LONG).show();
        } else {
            // With no category selected, the report falls back to "other".
            if (btnAdvice.isSelected()) {
                BehaviorTracker.reportFeedback(this, "advice", content);
            } else if (btnQuestion.isSelected()) {
                BehaviorTracker.reportFeedback(this, "question", content);
            } else if (btnComplaint.isSelected()) {
                BehaviorTracker.reportFeedback(this, "complaint", content);
            } else {
                BehaviorTracker.reportFeedback(this, "other", content);
            }

        }
    }


    @Override
    public void onBackPressed() {
        //disable back
    }

    @Override
    protected void onDestroy() {
        // If the field still has focus, making it unfocusable clears that focus, which fires the
        // listener above and hides the keyboard.
        detailTxt.setFocusable(false);
        super.onDestroy();
    }
}
