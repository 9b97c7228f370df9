/*
 * Stand-in for the native video engine's (hl.productor) view that shows the player's picture. The
 * renderer isn't here: it is a plain view that draws nothing.
 */
package hl.productor.aveditor;

import android.content.Context;
import android.view.View;

public class AmLiveWindow extends View {
    public AmLiveWindow(Context context) {
        super(context);
    }
}
