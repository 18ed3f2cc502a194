// Stand-in for LDialog's base.BaseLDialog (top.limuyang2:LDialog, not served): a DialogFragment
// showing the caller's layout with the given width share of the screen, gravity and
// cancel rules; the setters return the dialog for chaining.
package top.limuyang2.ldialog.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public abstract class BaseLDialog<T extends BaseLDialog<T>> extends DialogFragment {

    protected FragmentManager fragmentManager;
    private int layoutRes;
    private float widthScale;
    private int gravity = Gravity.CENTER;
    private boolean cancelableOutside = true;
    private int keyboardEditTextId;

    /** The listener that binds the views, or null. */
    protected abstract ViewHandlerListener viewHandler();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return self();
    }

    /** Width as a share of the screen width (0: as wide as the layout). */
    public T setWidthScale(float widthScale) {
        this.widthScale = widthScale;
        return self();
    }

    public T setGravity(int gravity) {
        this.gravity = gravity;
        return self();
    }

    /** Whether the back key and a touch outside close the dialog. */
    public T setCancelableAll(boolean cancelable) {
        setCancelable(cancelable);
        cancelableOutside = cancelable;
        return self();
    }

    /** The EditText that takes the focus and the soft keyboard when the dialog shows. */
    public T setNeedKeyboardEditTextId(int id) {
        this.keyboardEditTextId = id;
        return self();
    }

    public T show() {
        show(fragmentManager, getClass().getSimpleName());
        return self();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutRes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewHandlerListener listener = viewHandler();
        if (listener != null) {
            listener.convertView(new ViewHolder(view), this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(cancelableOutside);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        params.width = widthScale > 0
                ? (int) (getResources().getDisplayMetrics().widthPixels * widthScale)
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        View editText = keyboardEditTextId == 0 || getView() == null ? null : getView().findViewById(keyboardEditTextId);
        if (editText != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            editText.requestFocus();
            editText.post(() -> ((InputMethodManager) editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0));
        }
    }
}
