/*
 * Bottom-sheet dialog for editing one text value. Its limits depend on an integer type passed in
 * the arguments, together with a title and the initial text. initViews reads the arguments, fills
 * the field, caps its length and shows the hint views for that type. loadData then watches the
 * text to grey out or enable the confirm button. On a valid confirm the type and text go to the
 * AccountInputListener and the dialog closes, and onDestroyView disposes the text-change
 * subscription.
 */
package com.quarano.app.user_module.ui.view.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarano.app.base_module.ui.fragment.BaseDialogFragment;
import com.quarano.app.user_module.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.jakewharton.rxbinding2.widget.RxTextView;

public class ApplyAccountInputDialogFragment extends BaseDialogFragment {

    TextView cancelButton, titleView, confirmButton;

    TextView nameTipsView, inputNumberView;

    RelativeLayout introductionLayout;

    EditText inputField;

    /**
     * Read from the "type" argument. Type 1 allows 2 to 24 characters and any other value allows 1
     * to 50. It stays 0 when there are no arguments.
     */
    private int inputType;

    private String initialData;

    private Disposable disposable;

    public interface AccountInputListener {
        void onInputConfirmed(int type, String data);
    }

    /**
     * Receives the type and the untrimmed text on confirm. It must be set before the user taps
     * confirm for the value to be delivered.
     */
    public AccountInputListener listener;

    public void setOnDialogListener(AccountInputListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_apply_account_input;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pins the dialog to the bottom of the screen at full width, with its height fitted to the
        // content, and uses the bottom-sheet animation.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        window.setLayout((int) ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void initViews() {
        super.initViews();

        cancelButton = rootView.findViewById(R.id.tv_cancel);
        titleView = rootView.findViewById(R.id.tv_title);
        confirmButton = rootView.findViewById(R.id.tv_sure);
        nameTipsView = rootView.findViewById(R.id.tv_name_tips);
        inputNumberView = rootView.findViewById(R.id.tv_input_number);
        introductionLayout = rootView.findViewById(R.id.rl_introduction);
        inputField = (EditText) rootView.findViewById(R.id.et_input);


        String title = "";
        // Without arguments the type stays 0 and the title is empty.
        if (getArguments() != null) {
            inputType = getArguments().getInt("type");
            initialData = getArguments().getString("data");
            title = getArguments().getString("title");
        }
        titleView.setText(title);
        inputField.setText(initialData);
        inputField.setSelection(inputField.getText().length());
        // Requests focus and asks for the soft keyboard on each layout pass. The listener removes
        // itself only once showSoftInput reports success, so it keeps retrying on later layouts
        // until then.
        inputField.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputField.setFocusable(true);
                inputField.setFocusableInTouchMode(true);
                //请求获得焦点
                inputField.requestFocus();
                //调用系统输入法
                boolean isOpen = imm.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
                if (isOpen) {
                    inputField.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });

        // Type 1 caps typing at 24 characters and other types at 50, matching the upper bounds
        // checked in onInputChanged.
        int inputNumber = inputType == 1 ? 24 : 50;
        InputFilter[] filters = {new InputFilter.LengthFilter(inputNumber)};
        inputField.setFilters(filters);
        // The name tips view appears only for type 1, and the introduction layout and character
        // counter appear only for type 2, so any other type shows neither.
        nameTipsView.setVisibility(inputType == 1 ? View.VISIBLE : View.GONE);
        introductionLayout.setVisibility(inputType == 2 ? View.VISIBLE : View.GONE);
        inputNumberView.setVisibility(inputType == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListeners() {
        super.initListeners();

    }

    @Override
    public void bindViews() {
        super.bindViews();
    }

    @Override
    public void loadData() {
        super.loadData();

        inputField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Moves the caret to the end on every touch. Returning false lets the field still
                // handle the touch normally.
                inputField.setSelection(inputField.getText().length());
                return false;
            }
        });

        // textChanges emits the current text on subscribe, so the button state is set at once from
        // the initial value and then again after each edit.
        disposable = RxTextView.textChanges(inputField)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        onInputChanged(charSequence);
                    }

                    public void onInputChanged(CharSequence s) {
                        int inputNumber = s.toString().length();
                        if (inputType == 1) {
                            // For example, a one-character name greys out the button and makes it
                            // unclickable, while "ab" enables it.
                            if (inputNumber < 2 || inputNumber > 24) {
                                confirmButton.setTextColor(getActivity().getResources().getColor(R.color.color_999999));
                                confirmButton.setClickable(false);
                            } else {
                                confirmButton.setTextColor(getActivity().getResources().getColor(R.color.color_1A1A1A));
                                confirmButton.setClickable(true);
                            }
                        } else {
                            if (inputNumber <= 0 || inputNumber > 50) {
                                confirmButton.setTextColor(getActivity().getResources().getColor(R.color.color_999999));
                                confirmButton.setClickable(false);
                            } else {
                                confirmButton.setTextColor(getActivity().getResources().getColor(R.color.color_1A1A1A));
                                confirmButton.setClickable(true);
                            }
                            // The counter is updated for every non-1 type, though it is visible
                            // only for type 2.
                            inputNumberView.setText(inputNumber + "/50");
                        }
                    }
                });
        // Setting a click listener makes the view clickable again even if the initial text greyed
        // it out. The length test inside onClick is therefore what actually enforces the minimum.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, or with fewer characters than the type needs, the dialog
                // stays open on confirm.
                if (listener != null && inputField.getText().length() >= (inputType == 1 ? 2 : 1)) {
                    listener.onInputConfirmed(inputType, inputField.getText().toString());
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops the text watcher from touching views after they are destroyed.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
