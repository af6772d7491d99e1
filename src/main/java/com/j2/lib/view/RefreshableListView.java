/*
 * Extends ListView with a pull-to-refresh header that sits as the list's first row and is resized
 * by finger drags. A down event captures the touch Y and the current header height. While the list
 * is at the top, each move sets the header to that base height plus half the drag distance, and
 * crossing the full header height flips the arrow and its label. On release, a header pulled past
 * that height starts a refresh and calls the listener, and the Handler animates the header to full
 * height or to zero. Callers end a refresh with completeRefreshing, which collapses the header.
 */
package com.j2.lib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.j2.lib.J2Application;
import com.j2.lib.R;
import com.j2.lib.utility.AppLog;

public class RefreshableListView extends ListView {
	// animation message types and header size
	private static final int REFRESH = 0;
	/**
	 * The handler picks its target from msg.what: REFRESH settles the header at mHeaderHeight,
	 * NORMAL at zero.
	 */
	private static final int NORMAL = 1;
	/**
	 * initialize converts this to pixels, for example 62 × 2.0 density = 124 px.
	 */
	private static final int HEADER_HEIGHT_DP = 62;

	// view references
	private View mHeaderContainer = null;
	private View mHeaderView = null;
	private ImageView mArrow = null;
	private ProgressBar mProgress = null;
	private TextView mText = null;

	// temporary variables
	private float mY = 0;
	private float mHistoricalY = 0;
	private int mHistoricalTop = 0;
	/**
	 * Header height at the last down event; drags and release animations start from it, so pulling
	 * an already open header continues from its current height.
	 */
	private int mInitialHeight = 0;
	/**
	 * Set once an upward drag has resent a move as a down event, so that happens at most once per
	 * gesture.
	 */
	private boolean mFlag = false;
	/**
	 * True while the header is pulled beyond its full height; a release in this state starts a
	 * refresh.
	 */
	private boolean mArrowUp = false;
	private boolean mIsRefreshing = false;

	// convenience variables
	private int mHeaderHeight = 0;

	// onrefresh listener
	private OnRefreshListener mListener = null;
	private OnRefreshStart mRefreshStart = null;
	
	private static final String TAG = RefreshableListView.class
			.getSimpleName();
	private boolean isTouchEnable = true;

