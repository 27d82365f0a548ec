/*
 * A list footer that shows one line of text for the load-more state: more to load, loading, all
 * loaded, or network error. init() inflates the layout into this view, fills the four labels, and
 * resets to Normal. setState() stores the state and picks the label by index. Both click-listener
 * setters switch to Loading before calling their callback, so the text changes before the work
 * starts.
 */
package com.velreza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreza.R;
import com.velreza.interfaces.ILoadMoreFooter;
import com.velreza.interfaces.OnLoadMoreListener;
import com.velreza.interfaces.OnNetWorkErrorListener;

import java.util.ArrayList;
import java.util.List;

public class TextLoadingFooter extends RelativeLayout implements ILoadMoreFooter {

    protected State mState = State.Normal;

    /**
     * Labels by index: 0 Normal, 1 Loading, 2 NoMore, 3 NetWorkError. setState() depends on init()
     * adding them in this order.
     */
    private List<String> strList=new ArrayList<>();
    private TextView mLoadingText;

    public TextLoadingFooter(Context context) {
        this(context, null);
    }

    public TextLoadingFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextLoadingFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public View getFootView() {
        return this;
    }

    public void init() {
        strList.add("加载更多");
        strList.add("加载中...");
        strList.add("已全部加载完成");
        strList.add("网络错误");
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With this view as root, the layout is attached to the footer itself, which is why
        // getFootView() can return this.
        View view = inflater.inflate(R.layout.layout_recyclerview_text_footer, this);
        mLoadingText = (TextView) view.findViewById(R.id.foot_text_tip);
        // This must come after mLoadingText is found, because setState() writes to it.
        onReset();
    }

    public State getState() {
        return mState;
    }

    @Override
    public void onReset() {
        onComplete();
    }

    @Override
    public void onLoading() {
        setState(State.Loading);
    }

    @Override
    public void onComplete() {
        setState(State.Normal);
    }

    @Override
    public void onNoMore() {
        setState(State.NoMore);
    }

    @Override
    public void setNetworkErrorViewClickListener(final OnNetWorkErrorListener listener) {
        // Registering the reload callback also shows the error text at once. It replaces any
        // load-more click handler set earlier, because a view keeps only one click listener.
        setState(State.NetWorkError);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setState(State.Loading);
                listener.reload();
            }
        });
    }
    @Override
    public void setOnClickLoadMoreListener(final OnLoadMoreListener mOnLoadMoreListener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setState(State.Loading);
                mOnLoadMoreListener.onLoadMore();
            }
        });
    }

    public void setState(State status) {
        this.mState = status;
        switch (status) {
            case Normal:
                mLoadingText.setText(strList.get(0));
                break;
            case Loading:
                mLoadingText.setText(strList.get(1));
                break;
            case NoMore:
                mLoadingText.setText(strList.get(2));
                break;
            case NetWorkError:
                mLoadingText.setText(strList.get(3));
                break;
            default:
                break;
        }
    }

}
