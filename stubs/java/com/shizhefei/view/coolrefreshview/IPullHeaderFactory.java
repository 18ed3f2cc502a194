// Stand-in for CoolRefreshView's IPullHeaderFactory (com.shizhefei:CoolRefreshView, not served):
// makes the header of every CoolRefreshView (CoolRefreshView.setPullHeaderFactory).
package com.shizhefei.view.coolrefreshview;

import android.content.Context;

public interface IPullHeaderFactory {

    PullHeader made(Context context);

    /** true: the content stays in place and only the header slides down over it. */
    boolean isPinContent();
}
