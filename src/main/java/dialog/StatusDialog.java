package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarenor.transitworld.singapore.R;

/**
 * A dialog with a status icon, a title, an optional content text and one confirm button. Type 2
 * shows a success icon and any other type a warning icon.
 */
public class StatusDialog extends Dialog {

    public interface OnButtonClickListener {
        void onClick(StatusDialog statusDialog);
    }

    private final TextView title;
    private final TextView content;
    private final Button confirm;
    private OnButtonClickListener confirmListener;

    public StatusDialog(Context context, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.status_dialog);
        ImageView icon = findViewById(R.id.statusIcon);
        icon.setColorFilter(context.getColor(type == 2 ? R.color.status_success : R.color.status_warning));
        title = findViewById(R.id.statusTitle);
        content = findViewById(R.id.statusContent);
        confirm = findViewById(R.id.confirmButton);
        confirm.setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onClick(this);
        });
    }

    public StatusDialog setTitleText(String text) {
        title.setText(text);
        return this;
    }

    public StatusDialog setContentText(String text) {
        content.setText(text);
        content.setVisibility(View.VISIBLE);
        return this;
    }

    public StatusDialog setConfirmText(String text) {
        confirm.setText(text);
        return this;
    }

    public StatusDialog setConfirmClickListener(OnButtonClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public void dismissDialog() {
        dismiss();
    }
}