	// animation handler
	private final Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Each message applies arg1 and posts the next step, closing a tenth of the remaining
			// gap, or one pixel when the gap is under ten. For NORMAL from 124 the heights run
			// 124, 112, 101, …, then single steps to 0, and the -1 message fails the check and
			// stops. For REFRESH the last height applied is exactly mHeaderHeight.
			final int target = msg.what != REFRESH ? 0 : mHeaderHeight;
			if (msg.arg1 >= target) {
				setHeaderHeight(msg.arg1);
				// check if animation has finished
				final int goal = (msg.arg1 - target) / 10;
				if (goal == 0) {
					mHandler.sendMessage(obtainMessage(msg.what, msg.arg1 - 1,
							0));
				} else {
					mHandler.sendMessage(obtainMessage(msg.what, msg.arg1
							- goal, 0));
				}
			}
		}
	};

	public RefreshableListView(final Context context) {
		super(context);
		initialize();
	}

	public RefreshableListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public RefreshableListView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public interface OnRefreshListener {
		/**
		 * This method is called from UI's main thread.
		 * 
		 * @param listView
		 *            The list view that needs to be refreshed.
		 */
		public abstract void onRefresh(RefreshableListView listView);
	}

	/**
	 * Set the listener to know when to refresh the list
	 * 
	 * @param listener
	 *            The function to call when refreshing the list
	 */
	public void setOnRefreshListener(final OnRefreshListener listener) {
		mListener = listener;
	}
	
	/**
	 * Enable or disable the touch functionality of the list view.
	 * 
	 * @param bool
	 *            true to enable pull-to-refresh touch handling
	 */
	public void setTouchEnable(boolean bool)
	{
		isTouchEnable = bool;
	}

	public interface OnRefreshStart {

		public void onRefreshStart(boolean status);
	}

	/**
	 * This function should be called to inform the view that it needs to update
	 * itself. This should be done after the call to OnRefreshListener has
	 * completed.
	 */
	public void completeRefreshing() {
		// mIsRefreshing is cleared before the queued steps run and mArrowUp is still true from the
		// pull, so the first step below full height flips the arrow back and restores the
		// pull-down label.
		mProgress.setVisibility(View.INVISIBLE);
		mArrow.setVisibility(View.VISIBLE);
		mHandler.sendMessage(mHandler
				.obtainMessage(NORMAL, mHeaderHeight, 0));
		mIsRefreshing = false;

		if (mRefreshStart != null)
			mRefreshStart.onRefreshStart(false);

		invalidateViews();
	}

	public void setOnStartRefresh(final OnRefreshStart listener) {
		mRefreshStart = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		if (isTouchEnable && event.getAction() == MotionEvent.ACTION_DOWN) {
			// Cancelling queued steps lets the new drag start from wherever the header stopped.
			mHandler.removeMessages(REFRESH);
			mHandler.removeMessages(NORMAL);

			mY = mHistoricalY = event.getY();

			if (mHeaderContainer.getLayoutParams() != null)
				mInitialHeight = mHeaderContainer.getLayoutParams().height;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (isTouchEnable) {
			switch (event.getAction()) {
			
			case MotionEvent.ACTION_MOVE:
				mHistoricalTop = getChildAt(0).getTop();
				break;
			case MotionEvent.ACTION_UP:

				if (!mIsRefreshing) {
					if (mArrowUp) {

						// Refreshing starts before the animation so that setHeaderHeight leaves
						// the arrow alone while the header settles.
						startRefreshing();

						// The animation starts from the release height, base plus half the drag;
						// for example, base 0 and a 300 px drag start at 150 and settle at full
						// height.
						mHandler.sendMessage(mHandler.obtainMessage(REFRESH,
								mInitialHeight
										+ (((int) (event.getY() - mY)) / 2), 0));

					} else {

						if (getChildAt(0).getTop() == 0)
							mHandler.sendMessage(mHandler.obtainMessage(NORMAL,
									mInitialHeight
											+ (((int) (event.getY() - mY)) / 2), 0));

					}
				} else {
					// While refreshing, max keeps a release from animating below full height, so a
					// short pull cannot collapse the open header.
					mHandler.sendMessage(mHandler.obtainMessage(REFRESH,
							Math.max(mHeaderHeight, mInitialHeight
									+ (((int) (event.getY() - mY)) / 2)), 0));
				}
				mFlag = false;
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {
		if (isTouchEnable && ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (getFirstVisiblePosition() == 0) {
				final float diff = ev.getY() - mHistoricalY;
				// For example, base 124 and a 60 px upward drag give 94; negative results are
				// clamped to 0.
				int position = mInitialHeight
						+ (int) (((ev.getY() - mY)) / 2);
				if (position < 0)
					position = 0;
				if (Math.abs(mY - ev.getY()) > ViewConfiguration.get(
						getContext()).getScaledTouchSlop()) {
					// diff is measured from the previous move, so it gives the current direction,
					// not that of the whole gesture.
					if (diff > 0) {
						try {
							if (getChildAt(0).getTop() == 0) {
								int top = mHistoricalTop;
								setHeaderHeight(position);
								// Turning the move into a cancel keeps ListView from also
								// scrolling while the header grows.
								ev.setAction(MotionEvent.ACTION_CANCEL);
								mFlag = false;
							}

						
						} catch (NullPointerException e) {
							// getChildAt(0) is null when no rows are laid out; that case is logged
							// and the event passes on unchanged.
							e.printStackTrace();
							AppLog.showLogE(TAG,
									"dispatchTouchEvent --->If + " + e);
						}
					
					} else {
						try {
							if (diff < 0) {
								if (getChildAt(0).getTop() == 0) {
									setHeaderHeight(position);
									if (getChildAt(1) != null) {
										// Once the next row reaches the top, the move is resent
										// once as a down so ListView starts a fresh scroll from
										// here.
										if (getChildAt(1).getTop() <= 1) {
											if (!mFlag) {
												ev.setAction(MotionEvent.ACTION_DOWN);
												mFlag = true;
											}
										}
									}
								}
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
							AppLog.showLogE(TAG,
									"dispatchTouchEvent --->If + " + e);
						}
					}
				}
				mHistoricalY = ev.getY();
			}
		}
		
		try {
		return super.dispatchTouchEvent(ev);
		} 
		catch (Exception e)
		{
			// An exception from the framework dispatch is reported as an unhandled event.
			return false;
		}
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
	// Position 0 is the pull header; clicks on it are consumed, and other positions are shifted
	// down by one before ListView handles them.
	if (position == 0) {
			return true;
		}
		return super.performItemClick(view, position - 1, id);
	}
	
	/**
	 * Inflated without a parent, the header starts with null layout params, which setHeaderHeight
	 * creates. The pixel height must be set before setHeaderHeight(0) because the top margin is
	 * computed from it.
	 */
	private void initialize() {
		// initialize view references
		mHeaderContainer = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.refreshable_list_header, null);

		mHeaderView = mHeaderContainer
				.findViewById(R.id.refreshable_list_header);
		mArrow = (ImageView) mHeaderContainer
				.findViewById(R.id.refreshable_list_arrow);
		mProgress = (ProgressBar) mHeaderContainer
				.findViewById(R.id.refreshable_list_progress);
		mText = (TextView) mHeaderContainer
				.findViewById(R.id.refreshable_list_text);

		addHeaderView(mHeaderContainer);

		// initialize height of header
		mHeaderHeight = (int) (HEADER_HEIGHT_DP * getContext().getResources()
				.getDisplayMetrics().density);
		setHeaderHeight(0);
	}

	@SuppressWarnings("deprecation")
	private void setHeaderHeight(final int height) {
		if (height <= 1) {
			mHeaderView.setVisibility(View.GONE);
		} else {
			mHeaderView.setVisibility(View.VISIBLE);
		}
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) mHeaderContainer
				.getLayoutParams();
		if (params == null) {
			params = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// set container height
		params.height = height;
		mHeaderContainer.setLayoutParams(params);

		// set header view height by setting top margin
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mHeaderView
				.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The inner view is shifted up by the part not yet revealed: with a 124 px header, height
		// 50 gives margin -74 and height 200 gives +76.
		layoutParams.topMargin = -mHeaderHeight + height;
		mHeaderView.setLayoutParams(layoutParams);

		// Guarded by mArrowUp, each crossing of the full height flips the arrow once.
		if (!mIsRefreshing) {
			// do arrow rotation animation if necessary
			if (height > mHeaderHeight && !mArrowUp) {
				mArrow.startAnimation(AnimationUtils.loadAnimation(
						getContext(), R.anim.rotate));
				mText.setText(J2Application.getInstance().getString(R.string.release_to_update));
				rotateArrow();
				mArrowUp = true;
			} else if (height < mHeaderHeight && mArrowUp) {
				mArrow.startAnimation(AnimationUtils.loadAnimation(
						getContext(), R.anim.rotate));
				mText.setText(J2Application.getInstance().getString(R.string.pull_down_to_update));
				rotateArrow();
				mArrowUp = false;
			}
		}
	}

	private void rotateArrow() {
		// Draws the current image turned 180 degrees into a new bitmap, so two calls restore the
		// first orientation.
		final Drawable drawable = mArrow.getDrawable();
		final Bitmap bitmap = Bitmap.createBitmap(
				drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		canvas.save();
		canvas.rotate(180, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		canvas.restore();
		mArrow.setImageBitmap(bitmap);
	}

	private void startRefreshing() {
		mArrow.setVisibility(View.INVISIBLE);
		mProgress.setVisibility(View.VISIBLE);
		mText.setText("Loading...");
		mIsRefreshing = true;

		// onRefreshStart(true) fires only when a refresh listener exists; onRefresh runs
		// synchronously inside the touch handling.
		if (mListener != null) {
			if (mRefreshStart != null)
				mRefreshStart.onRefreshStart(true);
			mListener.onRefresh(this);
		}
	}

	public boolean isRefreshing() {
		// Also true while the header is pulled past the threshold but not yet released.
		return (mIsRefreshing || mArrowUp);
	}

}
