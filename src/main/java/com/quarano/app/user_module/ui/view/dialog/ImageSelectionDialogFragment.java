/*
 * Bottom-sheet dialog with three options. It reports a numeric choice to the ImageSourceListener,
 * and every click closes the dialog.
 */
package com.quarano.app.user_module.ui.view.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarano.app.base_module.ui.fragment.BaseDialogFragment;
import com.quarano.app.user_module.R;

/**
 * description: 图片选择对话框
 */
public class ImageSelectionDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    TextView photographButton, albumButton, cancelButton;

    public interface ImageSourceListener {
        void onOptionSelected(int type);
    }

    public ImageSourceListener listener;

    public void setOnDialogListener(ImageSourceListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_image_selection;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Places the dialog at the bottom at full width, with its height fitted to the content and
        // the bottom-sheet animation.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        window.setLayout((int) ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void initViews() {
        super.initViews();

        photographButton = rootView.findViewById(R.id.tv_photograph);
        albumButton = rootView.findViewById(R.id.tv_album);
        cancelButton = rootView.findViewById(R.id.tv_cancel);
    }

    @Override
    public void loadData() {
        super.loadData();
        cancelButton.setOnClickListener(this);
        photographButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
    }

    /**
     * tv_photograph reports 1, tv_album reports 2, and cancel reports nothing. The listener is
     * called before dismiss, and with a null listener the dialog simply closes.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_photograph) {
            if (listener != null) {
                listener.onOptionSelected(1);
            }
        } else if (id == R.id.tv_album) {
            if (listener != null) {
                listener.onOptionSelected(2);
            }
        }
        this.dismiss();
    }
}
