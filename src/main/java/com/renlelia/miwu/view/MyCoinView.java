/*
 * Places clickable coin views at fixed fractional positions inside a frame and makes each one bob
 * up and down. setDatas posts replaceData. replaceData removes the old views, refills the point
 * pool, inflates one view per CoinModel, gives each a random speed and starts a main-thread loop.
 * appendData adds new views after the existing ones. Per-view state lives in view tags: the model,
 * a direction flag, a base Y and a speed, and moveCoins reads these on every tick.
 */
package com.renlelia.miwu.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renlelia.miwu.R;
import com.renlelia.miwu.model.CoinModel;
import com.renlelia.miwu.model.FloatPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class MyCoinView extends FrameLayout {
    /**
     * Pixels moved per 12 ms tick. One is picked at random per view and picked again each time the
     * view reaches the top of its swing.
     */
    private List<Float> speedChoices = Arrays.asList(
            new Float(0.5f), new Float(0.3f), new Float(0.2f), new Float(0.1f));
    private List<CoinModel> coins = new ArrayList<>();
    /**
     * Number of coins placed before the current batch. It offsets both the point index and the
     * click position of new views, and is reset to 0 by reset and clear.
     */
    private int drawnCount = 0;
    /**
     * Positions available for placement, as fractions of the view's width and height, copied from
     * presetPoints.
     */
    private List<FloatPoint> pointPool = new ArrayList<>();
    private Random random = new Random();
    private List<View> coinViews = new ArrayList<>();
    private int viewWidth;
    private int viewHeight;
    private boolean stopped;
    /**
     * Keeps startLoop from posting a second chain of tick messages, which would double every
     * coin's speed.
     */
    private boolean loopScheduled;
    private ItemClickListener itemClickListener;
    private LayoutInflater inflater;
    /**
     * Message 1 drives the animation: each one moves every coin once and posts the next about 12
     * ms later, until stopped is set or the messages are removed.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (stopped)
                    return;
                moveCoins();
                handler.sendEmptyMessageDelayed(1, 12);
            }
        }
    };

    public MyCoinView(@NonNull Context context) {
        this(context, null);
    }

    public MyCoinView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCoinView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(getContext());
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * placeView turns fractional points into pixels with these values; before the first size
     * change both are 0 and every coin lands at (0, 0).
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the main-looper handler from ticking a view that is no longer attached.
        super.onDetachedFromWindow();
        stopLoop();
    }

    /**
     * Removes only the tracked coin views, empties the point pool and drops any pending tick.
     * loopScheduled must be cleared as well, or startLoop would never post again.
     */
    private void reset() {
        stopped = true;
        loopScheduled = false;
        drawnCount = 0;
        for (int i = 0; i < coinViews.size(); ++i) {
            removeView(coinViews.get(i));
        }
        coinViews.clear();
        pointPool.clear();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Null or empty input leaves the current coins untouched. The list is kept by reference, so
     * clear and appendData also change the caller's list. post defers replaceData to a later turn
     * of the UI thread's queue.
     */
    public void setDatas(List<CoinModel> datas) {
        if (datas==null||datas.isEmpty()){
            return;
        }
        coins = datas;
        post(new Runnable() {
            @Override
            public void run() {
                replaceData(datas);
            }
        });
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<CoinModel>getList(){
        return coins;
    }

    /**
     * Unlike reset, this removes every child view, leaves the tick loop running over an empty
     * coinViews and keeps the point pool.
     */
    public void clear() {
        coins.clear();
        drawnCount = 0;
        removeAllViews();
        coinViews.clear();
    }

    /**
     * stopped is cleared after reset because reset sets it. drawnCount stays 0 while views are
     * added, so points and positions start at 0 and assignSpeeds covers every view.
     */
    private void replaceData(List<CoinModel> list) {
        reset();
        stopped = false;
        initPoints();
        addCoinViews(list);
        assignSpeeds();
        startLoop();
        drawnCount = coins.size();
    }

    /**
     * A null list is ignored, but an empty one still restarts the loop. Example: with 5 coins
     * shown, 3 appended coins get points and click positions 5 to 7, then drawnCount becomes 8.
     */
    public void appendData(List<CoinModel> datas) {
        if (datas == null)
            return;
        coins.addAll(datas);
        addCoinViews(datas);
        assignSpeeds();
        stopped = false;
        startLoop();
        drawnCount = coins.size();
    }

    /**
     * Thirty (x, y) fractions of the view's size. Index 0 is also the fallback once indexes run
     * past the end.
     */
    public final static List<FloatPoint> presetPoints = Arrays.asList(new FloatPoint(0.480f, 0.670f),
            new FloatPoint(0.280f, 0.670f), new FloatPoint(0.600f, 0.600f), new FloatPoint(0.680f, 0.800f),
            new FloatPoint(0.470f, 0.830f),
            new FloatPoint(0.190f, 0.820f),
            new FloatPoint(0.160f, 0.660f),
            new FloatPoint(0.460f, 0.510f),
            new FloatPoint(0.860f, 0.820f),
            new FloatPoint(0.140f, 0.500f),
            new FloatPoint(0.800f, 0.500f),
            new FloatPoint(0.600f, 0.380f),
            new FloatPoint(0.840f, 0.660f),
            new FloatPoint(0.290f, 0.420f),
            new FloatPoint(0.030f, 0.700f),
            new FloatPoint(0.470f, 0.360f),
            new FloatPoint(0.130f, 0.350f),
            new FloatPoint(0.280f, 0.260f),
            new FloatPoint(0.830f, 0.360f),
            new FloatPoint(0.460f, 0.160f),
            new FloatPoint(0.010f, 0.400f),
            new FloatPoint(0.640f, 0.180f),
            new FloatPoint(0.830f, 0.200f),
            new FloatPoint(0.660f, 0.031f),
            new FloatPoint(0.110f, 0.180f),
            new FloatPoint(0.200f, 0.030f),
            new FloatPoint(0.030f, 0.100f),
            new FloatPoint(0.780f, 0.013f),
            new FloatPoint(0.500f, 0.010f),
            new FloatPoint(0.400f, 0.020f)
    );

    private void initPoints() {
        pointPool.addAll(presetPoints);
    }

    /**
     * Non-game coins choose between two images by the parity of a random integer from 0 to 99. The
     * local named random shadows the field only inside that else block, so the direction flag
     * still comes from the Random field.
     */
    private void addCoinViews(List<CoinModel> list) {
        for (int i = 0; i < list.size(); ++i) {
            CoinModel coinModel = list.get(i);
            View view = inflater.inflate(R.layout.new_coin_view, this, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
            if (coinModel.type.equals("game")) {
                imageView.setImageResource(R.drawable.icon_game_red_pager);
            } else {
                double  random=(int) (Math.random() * 100);
                if (random%2==0){
                    imageView.setImageResource(R.drawable.icon_red_pager);
                }else {
                    imageView.setImageResource(R.drawable.icon_red_pager_big);
                }

            }
            view.setTag(coinModel);
            bindClick(drawnCount + i, view);
            view.setTag(R.string.tag, random.nextBoolean());
            placeView(view, i);
            coinViews.add(view);
            animateIn(view);
        }
    }

    /**
     * The view is added first, then its alpha and scale are zeroed and animated to 1 over 500 ms.
     */
    private void animateIn(View view) {
        addView(view);
        view.setAlpha(0f);
        view.setScaleX(0f);
        view.setScaleY(0f);
        ViewPropertyAnimator animator =
                view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(500);
        animator.start();
    }

    /**
     * position is the coin's index in coins at insertion. After notifying the listener, the click
     * makes the view's current Y its new base, so the swing re-centres where it was tapped.
     */
    private void bindClick(int position, View view) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = view.getTag();
                if (tag instanceof CoinModel) {
                    CoinModel coinModel = (CoinModel) tag;
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, coinModel);
                    }
                }
                view.setTag(R.string.loc, view.getY());
            }
        });
    }

    /**
     * Example: point (0.480, 0.670) in a 1000 by 800 view puts the top-left corner at (480, 536),
     * which also becomes the base Y.
     */
    private void placeView(View view, int index) {
        FloatPoint point = pointFor(index);
        float x = point.x * viewWidth;
        float y = point.y * viewHeight;
        view.setX(x);
        view.setY(y);
        view.setTag(R.string.loc, view.getY());
    }

    /**
     * Indexes past the last point reuse point 0, so extra coins stack at one spot. The pool is
     * refilled if empty, for example when appendData runs before any replaceData.
     */
    private FloatPoint pointFor(int index) {
        if (pointPool.size() <= 0) {
            initPoints();
        }
        if ((drawnCount + index) >= pointPool.size()) {
            return pointPool.get(0);
        }
        return pointPool.get(drawnCount + index);
    }

    /**
     * Must run before drawnCount is raised to the new total, or new views get no speed tag and
     * moveCoins fails when it unboxes it.
     */
    private void assignSpeeds() {
        for (int i = drawnCount; i < coinViews.size(); ++i) {
            View view = coinViews.get(i);
            setSpeed(view);
        }
    }

    private void setSpeed(View view) {
        float speed = randomFromList(speedChoices);
        view.setTag(R.string.speed, speed);
    }

    private float randomFromList(List<Float> list) {
        int len = list.size();
        int index = random.nextInt(len);
        return list.get(index);
    }

    /**
     * Screen Y grows downward, so a true direction flag subtracts speed. Example: at speed 0.5 a
     * full 20 px pass takes 40 ticks, about half a second; at 0.1 it takes 200 ticks.
     */
    private void moveCoins() {
        for (int i = 0; i < coinViews.size(); ++i) {
            View view = coinViews.get(i);
            float speed = (float) view.getTag(R.string.speed);
            float loc = (float) view.getTag(R.string.loc);//浮动的基准 Y 坐标
            float y = 0;
            Boolean movingUp = (Boolean) view.getTag(R.string.tag);
            if (movingUp) {
                y = view.getY() - speed;//向上飘
            } else {
                y = view.getY() + speed;//向下滑
            }
            float offset = y - loc;
            if (offset > 10.0f) {//偏离基准最多 10 像素，到底后改为向上
                y = loc + 10.0f;
                view.setTag(R.string.tag, true);
            } else if (offset < -10.0f) {//到顶后换速度并改为向下
                y = loc - 10.0f;
                setSpeed(view);
                view.setTag(R.string.tag, false);
            }
            view.setY(y);
        }
    }

    /**
     * Sends the first tick at once; the handler then reschedules itself.
     */
    private void startLoop() {
        if (loopScheduled) return;
        handler.sendEmptyMessage(1);
        loopScheduled = true;
    }

    private void stopLoop() {
        stopped = true;
        loopScheduled = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Receives the coin's index in coins and its model when a coin is tapped.
     */
    public interface ItemClickListener {
        void onItemClick(int position, CoinModel model);
    }
}
