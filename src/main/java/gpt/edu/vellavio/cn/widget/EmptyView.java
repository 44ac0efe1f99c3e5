/*
 * A LinearLayout that inflates view_empty and tracks one of four int states: loading, no data,
 * network error or hidden. setStateType makes the view visible and records the state.
 * setVisibility(GONE) forces the hidden state, which makes all three is... queries false. Clicks
 * on the whole view, and on errorLayout when it is set, are forwarded to the listener given
 * through setOnLayoutClickListener.
 */
package gpt.edu.vellavio.cn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gpt.edu.vellavio.cn.R;

public class EmptyView extends LinearLayout implements View.OnClickListener {
    private TextView tv;
    private ImageView img;
    public static final int NETWORK_LOADING = 1;
    public static final int NODATA = 2;
    public static final int NETWORK_ERROR = 3;
    public static final int HIDE_LAYOUT = 4;
    private int mErrorState = NETWORK_LOADING;
    private String strNoDataContent;
    private String strErrorContent;

    private int imgNoDataImage = -1;    //显示没有数据时的图片
    private int imgErrorImage = -1;     //显示网络异常时的图片

    private ImageView logoIv;

    public EmptyView(Context context) {
        // Delegates so init runs exactly once, from the two-argument constructor.
        this(context, null);

    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super so any visibility set in XML is already applied when init reads it.
        init();
    }

    private OnClickListener listener;

    private ImageView loading;


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_empty, this);
        // A view marked gone in the layout stays hidden here; setStateType is not called for it,
        // because setStateType would make it visible.
        if (getVisibility() == View.GONE) {
            mErrorState = HIDE_LAYOUT;
        } else {
            setStateType(NETWORK_LOADING);
        }

        // The listener field is read at click time, so a listener set after construction still
        // receives clicks; with null, clicks are dropped.
        setOnClickListener(this);
        if (errorLayout != null) {
            errorLayout.setOnClickListener(v -> {
                if (listener != null) listener.onClick(v);
            });
        }
    }


    /**
     * 点击事件监听器
     */
    public void setOnLayoutClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) listener.onClick(v);
    }


    private View errorLayout;

    /**
     * 是否是网络加载异常
     */
    public boolean isLoadError() {
        // Each query compares against the last recorded state; after the view is set GONE, this
        // and the other two return false.
        return mErrorState == NETWORK_ERROR;
    }

    /**
     * 是否是正在加载状态
     */
    public boolean isLoading() {
        return mErrorState == NETWORK_LOADING;
    }

    /**
     * 是否是没有数据状态
     */
    public boolean isLoadingNoData() {
        return mErrorState == NODATA;
    }

    /**
     * 设置图片类型，参数定义为对应的资源id值
     */
    public void setErrorImag(int imgErrorResID) {
        // Takes a drawable resource id; the field stays -1 until this is called.
        imgErrorImage = imgErrorResID;
    }

    public void setNoDataImag(int imgResID) {
        this.imgNoDataImage = imgResID;
    }

    /**
     * 设置显示异常时候的文字内容
     */
    public void setErrorContent(String strErrorContent) {
        this.strErrorContent = strErrorContent;
    }

    /**
     * 设置没有数据时候显示的文字内容
     */
    public void setNoDataContent(String strNoDataContent) {
        this.strNoDataContent = strNoDataContent;
    }

    /**
     * @param stateType 当前状态
     */
    public void setStateType(int stateType) {
        // Any int is accepted without checking, so passing HIDE_LAYOUT records hidden while the
        // view is made visible.
        setVisibility(View.VISIBLE);
        mErrorState = stateType;
    }

    @Override
    public void setVisibility(int visibility) {
        // Only GONE changes the state; INVISIBLE keeps it, so a view in NETWORK_ERROR made
        // INVISIBLE still reports isLoadError true.
        if (visibility == View.GONE) {
            mErrorState = HIDE_LAYOUT;
        }
        super.setVisibility(visibility);
    }

    public String getString(int id){
        // An id with no string resource makes getString throw Resources.NotFoundException.
        return getResources().getString(id);
    }

}
