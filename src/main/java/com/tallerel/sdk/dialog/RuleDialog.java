/*
 * Takes its title and rule text at construction and binds them to the layout in onCreate. The text
 * is parsed with Html.fromHtml, so tags in it are rendered rather than shown.
 */
package com.tallerel.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.tallerel.sdk.support.util.ResIds;

/**
 * Shows a rule text under a title, with a close button. The text may hold simple HTML.
 */
public class RuleDialog extends Dialog implements View.OnClickListener {

    private final String title;
    private final String content;

    public RuleDialog(Context context, String title, String content) {
        super(context, ResIds.StyleIds.dialog_theme);
        // A tap outside closes it as well as the confirm view.
        setCanceledOnTouchOutside(true);
        this.title = title;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResIds.LayoutIds.rule_dialog);
        ((TextView) findViewById(ResIds.ResourceId.tv_title)).setText(title);
        // A null rule text leaves the content empty.
        if (content != null) {
            ((TextView) findViewById(ResIds.ResourceId.tv_content)).setText(Html.fromHtml(content));
        }
        // The dialog itself is the listener, and onClick dismisses for any view that calls it,
        // which here is only tv_confirm.
        findViewById(ResIds.ResourceId.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
