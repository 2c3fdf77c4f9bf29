/*
 * Shows a single styled action button whose look, text, enabled state and margins come from a
 * Params builder. The base class inflates the action-button layout, and initView caches the
 * button. applyParams copies the stored values onto the button, but only the values that were set,
 * so unset text, color and margin leave the layout's values in place. Click handling ignores the
 * extra views and drawables the base class passes, and goes straight to the button.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.oohlala.neumann.R;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.RERippleTouchFeedbackView;

public class UIBButton extends AbstractUIB<UIBButton.Params>{

    public static final class Params extends AbstractUIBParams<UIBButton> {
        private @NonNull RERippleTouchFeedbackView.Attrs reStyle;
        private @Nullable @StringRes Integer textResId;
        private @Nullable Integer textColor;
        /**
         * This is in pixels and stays null until setButtonMarginDIP is called, so by default no
         * margin is changed.
         */
        private @Nullable Integer buttonMargin;
        private boolean buttonEnabled;

        public Params(@NonNull Context context) {
            super(context);
            buttonEnabled = true;
            // Every Params starts with a default ripple style built from the context with no
            // attributes, so reStyle is never null when applied.
            setREStyle(new RERippleTouchFeedbackView.Attrs(context, null, 0));
        }

        public Params setREStyle(@NonNull RERippleTouchFeedbackView.Attrs reStyle){
            this.reStyle = reStyle;
            return this;
        }

        public Params setText(@StringRes int resId){
            this.textResId = resId;
            return this;
        }

        public Params setTextColor(int textColor){
            this.textColor = textColor;
            return this;
        }

        public Params setButtonMarginDIP(int buttonMarginDIP){
            // The cast truncates instead of rounding. For example, 10 dp at a density of 1.33
            // gives 13.3, stored as 13.
            this.buttonMargin = (int) ViewUtils.dpToPx(this.context, buttonMarginDIP);
            return this;
        }

        public Params setButtonEnabled(boolean enabled){
            this.buttonEnabled =enabled;
            return this;
        }
    }

    private REButton button;

    /**
     * The constructor is package-private and needs an Activity, not just any Context.
     */
    UIBButton(@NonNull Activity context) throws Throwable {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.component_ui_block_action_button;
    }

    @Override
    protected void initView(View view) {
        button = (REButton)view.findViewById(R.id.component_ui_block_action_button_action_button);
    }

    @Override
    protected void applyParams(@NonNull Params params) {
        super.applyParams(params);

        // The style is applied first, so a text color set here afterwards overrides any color it
        // carries.
        button.setREStyle(params.reStyle);
        if(params.textColor != null){
            button.setTextColor(params.textColor);
        }
        if(params.textResId != null){
            button.setText(params.textResId);
        }
        button.setEnabled(params.buttonEnabled);
        if(params.buttonMargin != null){
            // The cast requires the button's parent to give it MarginLayoutParams. All four sides
            // get the same value.
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)button.getLayoutParams();
            p.topMargin = params.buttonMargin;
            p.leftMargin = params.buttonMargin;
            p.rightMargin = params.buttonMargin;
            p.bottomMargin = params.buttonMargin;
            button.setLayoutParams(p);
        }
    }

    @Override
    protected void setOnClickListener(@NonNull View leftView, @NonNull View rightViewContainer, @Nullable View.OnClickListener listener, @Nullable Drawable leftDefaultDrawable, @Nullable Drawable rightDefaultDrawable) {
        // The base signature's left and right views and default drawables are not used. A null
        // listener is passed to the button unchanged.
        button.setOnClickListener(listener);
    }
}
