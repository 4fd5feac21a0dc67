/*
 * ListView with pull-to-refresh and load-more: a header row sits hidden above the data by negative
 * top padding and a footer row sits below it. onTouchEvent tracks finger travel from the top of
 * the list through the states NONE, PULL, RELEASE and REFRESHING, moving the header and swapping
 * its arrow and text; lifting in RELEASE calls onRefresh. onScrollStateChanged calls onLoad when
 * scrolling stops with the footer in view. Callers answer each callback with onRefreshComplete or
 * onLoadComplete and report each page through setResultSize, which alone enables further loading.
 */
package com.example.edsport_android.override;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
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
 * 下拉刷新、上拉加载更多的listview
 * 列表第0行是下拉头（pull_to_refresh_header），最后一行是加载更多的尾部（autolistview_footer），
 * 所以数据从第1行开始，点击时要用position-1取数据。
 * 下拉头被拉下超过头部高度+SPACE后松手就刷新；滑到底部看见尾部就加载更多，
 * 直到最后一次返回的条数少于一页的条数（pageSize）为止，那时尾部显示已全部加载。
 */
public class AutoListView extends ListView implements OnScrollListener {

	// 每页条数，与服务端一致
	private int pageSize = 10;
	// 超过头部高度多少像素算作松开刷新
	private static final int SPACE = 20;

	// 下拉头的四种状态
	private static final int NONE = 0; // 正常
	private static final int PULL = 1; // 下拉中
	private static final int RELEASE = 2; // 松开可刷新
	private static final int REFRESHING = 3; // 刷新中
	/**
	 * Changed only in onTouchEvent, whenMove and onRefreshComplete, and every change is followed
	 * by refreshHeaderViewByState so the header matches the state.
	 */
	private int state = NONE;

	private View header;
	private View footer;
	private ImageView arrow;
	private ProgressBar refreshing;
	private TextView tip;
	private TextView lastUpdate;
	private TextView loadFull;
	private TextView noData;
	private TextView more;
	private ProgressBar loading;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	/**
	 * Measured once in initView; the header is hidden by a top padding of minus this value.
	 */
	private int headerContentHeight; // 头部高度
	/**
	 * Updated from onScroll; 0 means the header row is at least partly in view, which a pull needs
	 * before it is tracked.
	 */
	private int firstVisibleItem;
	private boolean isRecorded; // 是否记录了按下时的y坐标
	/**
	 * Y of the touch where the pull began; the pull distance is measured from here.
	 */
	private int startY;

	private boolean isLoading; // 正在加载
	private boolean isLoadFull = true; // 没有更多可加载（收到第一页之前也不能加载）

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	public AutoListView(Context context) {
		super(context);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	// 下拉刷新监听
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	// 加载更多监听
	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	private void initView(Context context) {
		// 箭头的旋转动画
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(100);
		reverseAnimation.setFillAfter(true);

		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_to_refresh_header, null);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		refreshing = (ProgressBar) header.findViewById(R.id.refreshing);
		tip = (TextView) header.findViewById(R.id.tip);
		lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);

		footer = inflater.inflate(R.layout.autolistview_footer, null);
		loadFull = (TextView) footer.findViewById(R.id.loadFull);
		noData = (TextView) footer.findViewById(R.id.noData);
		more = (TextView) footer.findViewById(R.id.more);
		loading = (ProgressBar) footer.findViewById(R.id.loading);

		// 测量头部高度，并把头部藏在列表上方
		measureView(header);
		headerContentHeight = header.getMeasuredHeight();
		// Negative padding equal to the header's height moves its content fully above the list
		// top; for a 60 px header, topPadding(-60) hides it and topPadding(0) shows all of it.
		topPadding(-headerContentHeight);
		refreshHeaderViewByState();
		// The footer starts with all four parts hidden until setResultSize reports the first page.
		refreshFooter(false, false, false, false);

