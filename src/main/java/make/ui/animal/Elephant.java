package make.ui.animal;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. A back press goes to handleBackPress first, so a screen can step
 * back inside itself (close a drawer, undo a step) before it is closed.
 */
public class Elephant extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        if (!handleBackPress()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns true when the back press was handled. By default the screen is closed.
     */
    public boolean handleBackPress() {
        goBack();
        return true;
    }

    /**
     * Closes this screen.
     */
    public void goBack() {
        finish();
    }
}
