/*
 * Bottom-sheet dialog for editing either a title (type 1, up to 50 characters) or a summary (any
 * other type, up to 200), with a live character counter. initViews reads the type and text from
 * the arguments and sets the heading, hint and length filter. loadData watches edits and enables
 * confirm only for non-empty text within the limit. Confirm passes the type and the trimmed text
 * to the WorksInputListener and closes the dialog, and onDestroyView disposes the watcher.
 */
package com.quarano.app.user_module.ui.view.dialog;

import android.text.InputFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarano.app.base_module.ui.fragment.BaseDialogFragment;
import com.quarano.app.user_module.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.gyf.barlibrary.ImmersionBar;

public class ReleaseWorksDialogFragment extends BaseDialogFragment {

    TextView cancelButton, titleView, confirmButton;

    TextView numberTipsView, inputNumberView;

    RelativeLayout introductionLayout;

    EditText inputField;

    /**
     * 1 selects the title limits and any other value selects the summary limits. It is read from
     * the "type" argument.
     */
    private int inputType;


    private Disposable disposable;

    public interface WorksInputListener {
        void onInputConfirmed(int type, String data);
    }

    public WorksInputListener listener;

    public void setOnDialogListener(WorksInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Switches the status bar to dark icons while this dialog is bound.
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_release_works;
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

        // Arguments are read without a null check, so this dialog must be created with both "type"
        // and "data" set.
        inputType = getArguments().getInt("type");
        String content = getArguments().getString("data");
        cancelButton = rootView.findViewById(R.id.tv_cancel);
        titleView = rootView.findViewById(R.id.tv_title);
        confirmButton = rootView.findViewById(R.id.tv_sure);
        inputField = rootView.findViewById(R.id.et_input);
        numberTipsView = rootView.findViewById(R.id.tv_number);
        inputNumberView = rootView.findViewById(R.id.tv_input_number);
        introductionLayout = rootView.findViewById(R.id.rl_introduction);
        inputField.setText("" + content);

        titleView.setText(inputType == 1 ? "标题" : "摘要");
        numberTipsView.setText(inputType == 1 ? "50字以内" : "200字以内");
        // The length filter and the counter bound agree, at 50 for type 1 and 200 otherwise, so
        // typing can never push the count past the shown limit.
        int inputNumber = inputType == 1 ? 50 : 200;
        InputFilter[] filters = {new InputFilter.LengthFilter(inputNumber)};
        inputField.setFilters(filters);
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    @Override
    public void loadData() {
        super.loadData();

        inputField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keeps the caret at the end on every touch. Returning false lets normal touch
                // handling go on.
                inputField.setSelection(inputField.getText().length());
                return false;
            }
        });

        // textChanges emits the current text on subscribe, so the counter and button reflect the
        // preset content immediately. For example, a 12-character title shows "12/50" and an
        // enabled button.
        disposable = RxTextView.textChanges(inputField)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        onInputChanged(charSequence);
                    }

                    public void onInputChanged(CharSequence s) {
                        int inputNumber = s.toString().length();
                        if (inputType == 1) {
                            if (inputNumber <= 0 || inputNumber > 50) {
                                confirmButton.setTextColor(getActivity().getResources().getColor(R.color.color_999999));
                                confirmButton.setClickable(false);
                            } else {
                                confirmButton.setTextColor(getActivity().getResources().getColor(R.color.color_1A1A1A));
                                confirmButton.setClickable(true);

                            }
                            inputNumberView.setText(inputNumber + "/50");
                        } else {
                            if (inputNumber <= 0 || inputNumber > 200) {
                                confirmButton.setTextColor(getActivity().getResources().getColor(R.color.color_999999));
                                confirmButton.setClickable(false);

                            } else {
                                confirmButton.setTextColor(getActivity().getResources().getColor(R.color.color_1A1A1A));
                                confirmButton.setClickable(true);
                            }
                            inputNumberView.setText(inputNumber + "/200");
                        }
                    }
                });
        // Setting the listener makes the button clickable again regardless of its greyed state, so
        // the non-empty check here is what blocks confirming an empty field.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null && inputField.getText().length() > 0){
                    // Surrounding spaces are removed only from the delivered text, while the
                    // length test above counts them.
                    listener.onInputConfirmed(inputType,inputField.getText().toString().trim());

                    dismiss();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the text watcher before the views go away.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
