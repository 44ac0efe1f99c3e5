/*
 * Builds a horizontally scrolling tab strip whose content is a RelativeLayout holding a small
 * indicator view stacked under a LinearLayout of TextView tabs. Selecting a tab resets every tab
 * to normal scale and the first color triple, then enlarges and recolors the chosen one, moves the
 * indicator under its center through the start margin, and scrolls the strip toward it. When bound
 * to a ViewPager2, page scrolling blends scale, color and indicator position between neighbouring
 * tabs, and tab clicks drive the pager. The views list and selectedPosition are the state shared
 * by click, pager and recolor paths.
 */
package cn.vellavio.ai.microvideo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import cn.vellavio.ai.microvideo.data.TabBarBean;
import cn.vellavio.ai.microvideo.data.TabBarHotBean;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class TabScrollView extends HorizontalScrollView {

    private static final int DEFAULT_TEXT_SIZE_SP=14;
    private static final float SELECTED_SCALE = 1.3f;
    private static final float DEFAULT_SCALE = 1.0f;
    /**
     * Must equal SELECTED_SCALE minus DEFAULT_SCALE so that the scroll blend ends exactly at the
     * selected and default scales.
     */
    private static final float SCALE_DIFFERENCE = 0.3f;
    private static final int VIEW_LINE_HEIGHT_DP = 7;
    private static final int VIEW_LINE_WIDTH_DP = 29;
    /**
     * Passed straight to the outline as pixels, not converted from dp.
     */
    private static final int VIEW_LINE_CORNER_RADIUS = 25;

    // 渐变颜色数组，可以根据需要添加更多颜色
    private static final String[] DEFAULT_GRADIENT_COLORS = {
            "#fff8aa",
            "#ffeb01",
    };
    private int viewLineWidth = SizeUtils.dp2px(VIEW_LINE_WIDTH_DP);
    private int viewLineHeight = SizeUtils.dp2px(VIEW_LINE_HEIGHT_DP);
    /**
     * The start color is used for unselected tabs and the end color for the selected one in
     * moveView.
     */
    private float startRed = 102,startGreen = 102,startBlue = 102,endRed = 66,endGreen = 66,endBlue = 66;
    private RelativeLayout relativeLayout;
    private LinearLayout linearLayout;
    private View viewLine;
    /**
     * Holds the tabs in display order, so an index here matches the pager page index.
     */
    private List<View> views;
    private ViewPager2 viewPager;
    /**
     * Index into views; updated by moveView(View) and by onPageSelected, but not by the scroll
     * blend.
     */
    private int selectedPosition;
    /**
     * Pixel paddings applied to each tab created by addText; setPadding(int, int) changes the
     * horizontal pair.
     */
    public int leftPadding = (int) SizeUtils.dp2px(15);
    public int rightPadding = (int) SizeUtils.dp2px(15);
    public int topPadding = (int) SizeUtils.dp2px(15);
    public int bottomPadding = (int) SizeUtils.dp2px(15);


    public TabScrollView(Context context) {
        super(context);
        init();
    }
    public TabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public TabScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        views = new ArrayList<>();

        onDrawScrollBars(null);
        setHorizontalScrollBarEnabled(false);

        relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // The RelativeLayout must be the only child of this scroll view, since scrollToCenter
        // reads getChildAt(0) as the scrolled content width.
        addView(relativeLayout);

        viewLine = new View(getContext());
        viewLine.setBackgroundColor(Color.parseColor(DEFAULT_GRADIENT_COLORS[1]));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewLineWidth, viewLineHeight);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        viewLine.setLayoutParams(params);
        setClipViewCornerRadius(viewLine,VIEW_LINE_CORNER_RADIUS);
        // Added before the LinearLayout, so the indicator is drawn beneath the tab texts.
        relativeLayout.addView(viewLine);

        linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        relativeLayout.addView(linearLayout);
    }

    public interface ChangeListener {
        void onChange(int position, boolean isClick);
    }

    private ChangeListener onTabChangeListener;

    public void clearText() {
        linearLayout.removeAllViews();
        views.clear();
    }

    /**
     * Replaces all tabs; a null array leaves the strip empty.
     */
    public void addText(String ... strings) {

        clearText();

        if(null==strings)return;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        for (String string:strings){
            TextView textView = new TextView(getContext());
            textView.setText(string);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(DEFAULT_TEXT_SIZE_SP);
            textView.setLayoutParams(params);
            textView.setPadding(leftPadding,topPadding,rightPadding,bottomPadding);

            linearLayout.addView(textView);
            // The index is looked up at click time, after the tab has been added to views below.
            textView.setOnClickListener(view -> {
                moveView(view);
                // Through setViewPagerCurrentItem, a click that changes the page can lead
                // onPageSelected to report the same position again with isClick false.
                if(onTabChangeListener!=null)onTabChangeListener.onChange(views.indexOf(textView),true);
                setViewPagerCurrentItem(views.indexOf(textView));
            });
            views.add(textView);
            // Runs once per string, so one delayed selection of tab 0 is queued for every tab
            // added.
            moveView(0);
        }
    }

    /**
     * The first element decides whether TabBarBean or TabBarHotBean.Item names are read; later
     * elements of another type become empty tabs, e.g. [TabBarBean "A", other] gives tabs "A" and
     * "". A null, empty or unrecognised list returns without touching the current tabs.
     */
    public void addText(List list){
        if(null==list || list.isEmpty())return;
        String[] texts = new String[list.size()];
        if(list.get(0) instanceof TabBarBean){
            for (int i = 0; i < texts.length; i++) {
                Object data = list.get(i);
                if(data instanceof TabBarBean){
                    texts[i] = ((TabBarBean) data).name;
                } else {
                    texts[i] = "";
                }
            }
        } else if(list.get(0) instanceof TabBarHotBean.Item){
            for (int i = 0; i < texts.length; i++) {
                Object data = list.get(i);
                if(data instanceof TabBarHotBean.Item){
                    texts[i] = ((TabBarHotBean.Item) data).name;
                } else {
                    texts[i] = "";
                }
            }
        } else {
            return;
        }
        addText(texts);
    }

    public void moveView(int position) {
        // Deferred by 250 ms on the main thread, and the index is checked against the list as it
        // is when the post runs, so an out-of-range position is ignored.
        ThreadUtils.getMainHandler().postDelayed(() -> {

            if(views==null || views.isEmpty()) return;
            if(position>=0 && position<views.size()){
                moveView(views.get(position));
            }
        },250);
    }

    public int getSelectPosition() {
        return selectedPosition;
    }

    /**
     * Ignores views that are not current tabs. Tabs are laid out before this runs, since getLeft
     * and getWidth feed the indicator position.
     */
    public void moveView(View view){
        if(null==view || views==null || views.isEmpty() || !views.contains(view)) return;

        this.selectedPosition = views.indexOf(view);


        int h = Color.rgb((int) startRed, (int) startGreen, (int) startBlue);
        int e = Color.rgb((int) endRed, (int) endGreen, (int) endBlue);
        for (View view1:views){
            if(view1==null)continue;
            view1.setScaleX(DEFAULT_SCALE);
            view1.setScaleY(DEFAULT_SCALE);
            if(view1 instanceof TextView) ((TextView) view1).setTextColor(h);
        }

        if(view instanceof TextView){
            ((TextView) view).setTextColor(e);
        }
        view.setScaleX(SELECTED_SCALE);
        view.setScaleY(SELECTED_SCALE);

        // 移动 viewLine 到选中项下方
        if (viewLine != null) {
            viewLine.setTranslationX(0);
            int left;
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                // In right-to-left layout the start margin counts from the right edge, so the tab
                // center is measured from the LinearLayout's right side instead.
                left = (linearLayout.getWidth() - view.getLeft() - view.getWidth()/2) - viewLine.getWidth()/2;
            } else {
                // Centers the indicator under the tab: a tab at left 100 and width 60 with a 30 px
                // indicator gives 100 + 30 - 15 = 115.
                left = view.getLeft() + view.getWidth()/2 - viewLine.getWidth()/2;
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewLine.getLayoutParams();

            params.setMarginStart(left);
            viewLine.setLayoutParams(params);

            scrollToCenter();
        }
    }

    /**
     * Blends the tab at position toward position+1 as positionOffset goes from 0 to 1; at 0.5 both
     * tabs sit at scale 1.15.
     */
    public void moveView(int position,float positionOffset){

        try {
            if(views==null || views.isEmpty())return;
            // Needs a following tab, so the last position never blends.
            if(position<0 || position+1>=views.size()) return;

            View curr = views.get(position);
            View next = views.get(position+1);

            if(curr==null || next==null) return;

            curr.setScaleX(SELECTED_SCALE - SCALE_DIFFERENCE*positionOffset);
            curr.setScaleY(SELECTED_SCALE - SCALE_DIFFERENCE*positionOffset);

            next.setScaleX(DEFAULT_SCALE + SCALE_DIFFERENCE*positionOffset);
            next.setScaleY(DEFAULT_SCALE + SCALE_DIFFERENCE*positionOffset);

            if(curr instanceof TextView && next instanceof TextView) {
                // The per-channel gap scaled by the offset; with defaults 102 and 66, red moves 36
                // * offset.
                float raw = startRed > endRed ? (startRed - endRed) * positionOffset : (endRed - startRed) * positionOffset;
                float rag = startGreen > endGreen ? (startGreen - endGreen) * positionOffset : (endGreen - startGreen) * positionOffset;
                float rab = startBlue > endBlue ? (startBlue - endBlue) * positionOffset : (endBlue - startBlue) * positionOffset;
                // The current tab fades from the second triple toward the first: with defaults,
                // red = 66 + 36 * offset, reaching 84 at offset 0.5.
                int e = Color.rgb((int) (startRed > endRed ? endRed + raw : endRed - raw),
                        (int) (startGreen > endGreen ? endGreen + rag : endGreen - rag),
                        (int) (startBlue > endBlue ? endBlue + rab : endBlue - rab));
                // The next tab moves the other way, red = 102 - 36 * offset, so both meet at the
                // midpoint.
                int h = Color.rgb((int) (startRed < endRed ? startRed + raw : startRed - raw),
                        (int) (startGreen < endGreen ? startGreen + rag : startGreen - rag),
                        (int) (startBlue < endBlue ? startBlue + rab : startBlue - rab));
                ((TextView) curr).setTextColor(e);
                ((TextView) next).setTextColor(h);
            }
            int ro = (curr.getWidth()/2 + curr.getLeft()) - viewLine.getWidth()/2;
            int no = ((next.getWidth()/2 + next.getLeft()) - viewLine.getWidth()/2) - ro;
            // Linear step between the two centered starts: current center 80, next center 200,
            // indicator 30 gives ro 65, no 120, and offset 0.25 yields 95.
            int offset = (int) (no*positionOffset + ro);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewLine.getLayoutParams();
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                int rro = (linearLayout.getWidth() - (curr.getWidth()/2 + curr.getLeft())) - viewLine.getWidth()/2;
                int rno = (linearLayout.getWidth() - (next.getWidth()/2 + next.getLeft()) - viewLine.getWidth()/2) - rro;
                int roffset = (int) (rno*positionOffset + rro);
                params.setMarginStart(roffset);
            } else {
                params.setMarginStart(offset);
            }

            viewLine.setLayoutParams(params);
        }catch (Exception e){}
    }

    /**
     * Values are stored as floats for the blend arithmetic; per the existing note, the first
     * triple is for unselected tabs and the second for the selected one.
     */
    public void setTextColor(int currR, int currG, int currB, int nextR, int nextG, int nextB){
        this.startRed = currR;
        this.startGreen = currG;
        this.startBlue = currB;
        this.endRed = nextR;
        this.endGreen = nextG;
        this.endBlue = nextB;

        // Recolors existing tabs at once. The tab at selectedPosition gets the second triple, all
        // others the first.
        for (int i = 0; i < views.size(); i++) {
            if(views.get(i) instanceof TextView){
                if(i==selectedPosition){
                    ((TextView)views.get(i)).setTextColor(Color.rgb(nextR,nextG,nextB));
                }else{
                    ((TextView)views.get(i)).setTextColor(Color.rgb(currR,currG,currB));
                }
            }
        }
    }

    public void setLineBackground(Drawable drawable){
        this.viewLine.setBackground(drawable);
    }

    /**
     * Scrolls so the selected tab's center lands mid-view, clamped to the scroll range: width 400,
     * content 1000, tab center 900 gives 700, clamped to 600; center 150 gives -50, clamped to 0.
     * Skipped before layout, when the width is still zero.
     */
    private void scrollToCenter() {
        if(viewLine==null || this.getWidth()==0)return;
        // Holds the full view width; half of it is taken below.
        int center = this.getWidth();
        View selected = views.get(selectedPosition);
        int vw = selected.getLeft() + selected.getWidth()/2;
        int dex = vw - center/2;
        int startScroll = Math.max(0, Math.min(dex, getChildAt(0).getWidth() - center));
        scrollTo(startScroll, 0);
    }

    /**
     * The outline is recomputed from the view's current size on each request, so the rounding
     * follows later size changes; a null view or non-positive radius leaves the view unchanged.
     */
    public static void setClipViewCornerRadius(View view, int radius) {
        if (view != null && radius > 0) {
            // 创建自定义ViewOutlineProvider来处理圆角
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // 设置圆角矩形轮廓
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });

            // 启用轮廓裁剪
            view.setClipToOutline(true);
        }
    }

    public void setChangeListener(ChangeListener listener){
        this.onTabChangeListener = listener;
    }

    /**
     * Jumps without smooth scrolling; a no-op until a pager is bound.
     */
    public void setViewPagerCurrentItem(int position) {
        if (viewPager!=null) {
            viewPager.setCurrentItem(position, false);
        }
    }

    /**
     * Registers a new callback on each call without removing earlier ones.
     */
    public void bindViewPager(ViewPager2 viewPager) {
        this.viewPager = viewPager;
        // 注册ViewPager2的页面变化监听回调
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Zero offsets are skipped, so a settled page never triggers the blend, which
                // would otherwise recompute the same state.
                if (!views.isEmpty() && position >= 0 && position < views.size() - 1 && positionOffset > 0) {
                    moveView(position, positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Set at once, before the delayed visual move, so getSelectPosition reflects the
                // page even while the animation is pending.
                selectedPosition = position;
                if(onTabChangeListener!=null)onTabChangeListener.onChange(position,false);

                // 添加延迟移动，确保布局完成后再进行动画
                postDelayed(() -> {
                    if (viewLine != null && position >= 0 && position < views.size()) {
                        // This call posts its own 250 ms delay, so the final snap lands about 350
                        // ms after selection.
                        moveView(position);
                    }
                }, 100); // 延迟100毫秒，确保布局完成
            }
        });
    }

    /**
     * Takes dp values, unlike the public padding fields which are pixels; existing tabs keep their
     * top and bottom padding, and later tabs use the new pair.
     */
    public void setPadding(int leftPadding, int rightPadding) {
        this.leftPadding = (int) SizeUtils.dp2px(leftPadding);
        this.rightPadding = (int) SizeUtils.dp2px(rightPadding);

        if(views != null && !views.isEmpty()) {
            for (View v : views) {
                if(v!=null) v.setPadding(this.leftPadding, v.getPaddingTop(),this.rightPadding, v.getPaddingBottom());
            }
        }
    }

}
