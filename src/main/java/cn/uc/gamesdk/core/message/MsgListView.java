/*
 * A ListView of messages that loads batches from MsgStore on a worker thread and lets the user
 * pull up past the end of the list to load more. While the footer is the last visible row, moving
 * the finger up grows the LoadingFooter's bottom margin, damped by PULL_RESISTANCE. Releasing it
 * past TRIGGER_OFFSET starts refreshMessages, and resetFooter then lets the Scroller bring the
 * margin back to 0, with computeScroll applying each step. Each message becomes a map keyed by
 * itemKeys and is passed to MsgListAdapter, and loadedCount, given to MsgStore.queryMessages,
 * grows by one for each row added. The first load decides whether pulling stays enabled.
 */
package cn.uc.gamesdk.core.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import cn.uc.gamesdk.core.msgtips.MsgTipsConfig;
import cn.uc.gamesdk.lib.msg.model.MsgEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * 公告列表
 * <p>
 * <p>
 * 特性：惯性滚动、上划加载更多
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class MsgListView extends ListView implements AbsListView.OnScrollListener {

	// 列表条目的高度
	public static final int ITEM_HEIGHT = 56;

	private static final String TAG = MsgListView.class.getSimpleName();

	// 每一次滚动时记录列表项目的总个数
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// ListView counts footer views in totalItemCount, so while the footer is attached,
		// totalCount - 1 is the footer's position; onTouchEvent compares it with the last visible
		// position.
		this.totalCount = totalItemCount;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The flag keeps repeated setAdapter calls from adding the footer again, and the footer is
		// added before super.setAdapter so the list wraps the adapter together with it.
		if (!footerAdded) {
			// Footer只添加一次
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	// 第一次加载标记
	private boolean firstLoad;
	// 上拉的阻尼系数
	private static final float PULL_RESISTANCE = 1.8f;
	// 触发上拉动作至少滚动的像素
	private static final int TRIGGER_OFFSET = 50;

	// listView item中用到的键值
	private int[] itemKeys;
	// 已载入的消息条数
	private int loadedCount;
	// listView项目的总个数
	private int totalCount;
	// 是否加了Footer到ListView中
	private boolean footerAdded;
	// 是否激活上拉加载功能
	private boolean pullEnabled;

	// 上一次触摸的Y坐标
	private float lastY;

	// 辅助的滚动类
	private Scroller scroller = null;

	// 数据适配器
	private MsgListAdapter adapter = null;

	// 公告数据的原始集合
	private List<Map<Integer, Object>> items = null;

	// 底部的分页加载布局
	private LoadingFooter footer = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public MsgListView(Context context) {
		// The order matters: the footer must exist before setPullEnabled and setAdapter use it,
		// items must exist before the adapter receives it, and refreshMessages runs last.
		super(context);

		// 各种初始化
		this.firstLoad = true;
		this.pullEnabled = false;
		this.footerAdded = false;
		this.loadedCount = 0;
		this.totalCount = 0;
		// A value of -1 marks that no touch position has been recorded yet.
		this.lastY = -1;

		// 设置背景颜色
		this.setBackgroundColor(Color.WHITE);
		// 存放数据集合，每项用map展示
		items = new ArrayList<Map<Integer, Object>>();
		// 定义滚动辅助类，指定动画方式
		scroller = new Scroller(context, new DecelerateInterpolator());

		// 监听拖动滚动事件
		super.setOnScrollListener(this);

		// 定义底部的分页加载View
		footer = new LoadingFooter(context);

		// 激活上拉加载
		setPullEnabled(true);

		// 设定显示项目，创建适配器：payload、未读图标、标题、时间、状态
		itemKeys = new int[] { 5, 1, 2, 3, 6 };
		// loadMessages reads itemKeys by index (payload, unread, content, time, state), so this
		// order and its put calls must stay in step.
		adapter = new MsgListAdapter(getContext(), items, itemKeys);

		// 设置适配器
		setAdapter(adapter);

		// 无分隔线
		this.setDivider(null);
		this.setDividerHeight(1);
		// 设置按下去的时候，不能启动长按事件
		cancelLongPress();
		// 避免闪烁
		this.setCacheColorHint(0);
		// 滚动条显示流畅动画
		this.setSmoothScrollbarEnabled(true);
		// 设置自身的背景是白色
		this.setBackgroundColor(Color.WHITE);

		// 刷新最新消息
		refreshMessages();
	}

	/**
	 * 拖动ListView
	 * 
	 * @param delta
	 *            拖动的偏移量
	 */
	private void dragFooter(float delta) {
		// 增加Offsets
		int offset = (int) delta + footer.getOffset();
		// 刷新footer的状态，是否显示“松开加载更多消息”
		footer.setState(pullEnabled ? LoadingFooter.STATE_RELEASE : LoadingFooter.STATE_NONE);
		// 如果可以拖动，计算阀值
		if (pullEnabled) {
			// 如果拖动大于阀值，则状态显示“松开加载更多”，否则恢复默认状态
			if (offset > TRIGGER_OFFSET) {
				// For example, an offset of 40 plus a delta of 15 gives 55, which is above 50, so
				// the release hint is shown; 30 plus 15 gives 45 and the default hint.
				footer.setState(LoadingFooter.STATE_RELEASE);
			} else {
				footer.setState(LoadingFooter.STATE_NONE);
			}
		}
		// 设置最新的偏移量
		footer.setOffset(offset);
	}

	/**
	 * 激活/禁用上拉加载
	 * 
	 * @param enable
	 *            true:激活上拉加载动作；否则禁用
	 */
	private void setPullEnabled(boolean enable) {
		// 更新状态值
		pullEnabled = enable;
		// Only enabling changes the footer, by expanding it, resetting its state and making a tap
		// on it load more; disabling only clears the flag.
		if (enable) {
			// 设置高度
			footer.expand();
			// 设置状态
			footer.setState(LoadingFooter.STATE_NONE);
			// 设置点击加载更多时的监听器
			footer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refreshMessages();
				}
			});
		}
	}

	/**
	 * 子线程调用：读取最新公告，并加入到显示List中
	 * 
	 * @return 最新载入的公告条数
	 */
	private int loadMessages() {
		// Holds the number of rows added by this call only.
		int totalCount = 0;
		// loadedCount is passed so each query is made relative to the rows loaded so far.
		Queue<MsgEntity> messages = MsgStore.queryMessages(loadedCount);
		Calendar cal = Calendar.getInstance();
		// The current year decides whether the year is left out of each time label.
		int currentYear = cal.get(Calendar.YEAR);
		if (messages != null && messages.size() > 0) {
			boolean hasUnread = false;
			for (MsgEntity msg : messages) {
				Map<Integer, Object> item = new HashMap<Integer, Object>();
				// 标记为0表示未读
				boolean unread = msg.getReadFlag() == 0;
				// Records whether any message in this batch is still unread (read flag 0).
				hasUnread |= unread;

				// 暂存下
				String content = msg.getContent();
				String payload = msg.getPayload();
				int state = msg.getState();

				// The one Calendar instance is reused for every message by resetting its time. The
				// label is two-digit month-day hour:minute, with a four-digit year in front only
				// when the message is from another year.
				cal.setTimeInMillis(msg.getCreateTime());
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH) + 1;
				int day = cal.get(Calendar.DAY_OF_MONTH);
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				int minute = cal.get(Calendar.MINUTE);
				// 同一年内不显示年份
				String time = year == currentYear ? String.format("%02d-%02d %02d:%02d", month, day, hour, minute)
						: String.format("%d-%02d-%02d %02d:%02d", year, month, day, hour, minute);
				item.put(itemKeys[0], payload);
				item.put(itemKeys[1], unread);
				item.put(itemKeys[2], content);
				item.put(itemKeys[3], time);
				item.put(itemKeys[4], state);
				adapter.addItem(item);
				loadedCount++;
				totalCount++;
			}
			// When the batch holds any unread message, MsgStore.updateReadState(true) is called
			// once for the whole batch.
			if (hasUnread) {
				// 有未读消息时更新已读状态
				MsgStore.updateReadState(true);
			}
		}
		return totalCount;
	}

	/**
	 * 重置Footer的高度为0
	 */
	private void resetFooter() {
		// For example, an offset of 80 starts a scroll from y 80 by -80 over 400 ms, and
		// computeScroll writes each step back into the footer until it reaches 0.
		int offset = footer.getOffset();
		if (offset > 0) {
			// 滚动过程：400毫秒
			scroller.startScroll(0, offset, 0, -offset, 400);
			invalidate();
		}
	}

	/**
	 * 刷新新消息。 子线程运行，并插入到数据列表中。
	 */
	private void refreshMessages() {
		// Each call starts a new thread, and the lock on this view makes overlapping refreshes run
		// one after another; footer updates made from the thread reach the UI through
		// LoadingFooter.setState.
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (MsgListView.this) {
				// 刷新状态为加载中
				footer.setState(LoadingFooter.STATE_LOADING);

				// 移除需要删除的消息
				MsgStore.removeMessages(MsgTipsConfig.getRemoveMsgIdArray());
				// 当前新载入的日志条目数
				final int count = loadMessages();
				// 第一次加载，并且加载的条目数不够当次要加载的条目数
				if (firstLoad && count < 30) {
					// 条目数为0，或者第一次就加载失败了
					if (count == 0) {
						// 没有消息
						footer.setState(LoadingFooter.STATE_EMPTY);
					} else {
						// 隐藏了
						footer.setState(LoadingFooter.STATE_HIDE);
					}
					// On the first load, fewer than 30 rows turns pulling off: with 0 rows the
					// footer shows the empty hint, and otherwise it removes itself. For example,
					// 12 rows hides it, while 30 rows keeps it at STATE_NONE for later pulls.
					setPullEnabled(false);
				} else if (count > 0) {
					// 还有数据，恢复默认状态
					footer.setState(LoadingFooter.STATE_NONE);
				} else {
					// 没有数据，则显示无更多消息
					footer.setState(LoadingFooter.STATE_NO_MORE);
				}
				// 第一次加载完毕，禁用第一次加载标识
				firstLoad = false;
				}
			}
		}).start();
	}

	/**
	 * Key 1 holds each row's unread Boolean; the scan stops at the first true and returns false
	 * for an empty list.
	 */
	public boolean hasUnread() {
		boolean flag = false;
		for (int i = 0; i < adapter.getCount(); i++) {
			HashMap map = (HashMap) adapter.getItem(i);
			// 键1存放未读标记
			flag = (Boolean) map.get(1);
			if (flag) {
				break;
			}
		}
		return flag;

	}

	@Override
	public void computeScroll() {
		// 滚动未结束时更新偏移量
		if (scroller.computeScrollOffset()) {
			// 设置偏移量
			footer.setOffset(scroller.getCurrY());
			// Requesting another draw keeps computeScroll running until the Scroller finishes.
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While pulling is off, every event goes straight to the ListView.
		if (pullEnabled == true) {
			// This covers move events that arrive before any down event has set a start position.
			if (lastY == -1) {
				lastY = event.getRawY();
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// 当前滑动偏移量
				float lastDy = event.getRawY() - lastY;
				// 最后的位置
				int position = getLastVisiblePosition();
				// lastY is updated on each move, so lastDy is the distance since the previous
				// event, not since the finger went down.
				lastY = event.getRawY();
				// The footer is dragged only when the last row is visible and either it is already
				// pulled out or the finger moves up. For example, moving up 90 px gives a delta of
				// 90 / 1.8 = 50.
				if (((position == totalCount - 1) && (footer.getOffset() > 0 || lastDy < 0))) {
					// 拖动footer
					dragFooter(-lastDy / PULL_RESISTANCE);
				}

				break;
			default:
				// This branch handles up, cancel and all other actions, and clears the start
				// position for the next gesture.
				lastY = -1;
				// 最后一项可见时
				if (getLastVisiblePosition() == totalCount - 1) {
					// Releasing the footer more than 50 px out loads more, and the footer is
					// animated back whenever the last row is visible.
					if (pullEnabled && footer.getOffset() > TRIGGER_OFFSET) {
						// 触发一次消息刷新
						refreshMessages();
					}
					// 重置footer
					resetFooter();
				}
				break;
			}
		}

		// Every event is also passed to the ListView, so normal scrolling keeps working during a
		// pull.
		return super.onTouchEvent(event);
	}
}
