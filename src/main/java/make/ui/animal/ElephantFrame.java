package make.ui.animal;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * Base of the full-screen camera screens: no status bar, and the screen stays on while the
 * preview runs.
 */
public class ElephantFrame extends Elephant {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
