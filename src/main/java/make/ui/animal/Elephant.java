/*
 * Back handling runs as one chain. The toolbar's home item calls onBackPressed, which asks
 * handleBackPress, whose default calls goBack and so finish. super.onBackPressed runs only when an
 * override returns false.
 */
package make.ui.animal;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. A back press goes to handleBackPress first, so a screen can step
 * back inside itself (close a drawer, undo a step) before it is closed.
 */
public class Elephant extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        // Because the default handleBackPress returns true, the system's own back behaviour is
        // reached only through an override that returns false.
        if (!handleBackPress()) {
            super.onBackPressed();
        }
    }

    /**
     * The toolbar's navigation icon arrives as home and acts as a back press.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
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