		// 头部和尾部不可点击，点击事件只落在数据行上
		this.addHeaderView(header, null, false);
		this.addFooterView(footer, null, false);
		// The view listens to its own scrolling to track firstVisibleItem and to trigger
		// load-more.
		this.setOnScrollListener(this);
	}

	// 刷新结束，收起头部
	public void onRefreshComplete() {
		// Stamps the completion time into the last-update label; returning to NONE then hides the
		// header again.
		lastUpdate.setText(getContext().getString(R.string.lastUpdateTime,
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		state = NONE;
		refreshHeaderViewByState();
	}

	// 加载更多结束
	public void onLoadComplete() {
		// Clears the guard so the next stop at the bottom can load again; the footer's more text
		// stays visible until setResultSize updates it.
		isLoading = false;
		loading.setVisibility(View.GONE);
	}

	/**
	 * 根据这次返回的条数设置尾部：0条显示暂无数据；少于一页显示已全部加载，不再加载更多；
	 * 满一页显示更多，滑到底部时继续加载。
	 */
	public void setResultSize(int resultSize) {
		// With pageSize 10: a result of 0 shows no-data, 7 shows load-full and stops further
		// loading, 10 shows more and allows another page.
		if (resultSize == 0) {
			isLoadFull = true;
			refreshFooter(false, true, false, false);
		} else if (resultSize < pageSize) {
			isLoadFull = true;
			refreshFooter(true, false, false, false);
		} else {
			isLoadFull = false;
			refreshFooter(false, false, true, false);
		}
	}

	private void refreshFooter(boolean showLoadFull, boolean showNoData, boolean showMore, boolean showLoading) {
		// Every call sets all four parts, so no part keeps its visibility from an earlier call.
		loadFull.setVisibility(showLoadFull ? View.VISIBLE : View.GONE);
		noData.setVisibility(showNoData ? View.VISIBLE : View.GONE);
		more.setVisibility(showMore ? View.VISIBLE : View.GONE);
		loading.setVisibility(showLoading ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滚动时，若尾部露出来了就加载下一页
		if (scrollState == SCROLL_STATE_IDLE && !isLoading && !isLoadFull && onLoadListener != null
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			// getCount includes the header and footer rows, so the last visible position equal to
			// count-1 means the footer is on screen. isLoading is set before onLoad so further
			// idle events at the bottom do not request the same page twice; only onLoadComplete
			// clears it.
			isLoading = true;
			refreshFooter(false, false, true, true);
			onLoadListener.onLoad();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull is recorded only if the touch starts while the header row is the first
			// visible; otherwise whenMove may begin tracking later, once the list reaches the top.
			if (firstVisibleItem == 0) {
				isRecorded = true;
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			whenMove(ev);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Lifting in PULL snaps the header back out of sight; lifting in RELEASE locks it
			// fully shown and fires onRefresh. In REFRESHING nothing changes until
			// onRefreshComplete.
			if (state == PULL) {
				state = NONE;
				refreshHeaderViewByState();
			} else if (state == RELEASE) {
				state = REFRESHING;
				refreshHeaderViewByState();
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			}
			// Reset so the next gesture records a fresh start point.
			isRecorded = false;
			break;
		}
		// The event is always passed on, so normal list scrolling and clicks keep working during a
		// pull.
		return super.onTouchEvent(ev);
	}

	// 手指移动时根据下拉的距离改变头部状态
	private void whenMove(MotionEvent ev) {
		// While refreshing, moves are ignored so the header stays pinned at padding 0.
		if (state == REFRESHING) {
			return;
		}
		int tmpY = (int) ev.getY();
		if (!isRecorded) {
			// 按下时不在顶部，滑到顶部后从这里开始算
			if (firstVisibleItem != 0) {
				return;
			}
			isRecorded = true;
			startY = tmpY;
		}
		// The header padding follows the finger: with a 60 px header and a 50 px drag, topPadding
		// is -10, so 50 px of header show. RELEASE begins past 80 px, that is 60 plus SPACE.
		int space = tmpY - startY;
		int topPadding = space - headerContentHeight;
		switch (state) {
		case NONE:
			// From NONE only the state changes on this move; the padding starts following the
			// finger from the next move, in PULL.
			if (space > 0) {
				state = PULL;
				refreshHeaderViewByState();
			}
			break;
		case PULL:
			topPadding(topPadding);
			if (space > headerContentHeight + SPACE) {
				state = RELEASE;
				refreshHeaderViewByState();
			} else if (space <= 0) {
				state = NONE;
				refreshHeaderViewByState();
			}
			break;
		case RELEASE:
			topPadding(topPadding);
			// Moving back within the threshold drops to PULL, so releasing there would not
			// refresh.
			if (space > 0 && space <= headerContentHeight + SPACE) {
				state = PULL;
				refreshHeaderViewByState();
			} else if (space <= 0) {
				state = NONE;
				refreshHeaderViewByState();
			}
			break;
		}
	}

	// 根据当前状态显示头部
	private void refreshHeaderViewByState() {
		switch (state) {
		case NONE:
			// Apart from REFRESHING, only NONE sets the padding itself; PULL and RELEASE leave it
			// to whenMove.
			topPadding(-headerContentHeight);
			tip.setText(R.string.pull_to_refresh);
			tip.setVisibility(View.VISIBLE);
			refreshing.setVisibility(View.GONE);
			arrow.clearAnimation();
			arrow.setVisibility(View.VISIBLE);
			break;
		case PULL:
			arrow.setVisibility(View.VISIBLE);
			tip.setVisibility(View.VISIBLE);
			refreshing.setVisibility(View.GONE);
			tip.setText(R.string.pull_to_refresh);
			arrow.clearAnimation();
			// reverseAnimation plays each time PULL is entered, including when coming back from
			// RELEASE.
			arrow.startAnimation(reverseAnimation);
			break;
		case RELEASE:
			arrow.setVisibility(View.VISIBLE);
			tip.setVisibility(View.VISIBLE);
			refreshing.setVisibility(View.GONE);
			tip.setText(R.string.release_to_refresh);
			arrow.clearAnimation();
			arrow.startAnimation(animation);
			break;
		case REFRESHING:
			// Padding 0 shows the whole header, with the spinner in place of the arrow and tip,
			// until onRefreshComplete.
			topPadding(0);
			refreshing.setVisibility(View.VISIBLE);
			arrow.clearAnimation();
			arrow.setVisibility(View.GONE);
			tip.setVisibility(View.GONE);
			break;
		}
	}

	private void topPadding(int topPadding) {
		// Only the top padding changes; the other three sides keep the header's current padding.
		header.setPadding(header.getPaddingLeft(), topPadding, header.getPaddingRight(),
				header.getPaddingBottom());
		header.invalidate();
	}

	// 测量还没有放进列表的头部的高度
	private void measureView(View child) {
		// The header is not attached to the list yet, so it may have no layout params; a
		// full-width, wrap-content set is then used for measuring.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent size of 0 with no padding yields an UNSPECIFIED width spec for MATCH_PARENT or
		// WRAP_CONTENT, so the width does not limit the measured height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		// A fixed positive height is measured exactly; otherwise UNSPECIFIED lets the header
		// report its natural content height.
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/** 下拉刷新回调 */
	public interface OnRefreshListener {
		/**
		 * Called from onTouchEvent when a pull is released past the threshold; the listener must
		 * later call onRefreshComplete or the header stays shown.
		 */
		public void onRefresh();
	}

	/** 加载更多回调 */
	public interface OnLoadListener {
		/**
		 * Called once per stop at the bottom while more pages may exist; the listener must later
		 * call onLoadComplete and setResultSize.
		 */
		public void onLoad();
	}
}
