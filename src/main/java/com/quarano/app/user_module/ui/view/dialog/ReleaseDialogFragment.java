/*
 * Bottom-sheet menu that opens ReleaseWorksActivity with a "releaseType" extra chosen by the
 * tapped option, or just closes on cancel.
 */
package com.quarano.app.user_module.ui.view.dialog;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarano.app.base_module.ui.fragment.BaseDialogFragment;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.view.activity.ReleaseWorksActivity;

/**
 * description：发布对话框
 */
public class ReleaseDialogFragment extends BaseDialogFragment implements View.OnClickListener{
    TextView articleButton, imageTextButton, videoButton, cancelButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_release;
    }

    @Override
    public void onStart() {
        super.onStart();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        window.setLayout((int) ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void initViews() {
        super.initViews();

        articleButton = rootView.findViewById(R.id.tv_article);
        imageTextButton = rootView.findViewById(R.id.tv_image_text);
        videoButton = rootView.findViewById(R.id.tv_video);
        cancelButton = rootView.findViewById(R.id.tv_cancel);
    }

    @Override
    public void loadData() {
        super.loadData();
        cancelButton.setOnClickListener(this);
        articleButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        imageTextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Option ids map to releaseType values as follows: tv_article gives 1, tv_image_text gives
        // 2 and tv_video gives 3. Cancel leaves the intent null, so only dismiss runs.
        Intent intent = null;
        int id = v.getId();
        if (id == R.id.tv_article) {
            intent = new Intent(getActivity(), ReleaseWorksActivity.class);
            intent.putExtra("releaseType", 1);
        } else if (id == R.id.tv_video) {
            intent = new Intent(getActivity(), ReleaseWorksActivity.class);
            intent.putExtra("releaseType", 3);
        } else if (id == R.id.tv_image_text) {
            intent = new Intent(getActivity(), ReleaseWorksActivity.class);
            intent.putExtra("releaseType", 2);
        }
        if (intent != null) {
            startActivity(intent);
            // The transition override has to follow startActivity to replace the default animation
            // for that launch. It is called on the host activity because Fragment has no such
            // method.
            getActivity().overridePendingTransition(R.anim.translate_dialog_in, R.anim.bottom_silent);
        }
        // Every click closes the menu, including the ones that launch an activity.
        dismiss();
    }
}
