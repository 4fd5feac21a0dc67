/*
 * A ListView that shows a hidden header when pulled down at the top to start a refresh, and a
 * hidden footer when scrolled to the bottom to load more. Both stay out of sight through a
 * negative top padding equal to their measured height. onScroll records the first visible position
 * and whether the last row is showing, and onTouchEvent and onScrollStateChanged read these
 * values. onTouchEvent moves the header through the pull, release and refreshing states, and
 * refreshHeaderView updates the arrow and text for each state. The caller must call hideHeaderView
 * or hideFooterView when the work ends, because until then further refreshes or loads are blocked.
 */
package com.example.edsport_android.override;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.edsport_android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、滑动到底加载更多的ListView
 * 头布局 listview_header，脚布局 listview_footer；刷新或加载完成后由调用者 hideHeaderView() / hideFooterView()
 */
public class RefreshListView extends ListView implements OnScrollListener {

	/**
	 * On a pull and release the state goes from 0 to 1 to 2, and pulling back returns it from 1 to
	 * 0. Only hideHeaderView brings it from 2 back to 0.
	 */
	private static final int DOWN_PULL_REFRESH = 0;// 下拉刷新状态
	private static final int RELEASE_REFRESH = 1;// 松开刷新状态
	private static final int REFRESHING = 2;// 正在刷新中

	private int currentState = DOWN_PULL_REFRESH;// 头布局的状态

	private View headerView;// 头布局
	/**
	 * Measured once at construction. A top padding of minus this value hides the header exactly,
	 * and a padding of 0 shows all of it.
	 */
	private int headerViewHeight;// 头布局的高度
	private ImageView ivArrow;
	private ProgressBar mProgressBar;
	private TextView tvState;
	private TextView tvLastUpdateTime;
	private Animation upAnimation;
	private Animation downAnimation;

	private View footerView;// 脚布局
	private int footerViewHeight;// 脚布局的高度
	/**
	 * Set by onScroll and read by onScrollStateChanged.
	 */
	private boolean isScrollToBottom;// 是否滑动到底部
	/**
	 * Stays true from the start of a load until hideFooterView, so another idle or fling at the
	 * bottom does not call onLoadingMore a second time.
	 */
	private boolean isLoadingMore = false;// 是否正在加载更多中

	/**
	 * Updated by onScroll. A pull can only move the header while this is 0, which means the header
	 * row is at the top.
	 */
	private int firstVisibleItemPosition;// 屏幕显示在第一个的item的索引
	private int downY;// 按下时y轴的偏移量
	/**
	 * Becomes true once a move in the current gesture has shifted the header, so that the matching
	 * up event is changed into a cancel.
	 */
	private boolean isPulling = false;// 本次手势是否在拉头布局

	private OnRefreshListenerT mOnRefershListener;

	public RefreshListView(Context context) {
		// Delegates so that both constructors add the header, the footer and the scroll listener.
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderView();
		initFooterView();
		// The view listens to its own scroll events. Another setOnScrollListener call from outside
		// would replace this one and stop both the bottom detection and the top-of-list check.
		this.setOnScrollListener(this);
	}

