/*
 * A floating window whose content is a single RedPaperPage. The constructor builds the page with
 * the given type in its arguments under "BUNDLE_KEY_TYPE", then adds it to the window.
 */
package com.tallerel.sdk.redpacket.window;

import android.content.Context;
import android.os.Bundle;

import com.tallerel.sdk.common.base.FloatFragment;
import com.tallerel.sdk.common.base.FloatWindow;
import com.tallerel.sdk.redpacket.withdraw.RedPaperPage;

public class RedPacketWindow extends FloatWindow {
    private final RedPaperPage redPaperPage;

    public RedPacketWindow(Context context, int type) {
        super(context);
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_TYPE", type);
        redPaperPage = new RedPaperPage(this, bundle);
        // The page is added before setupLayout runs.
        addFragment(redPaperPage);
        setupLayout();
    }

    @Override
    protected void onFragmentShown(FloatFragment fragment) {
        super.onFragmentShown(fragment);
    }

    private void setupLayout() {

    }

}
