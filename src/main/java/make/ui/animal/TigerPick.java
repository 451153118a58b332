/*
 * Shows Carrot's album grid and routes the photo the user taps by the action extra read in
 * onCreate. Every tap also closes this screen.
 */
package make.ui.animal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.camera.levitation.fly.in.air.R;

/**
 * Picks a photo from the album for a flow, then closes. In the "scene" flow the photo opens Koala
 * with the scene, in the "topic" flow (WolfHome) it opens WolfEdit, and in any other flow it opens
 * in TigerDisplay as a photo taken in that flow of Lion's does.
 */
public class TigerPick extends Carrot {

    /**
     * WolfHome passes this value to start a topic post. The scene flow uses the plain string
     * "scene" instead.
     */
    static final String ACTION_TOPIC = "topic";

    private String action;
    private long resourceId;

    /**
     * The same extra keys as Lion's; the type goes with the id.
     */
    public static Intent createIntent(Context context, String action, int resourceType, long resourceId) {
        Intent intent = new Intent(context, TigerPick.class);
        intent.putExtra("action", action);
        intent.putExtra("store_user_res_type", resourceType);
        intent.putExtra("store_user_res_id", resourceId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.pick_title));
        action = getIntent().getStringExtra("action");
        // Is -1 when the extra is absent, and is -1 as well when WolfHome starts a topic post.
        resourceId = getIntent().getLongExtra("store_user_res_id", -1);
    }

    @Override
    protected void onPhotoClick(String photoPath) {
        if ("scene".equals(action)) {
            startActivity(Koala.createIntent(this, photoPath, resourceId));
        } else if (ACTION_TOPIC.equals(action)) {
            startActivity(WolfEdit.createIntent(this, photoPath));
        } else {
            // Any other action, null included, gets Carrot's default handling.
            super.onPhotoClick(photoPath);
        }
        // Runs after every branch, so pressing back on the next screen skips the album.
        finish();
    }
}
