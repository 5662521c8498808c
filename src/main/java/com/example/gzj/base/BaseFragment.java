/*
 * Fragment counterpart of the activity base. onAttach stores the context and builds the loading
 * dialog, onCreateView inflates getLayoutId(), and onViewCreated runs initView and then loadData.
 * A showing dialog is dismissed when the view is destroyed.
 */
package com.example.gzj.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.gzj.R;
import com.example.gzj.widget.LoadingDialog;

/**
 * Base of the app's fragments: inflates getLayoutId(), then runs initView() and loadData() once
 * the view exists. Gives subclasses a non-null context and a loading dialog.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * This is null until onAttach and is not cleared again here.
     */
    public Context context;
    public LoadingDialog dialog;

    public abstract int getLayoutId();

    public abstract void initView();

    public void loadData() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // A new dialog is built on every attach.
        dialog = new LoadingDialog.Builder(context)
                .setMessage(context.getString(R.string.loading))
                .setCancelable(true)
                .setCancelOutside(false)
                .create();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself, while container
        // still supplies layout params.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // loadData runs after initView so the views exist when data arrives. Both run again
        // whenever the view is recreated.
        loadData();
    }

    @Override
    public void onDestroyView() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        super.onDestroyView();
    }
}