	/**
	 * 初始化脚布局，开始时隐藏
	 */
	private void initFooterView() {
		footerView = View.inflate(getContext(), R.layout.listview_footer, null);
		// measure(0, 0) passes UNSPECIFIED specs, so the measured height is the layout's natural
		// height before the list has been laid out.
		footerView.measure(0, 0);
		footerViewHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, -footerViewHeight, 0, 0);
		this.addFooterView(footerView);
	}

	/**
	 * 初始化头布局，开始时隐藏
	 */
	private void initHeaderView() {
		headerView = View.inflate(getContext(), R.layout.listview_header, null);
		ivArrow = (ImageView) headerView.findViewById(R.id.iv_listview_header_arrow);
		mProgressBar = (ProgressBar) headerView.findViewById(R.id.pb_listview_header);
		tvState = (TextView) headerView.findViewById(R.id.tv_listview_header_state);
		tvLastUpdateTime = (TextView) headerView.findViewById(R.id.tv_listview_header_last_update_time);

		// Set here and again in hideHeaderView, so the text shows the time of the last finished
		// refresh.
		tvLastUpdateTime.setText("最后刷新时间: " + getLastUpdateTime());

		headerView.measure(0, 0);
		headerViewHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -headerViewHeight, 0, 0);
		this.addHeaderView(headerView);
		initAnimation();
	}

	private String getLastUpdateTime() {
		// Formats the current device time as year-month-day and 24-hour hours:minutes:seconds,
		// using a new formatter on each call.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 箭头的旋转动画
	 */
	private void initAnimation() {
		// The pivot is the centre of the arrow. The arrow turns from 0 to -180 degrees so it
		// points the other way, and setFillAfter keeps it there after the 500 ms run.
		upAnimation = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		upAnimation.setDuration(500);
		upAnimation.setFillAfter(true);

		// Starts at -180, where upAnimation left the arrow, and turns another half turn to -360,
		// so the arrow flips back without a jump.
		downAnimation = new RotateAnimation(-180f, -360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		downAnimation.setDuration(500);
		downAnimation.setFillAfter(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The start point of the drag; every later move is measured from here.
			downY = (int) ev.getY();
			isPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// While refreshing, moves fall through to the list's normal scrolling.
			if (currentState == REFRESHING) {// 正在刷新中，不处理下拉
				break;
			}
			int moveY = (int) ev.getY();
			// Halving makes the header move at half the finger's speed. Example: with a 100 px
			// header and the finger 240 px below downY, diff is 120 and paddingTop is -100 + 120 =
			// 20. The header is then fully out with a 20 px gap, so the state becomes release. An
			// upward move keeps paddingTop at or below -100, so the header branch is skipped.
			int diff = (moveY - downY) / 2;// 移动的距离的一半，拉起来更费力
			int paddingTop = -headerViewHeight + diff;
			// 在列表顶部向下拉时才拉出头布局
			if (firstVisibleItemPosition == 0 && -headerViewHeight < paddingTop) {
				// The state tests make refreshHeaderView and its arrow animation run once when the
				// padding crosses 0, not on every move.
				if (paddingTop > 0 && currentState == DOWN_PULL_REFRESH) {// 完全显示，进入松开刷新状态
					currentState = RELEASE_REFRESH;
					refreshHeaderView();
				} else if (paddingTop < 0 && currentState == RELEASE_REFRESH) {// 没有完全显示，回到下拉刷新状态
					currentState = DOWN_PULL_REFRESH;
					refreshHeaderView();
				}
				headerView.setPadding(0, paddingTop, 0, 0);
				isPulling = true;
				// Returning without calling super stops the list from also scrolling its rows
				// while the header is being pulled.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// In the release state the header is pinned fully open and the listener is called.
			// REFRESHING then keeps the header open until hideHeaderView.
			if (currentState == RELEASE_REFRESH) {// 松开时开始刷新
				headerView.setPadding(0, 0, 0, 0);
				currentState = REFRESHING;
				refreshHeaderView();
				if (mOnRefershListener != null) {
					mOnRefershListener.onDownPullRefresh();
				}
			} else if (currentState == DOWN_PULL_REFRESH) {// 没拉到位，隐藏头布局
				// The header was pulled but not all the way, so it snaps back to hidden. In the
				// REFRESHING state neither branch runs and the header stays where it is.
				headerView.setPadding(0, -headerViewHeight, 0, 0);
			}
			if (isPulling) {// 拉头布局的手势不是点击，ListView只收到取消
				isPulling = false;
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		default:
			break;
		}
		// Down events, moves that are not pulls, and the up (or the cancel it was turned into) all
		// reach ListView, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	/**
	 * 根据currentState刷新头布局的状态
	 */
	private void refreshHeaderView() {
		// Only REFRESHING changes visibilities: it hides the arrow and shows the progress bar.
		// hideHeaderView is what reverses this.
		switch (currentState) {
		case DOWN_PULL_REFRESH:
			tvState.setText("下拉刷新");
			ivArrow.startAnimation(downAnimation);
			break;
		case RELEASE_REFRESH:
			tvState.setText("松开刷新");
			ivArrow.startAnimation(upAnimation);
			break;
		case REFRESHING:
			// Clearing the animation drops the filled-after rotation, so when hideHeaderView shows
			// the arrow again it points the starting way.
			ivArrow.clearAnimation();
			ivArrow.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			tvState.setText("正在刷新中...");
			break;
		default:
			break;
		}
	}

	/**
	 * 停止滚动或快速滑动时，已到底部且不在加载中，则显示脚布局并加载更多
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle and fling states trigger a load. A finger drag on its own never does.
		if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
			if (isScrollToBottom && !isLoadingMore) {
				isLoadingMore = true;
				// Padding 0 reveals the footer, and setSelection(getCount()) jumps to the end of
				// the list so the revealed footer comes into view.
				footerView.setPadding(0, 0, 0, 0);
				this.setSelection(this.getCount());
				if (mOnRefershListener != null) {
					mOnRefershListener.onLoadingMore();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstVisibleItemPosition = firstVisibleItem;
		// totalItemCount includes the header and footer rows, so this is true once the footer row
		// is the last visible one. For example, with 12 rows, last visible position 11 gives true.
		// A count of 0 gives false.
		isScrollToBottom = totalItemCount > 0 && getLastVisiblePosition() == (totalItemCount - 1);
	}

	/**
	 * 设置刷新监听事件
	 */
	public void setOnRefreshListener(OnRefreshListenerT listener) {
		mOnRefershListener = listener;
	}

	/**
	 * 下拉刷新完成后隐藏头布局
	 */
	public void hideHeaderView() {
		// Restores everything the REFRESHING state changed and resets the state, which allows
		// pulling again. Call it on the UI thread, because it changes views.
		headerView.setPadding(0, -headerViewHeight, 0, 0);
		ivArrow.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		tvState.setText("下拉刷新");
		tvLastUpdateTime.setText("最后刷新时间: " + getLastUpdateTime());
		currentState = DOWN_PULL_REFRESH;
	}

	/**
	 * 加载更多完成后隐藏脚布局
	 */
	public void hideFooterView() {
		footerView.setPadding(0, -footerViewHeight, 0, 0);
		// Clearing the flag lets the next scroll to the bottom call onLoadingMore again.
		isLoadingMore = false;
	}
}
