package com.solvenor.faceaging.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solvenor.faceaging.base.ContentFragment;

import facetechstudio.future.me.R;

public class DetectFragment extends ContentFragment {
    public interface DetectionListener {
        void onLoadingChanged(boolean loading);

        void onLoadingMessage(String message);

        void onConfirmDialog(String title, String content, String btnText, SweetAlertDialog.OnSweetClickListener confirmListener);

        void onTitleChanged(String title);

        void onError(String error);
    }

    private boolean resultShown;

    public static DetectFragment newInstance() {
        return new DetectFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detect, container, false);
    }

    @Override
    public boolean needsReset() {
        return resultShown;
    }

    @Override
    public void reset() {
        resultShown = false;
    }
}
