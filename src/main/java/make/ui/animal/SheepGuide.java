/*
 * Shows a first-run guide screen where the user must accept terms before going on to the home
 * screen, and asks for camera and storage permissions. onCreate reads a stored flag: if the guide
 * was already passed it opens the home intent at once, otherwise it wires up the continue button,
 * two toggle images and a privacy text with tappable links. The continue button moves on only when
 * the privacy toggle is on and permissionsGranted is true. The EasyPermissions callbacks keep that
 * flag in step, and a denial closes the activity. mainLaunched lets onDestroy tell a move to the
 * home screen apart from leaving the guide.
 */
package make.ui.animal;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.camera.levitation.fly.in.air.R;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import west.util.Prefs;
import west.tracking.BehaviorTracker;

public class SheepGuide extends Elephant implements EasyPermissions.PermissionCallbacks {

    /**
     * Set to true in initViews before any click, so the guide starts with the terms accepted; the
     * continue button checks it on each tap.
     */
    private boolean privacyAccepted;
    /**
     * Only drives its own image; nothing else in this class reads it.
     */
    private boolean optionOneChecked;

    /**
     * Set in launchMainAndFinish before finish(), so that onDestroy, which runs later, skips the
     * upload.
     */
    private boolean mainLaunched;

    View continueButton;
    int iconSize;

    /**
     * Set by requestMyPermissions and the EasyPermissions callbacks; the continue button opens the
     * home screen only while it is true.
     */
    private boolean permissionsGranted = false;

    public static String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab);
        // Runs on every launch, so when the permissions are already held permissionsGranted is
        // true before any button is tapped.
        requestMyPermissions();
        mainLaunched = false;
        // The guide is only shown on the first launch after install
        if (Prefs.getBoolean(this, "first_time_install_launcher", true)) {
            initViews();
        } else {
            launchMainAndFinish();
        }
        // Recorded on both branches, including the one that has already called finish().
        BehaviorTracker.recordStep(this, "guidepage", "null");
    }

    void initViews() {
        continueButton = findViewById(R.id.fe);
        View privacyLayout = findViewById(R.id.ff);
        iconSize = getResources().getDimensionPixelSize(R.dimen.eo);

        final ImageView checkImage = (ImageView) findViewById(android.support.v7.appcompat.R.id.checkbox);
        final ImageView optionOneImage = (ImageView) findViewById(R.id.fi);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with the toggle off a tap shows a toast and stores nothing; with it on
                // but permissions missing, the tap stores the flag and asks again, and only a
                // later tap opens the home screen.
                if (!privacyAccepted) {
                    BehaviorTracker.recordBehavior(SheepGuide.this, "guidepage", "guide_no");
                    Toast.makeText(SheepGuide.this, getString(R.string.cv), Toast.LENGTH_SHORT).show();
                } else {
                    BehaviorTracker.recordBehavior(SheepGuide.this, "guidepage", "guide_yes");
                    // Stored before the permission check, so once the terms are accepted the next
                    // launch skips the guide even if this one never reached the home screen.
                    Prefs.putBoolean(SheepGuide.this, "first_time_install_launcher", false);
                    if (permissionsGranted) {
                        launchMainAndFinish();
                    } else {
                        requestMyPermissions();
                    }
                }
            }
        });

        privacyAccepted = true;
        // The image is set together with the flag, so it matches the state before the first click.
        checkImage.setImageResource(privacyAccepted ? R.drawable.hm : R.drawable.hl);
        checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click flips the flag, and the image and the layout background follow it.
                privacyAccepted = !privacyAccepted;
                checkImage.setImageResource(privacyAccepted ? R.drawable.hm : R.drawable.hl);
                if (privacyAccepted) {
                    privacyLayout.setBackgroundResource(R.drawable.bo);
                } else {
                    privacyLayout.setBackgroundResource(R.drawable.bp);
                }
            }
        });

        optionOneChecked = true;
        optionOneImage.setImageResource(optionOneChecked ? R.drawable.hm : R.drawable.hl);
        optionOneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionOneChecked = !optionOneChecked;
                optionOneImage.setImageResource(optionOneChecked ? R.drawable.hm : R.drawable.hl);
            }
        });

        setupPrivacyText((TextView) findViewById(R.id.er));

    }

    /**
     * Builds the privacy sentence from a format string with both link labels filled in, then finds
     * each label with indexOf to place a span. Example: content "Accept Terms and Privacy" with
     * tos "Terms" puts a span from 7 to 12. If a label is not found, indexOf gives -1, setSpan
     * throws, and the outer catch leaves the text view as it is.
     */
    private void setupPrivacyText(TextView privacy) {
        try {
            String tos = getString(R.string.fg);
            String privacyPolicy = getString(R.string.e6);
            String privacyContent = getString(R.string.cx, tos, privacyPolicy);
            int tosPosition = privacyContent.indexOf(tos);
            int privacyPolicyPosition = privacyContent.indexOf(privacyPolicy);
            SpannableString spannableString = new SpannableString(privacyContent);

            // Both spans start an ACTION_VIEW intent for the same web page; if no activity can
            // open it, the exception is swallowed.
            ClickableSpan clickableTos = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.photoapp.example/privacy.html"));
                        startActivity(i);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.eu));
                }
            };
            ClickableSpan clickablePrivacy = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.photoapp.example/privacy.html"));
                        startActivity(i);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.eu));
                }
            };
            spannableString.setSpan(clickableTos, tosPosition, tosPosition + tos.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(clickablePrivacy, privacyPolicyPosition, privacyPolicyPosition + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacy.setText(spannableString);
            // Without LinkMovementMethod the ClickableSpans get no taps. The transparent highlight
            // hides the colored box shown while a link is pressed.
            privacy.setMovementMethod(LinkMovementMethod.getInstance());
            privacy.setHighlightColor(Color.TRANSPARENT);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the guide without reaching the main screen
        if(!mainLaunched){
            // Also runs when a permission denial finishes the guide, because mainLaunched is still
            // false then.
            BehaviorTracker.uploadSequence(this);
        }
        super.onDestroy();
    }

    /**
     * The home intent comes from Panda; the order of the steps matters because mainLaunched must
     * be true before finish() leads to onDestroy.
     */
    private void launchMainAndFinish() {
        Intent mainIntent = Panda.createHomeIntent(SheepGuide.this);
        startActivity(mainIntent);
        mainLaunched = true;
        finish();
    }

    /**
     * With request code 1, EasyPermissions calls this method again once every listed permission is
     * granted, and this time it takes the first branch.
     */
    @AfterPermissionGranted(1)
    private void requestMyPermissions() {
        if (EasyPermissions.hasPermissions(this, permissions)) {
            permissionsGranted = true;
        } else {
            EasyPermissions.requestPermissions(this, "The app needs some permissions to help you take photos", 1, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        permissionsGranted = true;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial closes the guide without opening the home screen.
        permissionsGranted = false;
        finish();
    }

}
