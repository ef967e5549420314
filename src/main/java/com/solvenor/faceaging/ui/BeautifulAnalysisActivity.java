package com.solvenor.faceaging.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvenor.faceaging.base.BaseOpenCVActivity;
import com.solvenor.faceaging.wiget.CircularProgressBar;
import com.solvenor.faceaging.wiget.ControlLayout;
import com.solvenor.faceaging.wiget.IndexView;
import com.solvenor.faceaging.wiget.LandmarkView;
import com.solvenor.faceaging.wiget.ScanView;

import de.hdodenhof.circleimageview.CircleImageView;

import facetechstudio.future.me.R;

public class BeautifulAnalysisActivity extends BaseOpenCVActivity {
    @BindView(R.id.circularProgressBar)
    CircularProgressBar mCircularProgressBar;
    @BindView(R.id.clMain)
    ConstraintLayout clMain;
    @BindView(R.id.ln_control)
    ControlLayout ln_control;
    @BindView(R.id.tvBeautyIndex)
    TextView mTvBeautyIndex;
    @BindView(R.id.tvIndex)
    TextView mTvIndex;
    @BindView(R.id.landmarkView)
    LandmarkView mLandmarkView;
    @BindView(R.id.scanView)
    ScanView mScanView;
    @BindView(R.id.tvSkinPercent)
    TextView mTvSkinPercent;
    @BindView(R.id.indexSkin)
    IndexView mIndexSkin;
    @BindView(R.id.tvExpressionPercent)
    TextView mTvExpressionPercent;
    @BindView(R.id.indexExpression)
    IndexView mIndexExpression;
    @BindView(R.id.indexHealth)
    IndexView mIndexHealth;
    @BindView(R.id.indexLove)
    IndexView mIndexLove;
    @BindView(R.id.indexWork)
    IndexView mIndexWork;
    @BindView(R.id.indexFortune)
    IndexView mIndexFortune;
    @BindView(R.id.ratingBar)
    RatingBar mRatingBar;
    @BindView(R.id.tvExpression)
    TextView mTvExpression;
    @BindView(R.id.imgExpressionIcon)
    ImageView mImgExpressionIcon;
    @BindView(R.id.circleAvatar)
    CircleImageView mCircleAvatar;
    @BindView(R.id.imgCircle)
    ImageView mImgCircle;
    @BindView(R.id.imgBg)
    ImageView mImgBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beautiful_analysis);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.imgHome)
    void onHomeClick() {
    }

    @OnClick(R.id.imgSave)
    void onSaveClick() {
    }

    @OnClick(R.id.imgShare)
    void onShareClick() {
    }
}
