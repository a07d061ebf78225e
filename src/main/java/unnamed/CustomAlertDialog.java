/*
 * Builds an alert dialog with a title, an optional edit field, an optional tip line and up to two
 * buttons. The Builder setters only store values. create inflates the layout, applies those values
 * to the views and wires button clicks that hide the soft keyboard, dismiss the dialog and pass
 * the field's current text to an InputCallback. Setters called after create have no effect on a
 * dialog that was already returned.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.android.demo.R;

public class CustomAlertDialog extends Dialog {

    public CustomAlertDialog(Context context) {
        super(context);
        // For dialogs made by create, this default is replaced with the Builder's
        // canceledOnTouchOutside value.
        setCanceledOnTouchOutside(true);
    }

    public CustomAlertDialog(Context context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(true);
    }

    public static class Builder {
        private Context context;

        /**
         * When this is false, the sure button still calls its listener but leaves the dialog and
         * keyboard up, so the listener has to dismiss the dialog itself.
         */
        private boolean autoDismiss = true;//点击确定之后,自动dismiss框;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private boolean bigTitle;
        private String hint;
        private String title;
        private String tip;
        private String content;
        /**
         * These are string resource ids passed to TextView.setText(int), and each is used only
         * when its matching listener is non-null.
         */
        private int sureTextRes;
        private int cancelTextRes;
        private InputCallback sureListener;
        private InputCallback cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public void setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
        }

        public void setSureButton(int textId, InputCallback sureListener) {
            this.sureTextRes = textId;
            this.sureListener = sureListener;
        }

        public void setCancelButton(int textId, InputCallback cancelListener) {
            this.cancelTextRes = textId;
            this.cancelListener = cancelListener;
        }

        /**
         * Only this setter, setCanceledOnTouchOutside2 and setBigTitle return the Builder for
         * chaining; the other setters return void.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside2(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setBigTitle(boolean bigTitle) {
            this.bigTitle = bigTitle;
            return this;
        }


        public CustomAlertDialog create() {
            final CustomAlertDialog dialog = new CustomAlertDialog(context, R.style.dialog_force_recomm);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_alert, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            final EditText editText = (EditText) view.findViewById(R.id.ed_content);
            TextView tipView = (TextView) view.findViewById(R.id.tv_content_tip);
            TextView sureView = (TextView) view.findViewById(R.id.btn_sure);
            TextView cancelView = (TextView) view.findViewById(R.id.btn_cancel);

            // A big title may wrap to at most two lines and is drawn at text size 16 in scaled
            // pixels.
            if (bigTitle) {
                tvTitle.setSingleLine(false);
                tvTitle.setMaxLines(2);
                tvTitle.setTextSize(16);
            }
            tvTitle.setText(this.title);
            // A hint or initial content each makes the edit field visible, and the content is
            // appended to the field's existing text.
            if (StringUtil2.isNotEmpty(hint)) {
                editText.setVisibility(View.VISIBLE);
                editText.setHint(hint);
            }
            if (StringUtil2.isNotEmpty(content)) {
                editText.setVisibility(View.VISIBLE);
                editText.append(content);
            }
            if (StringUtil2.isNotEmpty(tip)) {
                tipView.setText(tip);
                tipView.setVisibility(View.VISIBLE);
            }
            // The sure button is shown and wired only when a listener was set. The dialog is
            // dismissed before the callback runs, but editText keeps its text, so the callback
            // still receives what was typed.
            if (sureListener != null) {
                sureView.setVisibility(View.VISIBLE);
                sureView.setText(sureTextRes);
                sureView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (autoDismiss) {
                            ClipboardHelper.hideSoftInput(context, editText);
                            dialog.dismiss();
                        }
                        sureListener.onInput(dialog, editText.getText().toString());
                    }
                });
            }
            if (cancelListener != null) {
                cancelView.setVisibility(View.VISIBLE);
                cancelView.setText(cancelTextRes);
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel hides the keyboard and dismisses whatever the autoDismiss setting
                        // is.
                        ClipboardHelper.hideSoftInput(context, editText);
                        dialog.dismiss();
                        cancelListener.onInput(dialog, editText.getText().toString());
                    }
                });
            }
            // When the field is visible, focus and the soft keyboard are requested by a Runnable
            // that runs 100 ms later, after create has returned and setContentView below has been
            // called.
            if (editText.getVisibility() == View.VISIBLE) {
                editText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editText.requestFocus();
                        ClipboardHelper.showSoftInput(context, editText);
                    }
                }, 100);
            }
            dialog.setContentView(view);
            return dialog;
        }
    }

    public interface InputCallback {
        /**
         * text is the edit field's content at click time, or an empty string when nothing was
         * entered.
         */
        void onInput(DialogInterface dialog, String text);
    }
}
